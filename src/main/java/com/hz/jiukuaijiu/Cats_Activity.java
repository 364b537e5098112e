/*
 * Shows one category's goods as a pull-to-refresh list, with the category id and title taken from
 * the launching Intent. onCreate derives row and thumbnail sizes from the screen height, wires the
 * back, item-click and pull listeners, then loads the first page. GetCatsData fetches a page on a
 * worker thread and then, on the UI thread, merges it into the static ImageList.Array_Cats_miaosha
 * list, which ListAdapter reads for both its count and its rows. The page counter index is reset
 * by a header pull and advanced only after a result is merged, so footer pulls walk forward one
 * page at a time.
 */
package com.hz.jiukuaijiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.hz.bean.ImageList;
import com.hz.bean.MiaoShaBean;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.mobclick.android.MobclickAgent;
import com.ixmerex.kuaipai.R;
import com.ixmerex.utils.Configure;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Cats_Activity extends Activity {
	// List要用到的LayoutInflater
	private LayoutInflater inflater;
	// 标题显示
	private TextView cats_title;
	// 返回按钮
	private ImageView cats_back;
	// 滚动view
	private PullToRefreshView cats_refresh_view;
	// 内容list
	private ListView cats_listview;
	// ListView Adapter
	private ListAdapter cats_adapter;
	/**
	 * Next page to request; the first load asks for page 0 and each merged result adds one.
	 */
	private int index = 0;
	private int Img_offset;
	private int List_size;
	private int List_spc_size;
	private int list_margin_left;
	private ProgressBar loadingbar;
	private Resources r;
	private String money;
	private String zhe;
	private String yuanjia;
	private String baoyou;
	// 图片尺寸
	private int tao_img_size = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cats_layout);
		r = getResources();
		money = r.getString(R.string.money);
		zhe = r.getString(R.string.zhe);
		yuanjia = r.getString(R.string.yuanjia);
		baoyou = r.getString(R.string.baoyou);
		loadingbar=(ProgressBar)findViewById(R.id.loading);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Configure.init(Cats_Activity.this);
		cats_adapter=new ListAdapter();
		Img_offset=(int) getResources().getDimension(R.dimen.image_size_offset);
		// Each row is a fifth of the screen height, and the image frame is that minus the
		// dimension offset; a 1280 px screen with a 20 px offset gives a 256 px row and a 236 px
		// frame. Configure.init runs above, so screenHeight is read after it.
		List_spc_size=Configure.screenHeight/5;
		List_size=List_spc_size-Img_offset;
		list_margin_left=(int) getResources().getDimension(R.dimen.list_img_left);
		// Edge size appended to each picture URL: above 1600 px of height it is 200, above 1200 px
		// it is 160, otherwise it stays 100; a 1280 px screen gets 160.
		if(Configure.screenHeight>1600){
			tao_img_size=200;
		}else if (Configure.screenHeight>1200) {
			tao_img_size=160;
		}
		Intent i = getIntent();
		final String title = i.getStringExtra("title");
		final String cid = i.getStringExtra("cid");
		cats_back=(ImageView)findViewById(R.id.cats_back);
		cats_title=(TextView)findViewById(R.id.cats_title);
		// An empty or absent title leaves the layout's own title text in place.
		if(title!=null && !title.equals("")){
			cats_title.setText(title);
		}
		cats_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scale animation starts and the activity finishes at once;
				// overridePendingTransition then sets the exit transition.
				ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(300);
				scale.setInterpolator(new OvershootInterpolator());
				v.startAnimation(scale);
				Cats_Activity.this.finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		});
		cats_refresh_view=(PullToRefreshView)findViewById(R.id.cats_refresh_view);
		cats_listview=(ListView)findViewById(R.id.cats_listview);
		cats_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Positions outside the shared list are ignored, so nothing opens when the list
				// holds fewer rows than the clicked position.
				if(position<ImageList.Array_Cats_miaosha.size()){
					MiaoShaBean mb = ImageList.Array_Cats_miaosha.get(position);
					String id = mb.getNum_iid();
					Intent i=new Intent();
					// The item page URL is tao_url + num_iid + ixmerex_url, shown in TaobaoActivity.
					i.putExtra("url", HomeActivity.tao_url+id+HomeActivity.ixmerex_url);
					i.setClass(Cats_Activity.this, TaobaoActivity.class);
					Cats_Activity.this.startActivity(i);
					Cats_Activity.this.overridePendingTransition(R.anim.in, R.anim.main_out);
				}
			}
		});
		
		// A footer pull appends the page at index; a header pull passes type 1, which restarts at
		// page 0 and replaces the list.
		cats_refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
					// 线程启动
					GetCatsData(cid, 0);
			}
		});
		cats_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
					// 线程启动
					GetCatsData(cid, 1);
			}
		});
		// The first load goes through the header path, so it clears any rows the static list still
		// holds from an earlier category and ends with onHeaderRefreshComplete.
		GetCatsData(cid,1);
	}
	
	/**
	 * type 1 clears the list and restarts at page 0. Any other type appends page index. With no
	 * network the list is hidden, a running pull is ended and nothing is fetched.
	 */
	private void GetCatsData(final String cid,final int type){
		// Both pulls are ended because the caller may be either one.
		if(!JuSystem.isNetworkConnected()){
			cats_listview.setVisibility(View.GONE);
			cats_refresh_view.onHeaderRefreshComplete();
			cats_refresh_view.onFooterRefreshComplete();
			return ;
		}
		// Reset on the calling thread before the worker starts, so the worker reads page 0.
		if(type==1){
			index = 0;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking fetch off the UI thread of the requested page. The shared list is changed
				// only on the UI thread, right before the adapter is notified.
				final ArrayList<MiaoShaBean> rows = ImageList.GetCatsFromDate(cid, index);
				try {
					Cats_Activity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clearing and adding happen in the same UI-thread run, so the adapter
							// never sees the emptied list before the new rows arrive.
							if(type==1){
								ImageList.Array_Cats_miaosha.clear();
							}
							ImageList.Array_Cats_miaosha.addAll(rows);
							cats_listview.setVisibility(View.VISIBLE);
							// The loading bar hides only once some row exists; an empty first page
							// leaves it visible.
							if(ImageList.Array_Cats_miaosha.size()>0 && loadingbar.getVisibility()!=View.GONE){
								loadingbar.setVisibility(View.GONE);
							}
							// The adapter is attached on the first result; later results only
							// notify it, which makes it reread the shared list.
							if(cats_listview.getAdapter()==null){
								cats_listview.setAdapter(cats_adapter);
							}else{
								cats_adapter.notifyDataSetChanged();
							}
							if (type == 1) {
								cats_refresh_view.onHeaderRefreshComplete();
							} else {
								cats_refresh_view.onFooterRefreshComplete();
							}
							// The counter moves on only after a merge: the initial load fetches
							// page 0 and leaves index at 1, the next footer pull fetches page 1
							// and leaves 2, and a header pull goes back to 0.
							index++;
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService and MobclickAgent sessions are paused here and resumed in onResume, so they
		// stay paired with the activity lifecycle.
		StatService.onPause(Cats_Activity.this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(Cats_Activity.this);
		MobclickAgent.onResume(this);
	}
	
	// 分类商品列表的Adapter
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from the static list, so that list must only change on the
			// UI thread before notifyDataSetChanged, as GetCatsData does.
			return ImageList.Array_Cats_miaosha.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; the item-click listener reads
			// ImageList.Array_Cats_miaosha by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MiaoShaBean goods = ImageList.Array_Cats_miaosha.get(position);
			ListViewHolder holder;
			// Layout params and the strike-through are set only when a row is inflated; recycled
			// rows reuse them through the ListViewHolder tag, since the sizes stay fixed for the
			// activity's lifetime.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, List_spc_size));
				holder = new ListViewHolder();
				holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
				holder.list_img_spc=(RelativeLayout)convertView.findViewById(R.id.list_img_spc);
				holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
				holder.list_now_price=(TextView)convertView.findViewById(R.id.list_now_price);
				holder.list_old_price=(TextView)convertView.findViewById(R.id.list_old_price);
				holder.list_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.list_zhekou=(TextView)convertView.findViewById(R.id.list_zhekou);
				LayoutParams params = new LayoutParams(List_size, List_size);							
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(list_margin_left, 0, 0, 0);
				holder.list_img_spc.setLayoutParams(params);
				// The image is 10 px smaller than its square frame and centred, leaving a 5 px
				// border on each side; a 236 px frame holds a 226 px image.
				LayoutParams img_params = new LayoutParams (List_size - 10, List_size -10);
				img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.list_item_img.setLayoutParams(img_params);
				holder.txt_img_spc=(LinearLayout)convertView.findViewById(R.id.txt_img_spc);
				// The text block sits between the image frame and list_mark, as tall as the image.
				LayoutParams txt_spc_params=new LayoutParams(LayoutParams.MATCH_PARENT, List_size -10);
				txt_spc_params.addRule(RelativeLayout.CENTER_VERTICAL);
				txt_spc_params.addRule(RelativeLayout.RIGHT_OF,holder.list_img_spc.getId());
				txt_spc_params.addRule(RelativeLayout.LEFT_OF,R.id.list_mark);
				holder.txt_img_spc.setLayoutParams(txt_spc_params);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			// Prices arrive as strings; "##0.00" keeps two decimals and at least one integer
			// digit, so "9.9" shows as the money prefix plus 9.90 and "0.5" as 0.50.
			float now_price=Float.parseFloat(goods.getNow_price());
			DecimalFormat fnum  = new DecimalFormat("##0.00");
			float old_price=Float.parseFloat(goods.getOrigin_price());
			DecimalFormat zhekou_style  = new DecimalFormat("##0.0");
			float discount=now_price/old_price*10;
			holder.list_now_price.setText(money+fnum.format(now_price));
			holder.list_old_price.setText(money+fnum.format(old_price));
			holder.list_name.setText(goods.getTitle());
			// The tag text joins the bean's state, the zhe string, a bar and the baoyou string.
			holder.list_zhekou.setText(goods.getState()+zhe+"|"+baoyou);
			// The thumbnail URL is pic_url followed by "_", the size, "x", the size and ".jpg",
			// for example the suffix _160x160.jpg on a 1280 px screen; img_list is shown until the
			// picture loads.
			UrlImageViewHelper.setUrlDrawable(holder.list_item_img, goods.getPic_url()+"_"+tao_img_size+"x"+tao_img_size+".jpg", R.drawable.img_list, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					// Only images fetched fresh pop in with the scale animation; cached ones
					// appear without it, so scrolling back over loaded rows does not replay it.
					if (!loadedFromCache) {
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						scale.setDuration(300);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views, filled once at inflation and kept in the row's tag.
	 */
	static class ListViewHolder {
		// 商品显示图片的定义
		ImageView list_item_img;
		//图片框定义
		RelativeLayout list_img_spc;		
		//包含文字的框定义
		LinearLayout txt_img_spc;
		// 商品名称
		TextView list_name;
		//折扣率
		TextView list_zhekou;
		// 价格
		TextView list_now_price;
		// 原价
		TextView list_old_price;
		// 现价布局
		LinearLayout now_price_spc;
	}
}
