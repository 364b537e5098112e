/*
 * Drives a shopping home screen held inside a left slide-out menu drawer, with four tabs: a today
 * list headed by an auto-scrolling ad carousel, a tomorrow list, a grid of browsing categories
 * with a search box, and a deal list. Each fetch calls ImageList on a worker thread. The rows then
 * go to runOnUiThread, which swaps them into ImageList's shared static lists and refreshes the
 * matching adapter. Static fields keep the last tapped today item so that the static Share_Wx and
 * SetAlarm can act on it after the tap. onCreate must run first, because it sets the static
 * strings, sizes and database that the other methods use.
 */
package com.hz.jiukuaijiu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.baidu.mobstat.StatService;
import com.feedback.UMFeedbackService;
import com.hz.bean.AdBean;
import com.hz.bean.ImageList;
import com.hz.bean.MiaoShaBean;
import com.hz.bean.TejiaBean;
import com.hz.jiukuaijiu.PullToRefreshView.OnFooterRefreshListener;
import com.hz.jiukuaijiu.PullToRefreshView.OnHeaderRefreshListener;
import com.hz.jiukuaijiu.adapter.ChaoAdapter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.ixmerex.db.DbAdapter;
import com.ixmerex.kuaipai.R;
import com.ixmerex.receiver.JuReceiver;
import com.ixmerex.ui.mWebview;
import com.ixmerex.utils.Configure;
import com.ixmerex.view.Connect;
import com.ixmerex.view.MyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnKeyListener only for the search field, which onCreate registers.
 */
public class HomeActivity extends Activity implements OnKeyListener {

	private boolean isloading = false;
	private PullToRefreshView tom_pull_refresh_view;
	/**
	 * today_adapter is built in initView. tom_adapter stays null until the tomorrow tab is first
	 * opened.
	 */
	private ListAdapter today_adapter, tom_adapter;
	private ListView tom_list_listview;
	private PullToRefreshView list_pull_refresh_view;
	private EditText guang_edit;
	private LinearLayout cats_bar, cats_bar2;
	private View cats_scroll,cats_scroll2, top_cats_view,top_cats_view2,gallery_layout;
	private ImageView chao_btn, kaichang,today_btn;
	public RelativeLayout relat_guang_top;
	private RelativeLayout tom_spc, today_spc;
	private ListView list_listview, chao_listview2;
	private ScrollView cats_scrollview;
	private String[] Cats, Guang_Cats;
	private ImageView home_info, guang_btn, tom_btn;
	private static boolean isExit = false;
	/**
	 * Shared database handle. Remain and SetAlarm each open and close it around a single call.
	 */
	private static DbAdapter DateBase;
	private static boolean hasTask = false;
	public static SharedPreferences settingSharedPreferences;
	public static ScaleAnimation scale;
	private static final String Wx_appid = "YOUR_WX_APP_ID";
	public static IWXAPI WX;
	/**
	 * app_cookie is filled in onCreate with the device id, version, channel and screen size.
	 */
	public static String URL_Schemes, app_cookie = "";
	private static String failingurl = "";
	public static String tao_url = "http://cloud.shop.example/goto/item.php?id=";
	/**
	 * tao_img_size is the square pixel size put into every product image URL suffix. onCreate
	 * raises it to 160 or 200 on tall screens.
	 */
	public static int tao_img_size = 100, list_margin_left;
	/**
	 * List_spc_size is the row height of both product lists. List_size is the image box inside a
	 * row.
	 */
	public static int List_size, List_spc_size;
	public static String baoyou, money, zhe, yuanjia, kaiqiang,
			quqianggou, qiangguangle;
	private mWebview today_webview;
	private mWebview tom_webview;
	private static final String ixmerex_base = "&app_id=YOUR_APP_ID&app_oid=";
	/**
	 * Starts as the fixed base. onCreate appends the device id, version, channel and scheme, and
	 * the result is appended to every item link.
	 */
	public static String ixmerex_url = ixmerex_base;
	/**
	 * ImageSize is the side of one category image in the three-column grid. Img_offset is
	 * subtracted from a row height to size the image box.
	 */
	private int ImageSize, Img_offset;
	private GifView ad_loadbar;
	private ProgressBar loading_bar;
	private FocusAdapter mFocusAdapter;
	/**
	 * On first load the loading bar hides only once both flags are true: ishasaddate is set by
	 * getAds and ishashomedate by GetTodayData.
	 */
	private boolean ishasaddate, ishashomedate;
	/**
	 * Parsed from the tapped today item's start time by the list click listener, and read later by
	 * SetAlarm.
	 */
	private static int good_remain_hour, good_remain_minute;
	private ChaoAdapter chaozhiAdapter;
	/**
	 * Both come from the last tapped today item, and SetAlarm stores them with the alarm.
	 */
	private static String good_name, good_num_iid;
	/**
	 * Sized image URL of the last tapped item. Share_Wx uses its cached bitmap as the share
	 * thumbnail.
	 */
	private static String Click_img;
	private static Resources r;
	public static LayoutInflater inflater;
	/**
	 * Full item link built on each today tap. SetAlarm saves it and puts it in the alarm intent.
	 */
	private static String good_tao_url;
	private Animation disappear;
	private Gallery gallery;
	/**
	 * Becomes the share title in Share_Wx.
	 */
	private static String good_remain_title;
	private MenuDrawer mMenuDrawer;
	private int index = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng setup: errors are reported, and the update check runs on any network and pops up
		// on its own.
		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateAutoPopup = true;
		MobclickAgent.update(this);
		// The drawer sits behind the content on the left. The content and menu layouts are set
		// next, so the findViewById calls below search the drawer's content.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 1);
        mMenuDrawer.setContentView(R.layout.home_main_layout);
        mMenuDrawer.setMenuView(R.layout.menu_scrollview);
        // For example, height 1920 gives 200 and 1280 gives 160, while 1200 or less keeps the
        // default 100.
        if (Configure.screenHeight > 1600) {
			tao_img_size = 200;
		} else if (Configure.screenHeight > 1200) {
			tao_img_size = 160;
		}
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// URL_Schemes must be known before ixmerex_url is built further down, because it is
			// appended as the sche parameter.
			URL_Schemes = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		r = getResources();
		Cats = r.getStringArray(R.array.cats);
		Guang_Cats = r.getStringArray(R.array.guang_cats);
		cats_bar = (LinearLayout) findViewById(R.id.cats_bar);
		cats_bar2 = (LinearLayout) findViewById(R.id.cats_bar2);
		cats_scroll = findViewById(R.id.cats_scroll);
		cats_scroll2 = findViewById(R.id.cats_scroll2);
		top_cats_view = findViewById(R.id.top_cats_view);
		top_cats_view2 = findViewById(R.id.top_cats_view2);
		// The deal category bar starts hidden. Only the chao tab shows it.
		top_cats_view2.setVisibility(View.GONE);
		JuSystem.setContext(HomeActivity.this);
		// JuSystem needs the context set just above before getImei and getAppVersionName can be
		// called.
		ixmerex_url = ixmerex_base + JuSystem.getImei() + "&app_version="
				+ JuSystem.getAppVersionName() + "&app_channel="
				+ r.getString(R.string.channel) + "&target=present&sche="
				+ URL_Schemes;
		// Registers the app id with WeChat so the static WX can send requests from Share_Wx.
		WX = WXAPIFactory.createWXAPI(HomeActivity.this, Wx_appid, true);
		WX.registerApp(Wx_appid);
		// Must be set before Remain reads it a few lines below.
		settingSharedPreferences = getSharedPreferences("home_date", Context.MODE_PRIVATE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Configure.init(this);
		money = r.getString(R.string.money);
		zhe = r.getString(R.string.zhe);
		yuanjia = r.getString(R.string.yuanjia);
		baoyou = r.getString(R.string.baoyou);
		kaiqiang = r.getString(R.string.kaiqiang);
		quqianggou = r.getString(R.string.quqianggou);
		qiangguangle = r.getString(R.string.qiangguangle);
		// Created before Remain and SetAlarm use it.
		DateBase = new DbAdapter(this);
		Remain();
		int margin=(int)this.getResources().getDimension(R.dimen.price_margin);
		// Example: screenWidth 720 with price_margin 10 gives (720 - 20) / 3 - 15 = 233 - 15 = 218
		// px, since integer division drops the fraction. This relies on Configure.init having run
		// above.
		ImageSize = (Configure.screenWidth - margin*2) / 3 - 15;
		Img_offset=(int)this.getResources().getDimension(R.dimen.image_size_offset);
		// Example: a height of 1280 gives 256 px rows. With an Img_offset of 20, the image box is
		// 236 px.
		List_spc_size = Configure.screenHeight / 5;
		List_size = List_spc_size - Img_offset;
		list_margin_left=(int)this.getResources().getDimension(R.dimen.list_img_left);
		JuSystem.setContext(this);
		// Built after the second setContext call, from the same device fields as ixmerex_url plus
		// the OS and the screen size.
		app_cookie = "app_ouid=" + JuSystem.getImei() + "&app_version="
				+ JuSystem.getAppVersionName() + "&app_channel="
				+ getResources().getString(R.string.channel)
				+ "&app_os=android&app_width=" + Configure.screenWidth
				+ "&app_height=" + Configure.screenHeight;
		setAppid("4");
		// Shared pop-in: scales from 0 to full size about the view centre in 300 ms with
		// overshoot. The tab, info and drawer buttons all reuse this one instance.
		scale = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());
		kaichang = (ImageView) findViewById(R.id.kaichang);
		// Fade-out for the splash image kaichang. anim_Listener hides it at the end, and
		// GetTodayData starts it once rows arrive.
		disappear = new AlphaAnimation(1.0f, 0.0f);
		disappear.setDuration(400);
		disappear.setAnimationListener(anim_Listener);
		// initanmi and initView must run before getCats and the fetches, because those use
		// loading_bar, list_listview and the adapters created there.
		initanmi();
		initView();
		getCats();
		// Stays shown until both ads and today rows have arrived.
		loading_bar.setVisibility(View.VISIBLE);
		getAds();
		GetTodayData(1);
		relat_guang_top = (RelativeLayout) findViewById(R.id.relat_guang_top);
		guang_edit = (EditText) findViewById(R.id.guang_edit);
		guang_edit.setOnKeyListener(this);
		relat_guang_top.setVisibility(View.GONE);
		chao_listview2 = (ListView) findViewById(R.id.chao_listview2);
		// The deal list has no header, so the position indexes Array_Tejia_Info directly. The link
		// is tao_url + num_iid + ixmerex_url.
		chao_listview2.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TejiaBean bean = ImageList.Array_Tejia_Info.get(position);
				Intent intent = new Intent(HomeActivity.this,
						TaobaoActivity.class);
				String url = tao_url + bean.getNum_iid() + ixmerex_url;
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles Enter on the search field. Non-empty text is URL-encoded by Connect.GetEncode into a
	 * search link, which opens in TaobaoActivity. Every Enter key-down returns true, even with
	 * empty text, so the field does not handle it itself. All other keys return false and pass
	 * through.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean go = false;
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			String sou = guang_edit.getText().toString();
			if (sou != null && !sou.equals("")) {
				String url = "http://cloud.shop.example/searchtb/search.php?q="
						+ Connect.GetEncode(sou);
				Intent intent = new Intent(HomeActivity.this,
						TaobaoActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);

			}
			go = true;
		}
		return go;
	}

	/**
	 * Rebuilds the deal category bar. removeAllViews comes first, so each tap on the chao tab
	 * starts from an empty bar instead of adding a second set. A worker thread creates one button
	 * per Cats entry and posts each addView to the UI thread, so the buttons appear in Cats order,
	 * with the first highlighted. Tapping a button resets every button to black on transparent,
	 * highlights the tapped one, and loads the deals for that index.
	 */
	private void getChaoInfo() {
		cats_bar2.removeAllViews();
		try {
			new Thread(new Runnable() {

				public void run() {
					for (int i = 0, j = Cats.length; i < j; i++) {
						final String txt = Cats[i];
						final int cid = i;
						Button btn = new Button(HomeActivity.this);
						btn.setGravity(Gravity.CENTER);
						if (i == 0) {
							btn.setBackgroundResource(R.drawable.btn_menu);
						} else {
							btn.setBackgroundColor(r.getColor(R.color.touming));
						}
						btn.setTextSize(15f);
						btn.setTextColor(r.getColor(R.color.black));
						btn.setText(txt);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 0, 10, 0);
						btn.setLayoutParams(lp);
						btn.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								for (int i = 0, j = cats_bar2.getChildCount(); i < j; i++) {
									View btn = cats_bar2.getChildAt(i);
									((Button) btn).setTextColor(r
											.getColor(R.color.black));
									btn.setBackgroundColor(r
											.getColor(R.color.touming));
								}
								loading_bar.setVisibility(View.VISIBLE);
								((Button) v)
										.setBackgroundResource(R.drawable.btn_menu);
								((Button) v).setTextColor(r
										.getColor(R.color.txt_color));
                                new Thread(new Runnable(){
                                    public void run() {
                                    	// cid is the button's index in Cats. The fetch runs off
                                    	// the UI thread.
                                    	final ArrayList<TejiaBean> rows = ImageList.GetTejiaFromDate(cid);
                        				try {
                        					runOnUiThread(new Runnable(){

                        						@Override
                        						public void run() {
                        							// An empty result leaves the old list and the
                        							// visible loading bar as they were. A fresh
                        							// ChaoAdapter is set instead of notifying the old
                        							// one.
                        							if(rows.size()>0)
                                                    {
                                                        ImageList.Array_Tejia_Info.clear();
                                                        ImageList.Array_Tejia_Info.addAll(rows);
                                                        chao_listview2.requestLayout();
                                                        chaozhiAdapter=new ChaoAdapter();
                                                        chao_listview2.setAdapter(chaozhiAdapter);
                                                        loading_bar.setVisibility(View.GONE);
                                                    }

                        						}
                        					});
                        				} catch (Exception e) {
                        					
                        				}
                                    }
                                }).start();
							}
						});
						HomeActivity.this.runOnUiThread(new Runnable() {

							public void run() {
								cats_bar2.addView(btn);
							}
						});
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same bar building as getChaoInfo, but for cats_bar and the today list. It runs once from
	 * onCreate, so no removeAllViews is needed. Tapping a button reloads Array_today_miaosha with
	 * that index's rows.
	 */
	private void getCats() {
		try {
			new Thread(new Runnable() {

				public void run() {
					for (int i = 0, j = Cats.length; i < j; i++) {
						final String txt = Cats[i];
						final int cid = i;
						Button btn = new Button(HomeActivity.this);
						btn.setGravity(Gravity.CENTER);
						if (i == 0) {
							btn.setBackgroundResource(R.drawable.btn_menu);
						} else {
							btn.setBackgroundColor(r.getColor(R.color.touming));
						}
						btn.setTextSize(15f);
						btn.setTextColor(r.getColor(R.color.black));
						btn.setText(txt);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 0, 10, 0);
						btn.setLayoutParams(lp);
						btn.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								for (int i = 0, j = cats_bar.getChildCount(); i < j; i++) {
									View btn = cats_bar.getChildAt(i);
									((Button) btn).setTextColor(r
											.getColor(R.color.black));
									btn.setBackgroundColor(r
											.getColor(R.color.touming));
								}
								loading_bar.setVisibility(View.VISIBLE);
								((Button) v)
										.setBackgroundResource(R.drawable.btn_menu);
								((Button) v).setTextColor(r
										.getColor(R.color.txt_color));
                                new Thread(new Runnable(){
                                    public void run() {
                                    	final ArrayList<MiaoShaBean> rows = ImageList.GetMiaoshaFromDate(cid);
                        				try {
                        					runOnUiThread(new Runnable(){
                        						

                        						@Override
                        						public void run() {
                        							ImageList.Array_today_miaosha.clear();
                        							ImageList.Array_today_miaosha.addAll(rows);
                        							// Only index 0 shows the ad carousel header.
                        							// ishasHeader records whether it is attached, so the
                        							// today click listener knows whether to shift
                        							// positions by one.
                        							if(cid!=0){
                        								if(ishasHeader==true){
                        									list_listview.removeHeaderView(gallery_layout);
                        									ishasHeader=false;
                        								}                							
                        							}else{
                        								if(ishasHeader==false){
                        									// Older platforms take a header only while no adapter is set.
                        									list_listview.setAdapter(null);
                        									list_listview.addHeaderView(gallery_layout);
                        									list_listview.setAdapter(today_adapter);
                        									ishasHeader=true;
                        								}
                        							}
                							// The bar hides only for a non-empty result.
                							if (ImageList.Array_today_miaosha.size() > 0) {									
                        								loading_bar.setVisibility(View.GONE);
                        							}
                        							list_listview.requestLayout();
                        							today_adapter.notifyDataSetChanged();
                								
                								
                								}
                        							
                        						

                        					});
                        				} catch (Exception e) {
                        					
                        				}
                                    }
                                }).start();
								

							}
						});
						HomeActivity.this.runOnUiThread(new Runnable() {

							public void run() {
								cats_bar.addView(btn);
							}
						});
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Runs DateBase.update at most once per calendar day. The formatted current date is compared
	 * with the "today" string saved in the home_date prefs and written back after the update. On
	 * first run the stored value defaults to "", so the update runs. Formatting uses the default
	 * locale and time zone.
	 */
	private void Remain() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String todaystr = formatter.format(curDate);
		if (!settingSharedPreferences.getString("today", "")
				.equals(todaystr)) {
			DateBase.open();
			DateBase.update();
			DateBase.close();
			Log.i("enterrr", "enterr");
			SharedPreferences.Editor editor = settingSharedPreferences.edit();
			editor.putString("today", todaystr);
			editor.commit();
		}
	}
	/**
	 * Builds the browsing grid only on the first opening of that tab. After that cats_view is
	 * non-null, and the tab just shows what was already built.
	 */
	private void InitGuang() {
		if (cats_view == null) {
			cats_view = (LinearLayout) findViewById(R.id.cats_view);
			GetGuangData(cats_view);
		}
	}
	/**
	 * Loads index 0 of the today list on a worker thread. On the UI thread it then replaces
	 * Array_today_miaosha, sets or notifies today_adapter, ends the pull-to-refresh header, and
	 * marks the home data as loaded.
	 */
	private void GetTodayData(int b) {
		// When offline the today list is hidden, a running pull is ended and nothing is fetched.
		if (!JuSystem.isNetworkConnected()) {
			list_listview.setVisibility(View.GONE);
			list_pull_refresh_view.onHeaderRefreshComplete();
		} else {
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<MiaoShaBean> rows = ImageList.GetMiaoshaFromDate(0);
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageList.Array_today_miaosha.clear();
								ImageList.Array_today_miaosha.addAll(rows);
								list_listview.setVisibility(View.VISIBLE);
								// The splash fades only once there are rows to show under it.
								if (ImageList.Array_today_miaosha.size() > 0) {
									kaichang.startAnimation(disappear);
								}
								// The adapter is set only if none is attached yet. Otherwise the
								// same adapter is notified, since it reads the shared list
								// directly.
								if (list_listview.getAdapter() == null) {
									list_listview.requestLayout();
									list_listview.setAdapter(today_adapter);
								} else {
									list_listview.requestLayout();
									today_adapter.notifyDataSetChanged();
								}
								list_pull_refresh_view
										.onHeaderRefreshComplete();
								ishashomedate = true;
								if (ishasaddate == true && ishashomedate == true) {
									loading_bar.setVisibility(View.GONE);
								}
								isloading = false;
							}

						});
					} catch (Exception e) {
						
					}

				}
			}).start();

		}
	}
	/**
	 * Fills Array_tom_miaosha from ImageList.GetTomMiaoshaFromDate off the UI thread, then shows
	 * the list and sets or notifies tom_adapter. It is called when the tomorrow tab first opens
	 * and on each header pull.
	 */
	private void GetTomData() {
		// When offline the tomorrow list is hidden and a running pull is ended. The loading bar is
		// shown only while a fetch runs.
		if (!JuSystem.isNetworkConnected()) {
			tom_list_listview.setVisibility(View.GONE);
			tom_pull_refresh_view.onHeaderRefreshComplete();
		} else {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<MiaoShaBean> rows = ImageList.GetTomMiaoshaFromDate();
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								ImageList.Array_tom_miaosha.clear();
								ImageList.Array_tom_miaosha.addAll(rows);
								tom_list_listview.setVisibility(View.VISIBLE);

								// As in the today list, an empty result leaves the loading bar
								// showing.
								if (ImageList.Array_tom_miaosha.size() > 0) {
									loading_bar.setVisibility(View.GONE);
								}
								if (tom_list_listview.getAdapter() == null) {
									tom_list_listview.requestLayout();
									tom_list_listview.setAdapter(tom_adapter);
								} else {
									tom_list_listview.requestLayout();
									tom_adapter.notifyDataSetChanged();
								}
								tom_pull_refresh_view.onHeaderRefreshComplete();
							}

						});
					} catch (Exception e) {
						
					}
				}
			}).start();
		}
	}
	/**
	 * Container for the browsing sections. It is null until InitGuang runs, and InitGuang also
	 * uses it as its built-once marker.
	 */
	private LinearLayout cats_view;
	/**
	 * Fetches a JSON object of category arrays on a worker thread. For index i the key is
	 * Guang_Cats[i], so the reply's keys must match that array's entries, and there can be no more
	 * keys than entries. A missing key throws JSONException and an extra key throws
	 * ArrayIndexOutOfBoundsException. Either one ends the loop at the outer catch, and sections
	 * already added stay.
	 */
	private void GetGuangData(LinearLayout view) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				final String json = ImageList
						.GetDateFromUrl("http://zhekou.shop.example/jkjby/view/tmzk_menu_api.php");
				// An empty reply adds no sections.
				boolean isEmpty = json.equals("");
				try {
					if (!isEmpty) {
						JSONObject jsonobj = new JSONObject(json);
						for (int i = 0, j = jsonobj.length(); i < j; i++) {
							final String key = Guang_Cats[i];
							final JSONArray item = jsonobj.getJSONArray(key);
							// Each key gets one guang_item section, titled with the key and
							// holding a grid.
							final RelativeLayout layout = (RelativeLayout) inflater
									.inflate(R.layout.guang_item, null);
							final TextView cat_title = (TextView) layout
									.findViewById(R.id.cat_title);
							cat_title.setText(key);
							final View top_cat_spc = layout
									.findViewById(R.id.top_cat_spc);
							final MyGridView guang_gridview = (MyGridView) layout
									.findViewById(R.id.guang_gridview);
							try {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Sections are appended in key order. Each grid gets an
										// explicit height, because its rows are laid out inside a
										// scroll view.
										guang_gridview
												.setAdapter(new GuangAdapter(
														item));
										setThemesGridViewHeight(guang_gridview,
												top_cat_spc.getId(), item);
										cats_view.addView(layout);
									}

								});
							} catch (Exception e) {
								
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fires on the Timer's thread, so it only posts message 1. handler then moves the gallery on
	 * the UI thread.
	 */
	private TimerTask adtask;
	/**
	 * Starts true because initView adds the gallery header before any adapter is set.
	 */
	private boolean ishasHeader=true;
	private void initView() {
		gallery_layout = inflater.inflate(R.layout.top_gallery, null);
		gallery = (Gallery) gallery_layout.findViewById(R.id.focus_gallery);
		ad_loadbar=(GifView) gallery_layout.findViewById(R.id.ad_loadbar);
		ad_loadbar.setGifImage(R.drawable.loading);
		ad_loadbar.setGifImageType(GifView.GifImageType.COVER);
		// Keeps a 640:240 aspect ratio. A 720 px wide screen gives 720 / 640 * 240 = 270 px.
		float gallery_height=(float)Configure.screenWidth/640*240;
		RelativeLayout parent=(RelativeLayout) gallery_layout.findViewById(R.id.gallery_parent);
		parent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)gallery_height));
		gallery.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)gallery_height));

		RelativeLayout.LayoutParams pointer_params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)gallery_height);
		pointer_params.setMargins(0, (int)gallery_height-30, 0, 0);

		mFocusAdapter = new FocusAdapter(HomeActivity.this);
		adtask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};				
		// While a finger is on the carousel, the drawer and pull-to-refresh cannot take the
		// gesture, so horizontal swipes scroll the gallery. Returning false leaves the event to
		// the gallery.
		gallery.setOnTouchListener( new View.OnTouchListener(){
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	        	   mMenuDrawer.requestDisallowInterceptTouchEvent(true);
	        	   list_pull_refresh_view.requestDisallowInterceptTouchEvent(true);
                   return false;
	           }
	       });
		// Same for the category bars, but only against the drawer, so the bars can scroll
		// sideways.
		top_cats_view.setOnTouchListener( new View.OnTouchListener(){
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	        	   mMenuDrawer.requestDisallowInterceptTouchEvent(true);
	        	   return false;
	           }
	       });
		top_cats_view2.setOnTouchListener( new View.OnTouchListener(){
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	        	   mMenuDrawer.requestDisallowInterceptTouchEvent(true);
                   return false;
	           }
	       });
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				int len = ImageList.Array_Ads.size();
				if (len != 0) {
					// id is the adapter's item id, which FocusAdapter sets equal to the endless
					// position. The modulo folds it back onto the real ad list. The len != 0 check
					// keeps the modulo away from a zero divisor.
					int p = (int) id % len;
					// For example, id 1000002 with 4 ads gives p = 2.
					AdBean ad = ImageList.Array_Ads.get(p);
					String url = ad.getLink();

					Intent i = new Intent();
					i.putExtra("url", url);
					i.setClass(HomeActivity.this, TaobaoActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in, R.anim.main_out);

				}

			}

		});
		// The first advance comes after 4 s, then one every 4 s.
		timer.schedule(adtask, 4000, 4000);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		list_pull_refresh_view = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
		list_listview = (ListView) findViewById(R.id.list_listview);
		// Added before the first setAdapter, which matches ishasHeader starting as true.
		list_listview.addHeaderView(gallery_layout);
		today_adapter = new ListAdapter(true);
		list_listview.setAdapter(today_adapter);
		list_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int listPosition,
					long id) {
				// With the header attached, listPosition 3 is row 2 of Array_today_miaosha. The
				// bound check drops positions past the end of the list.
				int position=listPosition;
				if (ishasHeader) {
					position=listPosition-1;
					
				}
				if (position<ImageList.Array_today_miaosha.size()) {
					
					MiaoShaBean mb = ImageList.Array_today_miaosha
							.get(position);
					String onsale = mb.getSoldQuantity();
					good_remain_title = mb.getTitle();
					// For a sold-quantity value of "2", the start time is parsed. start_discount
					// is split on a space, the second part is cut to five characters and then
					// split on ':', so a time part "17:10:00" gives hour 17 and minute 10.
					if (onsale.equals("2")) {

						String start = mb.getStart_discount();
						String[] time = start.split(" ");
						String last = time[1].substring(0, 5);
						String[] times = last.split(":");
						good_remain_hour = Integer.parseInt(times[0]);
						good_remain_minute = Integer.parseInt(times[1]);
						good_name = mb.getTitle();
					}
					good_num_iid = mb.getNum_iid();
					// For example, with tao_img_size 100 this is pic_url + "_100x100.jpg".
					Click_img=mb.getPic_url()+"_"+tao_img_size+"x"+tao_img_size+".jpg";
					good_tao_url=tao_url + good_num_iid + ixmerex_url;
					Intent i = new Intent();
					i.putExtra("url",good_tao_url );
					// Only items whose sold-quantity is "2" pass numid on to TaobaoActivity.
					if (onsale.equals("2")) {
						i.putExtra("numid", good_num_iid);
					}
					i.setClass(HomeActivity.this, TaobaoActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in, R.anim.main_out);

				}
			}
		});
		// There is no paging, so a footer pull ends at once.
		list_pull_refresh_view.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				list_pull_refresh_view.onFooterRefreshComplete();
			}
		});
		list_pull_refresh_view.setOnHeaderRefreshListener((new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				GetTodayData(1);
			}
		}));

	}

	/**
	 * Fetches the carousel ads only when online. ImageList.GetAdFromDate fills Array_Ads itself.
	 * On the UI thread ishasaddate is set when ads exist. The gallery gets mFocusAdapter the first
	 * time and is only notified after that.
	 */
	private void getAds() {
		if (JuSystem.isNetworkConnected()) {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					ImageList.Array_Ads.clear();
					if (ImageList.Array_Ads.size() == 0) {
						ImageList.GetAdFromDate();
					}
					try {
						runOnUiThread(new Runnable() {

							public void run() {

								if (ImageList.Array_Ads.size() != 0) {
									ishasaddate = true;
									if (ishasaddate == true
											&& ishashomedate == true) {
										loading_bar.setVisibility(View.GONE);
									}
								}
								if (gallery.getAdapter() == null) {
									gallery.requestLayout();
									gallery.setAdapter(mFocusAdapter);
								} else {
									gallery.requestLayout();
									mFocusAdapter.notifyDataSetChanged();
								}

							}

						});
					} catch (Exception e) {
						
					}
				}
			}).start();
		}
	}
	/**
	 * Writes five drawable ids and the given app id into the mmreceiver prefs. The stored appid
	 * defaults to "0", so a fresh install passes the check and writes.
	 */
	private void setAppid(String appid) {
		SharedPreferences preferences = getSharedPreferences("mmreceiver", Context.MODE_PRIVATE);
		String nappid = preferences.getString("appid", "0");
		if (!nappid.equals("")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("m91_icon", R.drawable.m91_icon);
			editor.putInt("m360_icon", R.drawable.m360_icon);
			editor.putInt("m_icon", R.drawable.m_icon);
			editor.putInt("weixin_con", R.drawable.weixin_con);
			editor.putInt("taobao_icon", R.drawable.taobao_icon);
			editor.putString("appid", appid);
			editor.commit();
		}
	}

	private ImageView home_tom;

	/**
	 * Wires the four bottom tabs, the settings button and the drawer button. Each tab marks its
	 * own icon active and the other three inactive. It then shows only its own section: the today
	 * list, the deal list with its category bar, the browsing grid with the search bar, or the
	 * tomorrow list.
	 */
	private void initanmi() {
		home_tom = (ImageView) findViewById(R.id.home_tom);
		today_spc = (RelativeLayout) findViewById(R.id.today_spc);
		home_info = (ImageView) findViewById(R.id.home_info);
		today_btn = (ImageView) findViewById(R.id.item1);
		guang_btn = (ImageView) findViewById(R.id.item2);
		tom_btn = (ImageView) findViewById(R.id.item3);
		chao_btn = (ImageView) findViewById(R.id.item4);

		cats_scrollview = (ScrollView) findViewById(R.id.cats_scrollview);
		tom_pull_refresh_view = (PullToRefreshView) findViewById(R.id.tom_pull_refresh_view);
		today_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				v.setAnimation(scale);
				tom_btn.setImageResource(R.drawable.nav_tomorrow_dis);
				today_btn.setImageResource(R.drawable.nav_today);
				guang_btn.setImageResource(R.drawable.nav_shopping_dis);
				chao_btn.setImageResource(R.drawable.nav_value_dis);
				top_cats_view.setVisibility(View.VISIBLE);
				top_cats_view2.setVisibility(View.GONE);
				list_pull_refresh_view.setVisibility(View.VISIBLE);
				tom_pull_refresh_view.setVisibility(View.GONE);
				cats_scrollview.setVisibility(View.GONE);
				relat_guang_top.setVisibility(View.GONE);
				chao_listview2.setVisibility(View.GONE);

			}
		});

		chao_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				v.setAnimation(scale);
				tom_btn.setImageResource(R.drawable.nav_tomorrow_dis);
				today_btn.setImageResource(R.drawable.nav_today_dis);
				guang_btn.setImageResource(R.drawable.nav_shopping_dis);
				chao_btn.setImageResource(R.drawable.nav_value);
				top_cats_view2.setVisibility(View.VISIBLE);
				top_cats_view.setVisibility(View.GONE);
				list_pull_refresh_view.setVisibility(View.GONE);
				tom_pull_refresh_view.setVisibility(View.GONE);
				cats_scrollview.setVisibility(View.GONE);
				relat_guang_top.setVisibility(View.GONE);
				chao_listview2.setVisibility(View.VISIBLE);
				// Every opening of this tab rebuilds the category bar and reloads index 0 of the
				// deals.
				getChaoInfo();
				GetTejiaInfo(0);
			}
		});
		guang_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				v.setAnimation(scale);
				top_cats_view2.setVisibility(View.GONE);
				top_cats_view.setVisibility(View.GONE);
				tom_btn.setImageResource(R.drawable.nav_tomorrow_dis);
				today_btn.setImageResource(R.drawable.nav_today_dis);
				chao_btn.setImageResource(R.drawable.nav_value_dis);
				guang_btn.setImageResource(R.drawable.nav_shopping);
				InitGuang();
				list_pull_refresh_view.setVisibility(View.GONE);
				tom_pull_refresh_view.setVisibility(View.GONE);
				cats_scrollview.setVisibility(View.VISIBLE);
				relat_guang_top.setVisibility(View.VISIBLE);
				chao_listview2.setVisibility(View.GONE);
			}

		});
		tom_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.setAnimation(scale);
				top_cats_view2.setVisibility(View.GONE);
				tom_btn.setImageResource(R.drawable.nav_tomorrow);
				today_btn.setImageResource(R.drawable.nav_today_dis);
				guang_btn.setImageResource(R.drawable.nav_shopping_dis);
				chao_btn.setImageResource(R.drawable.nav_value_dis);
				chao_listview2.setVisibility(View.GONE);
				// The tomorrow list, its adapter and its listeners are created only on the first
				// opening, and then GetTomData loads it. Later openings just show the section.
				// Tapping a tomorrow item only shows the tommiaosha toast.
				if (tom_list_listview == null) {
					tom_list_listview = (ListView) findViewById(R.id.tom_list_listview);
					tom_adapter = new ListAdapter(false);

					tom_list_listview.setAdapter(tom_adapter);
					tom_list_listview
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long id) {

									Toast.makeText(
											HomeActivity.this,
											getResources().getString(
													R.string.tommiaosha),
											Toast.LENGTH_SHORT).show();

								}
							});
					tom_pull_refresh_view.setOnFooterRefreshListener(new OnFooterRefreshListener() {
						public void onFooterRefresh(PullToRefreshView view) {
							tom_pull_refresh_view.onFooterRefreshComplete();
						}
					});
					tom_pull_refresh_view.setOnHeaderRefreshListener((new OnHeaderRefreshListener() {
						public void onHeaderRefresh(PullToRefreshView view) {
							GetTomData();
						}
					}));
					GetTomData();
				}
				list_pull_refresh_view.setVisibility(View.GONE);
				cats_scrollview.setVisibility(View.GONE);
				relat_guang_top.setVisibility(View.GONE);
				// This tab has no category bar, so the today bar is hidden as well.
				top_cats_view.setVisibility(View.GONE);
				tom_pull_refresh_view.setVisibility(View.VISIBLE);
			}
		});
		home_info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(scale);
				Intent i = new Intent();
				i.setClass(HomeActivity.this, SetActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in, R.anim.main_out);
			}
		});
		// Lets the drawer mark the menu button as the view that opens it.
		mMenuDrawer.setActiveView(home_tom);
		home_tom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				// Opens the drawer if it is closed and closes it if it is open.
				mMenuDrawer.toggleMenu();
				
			}
		});
	}

	/**
	 * Drives adtask. onDestroy cancels it.
	 */
	private final Timer timer = new Timer();

	/**
	 * Runs on the main thread. Every message, whatever its what, sends a right D-pad key to the
	 * gallery, which moves the carousel on by one item.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (gallery != null) {
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			super.handleMessage(msg);
		}
	};

	Animation.AnimationListener anim_Listener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		// Removes the faded splash so it no longer covers the list.
		public void onAnimationEnd(Animation animation) {
			kaichang.setVisibility(View.GONE);
		}

	};

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// onKeyDown posts this to the handler. It only flips the static flags that onKeyDown reads.
			isExit = false;
			hasTask = true;
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back shows the pressagain toast and opens a 2 s window. A second Back inside
		// that window finishes the activity and exits the process. Repeat events are ignored, so
		// holding Back down does not count as a second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, R.string.pressagain, 1000).show();
				// Unlike a TimerTask on a Timer, a Runnable can be posted again, so every first
				// press clears isExit 2000 ms later.
				handler.postDelayed(task, 2000);
			} else {
				finish();
				System.exit(0);
			}

		}

		// Returns false for every key, including Back.
		return false;

	}

	/**
	 * Cancelled in onDestroy together with timer.
	 */
	Timer tExit = new Timer();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the ones onMenuItemSelected switches on.
		menu.add(Menu.NONE, 0, 1, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, 1, 2, R.string.backapp).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0:
			AboutAlert();
			break;
		case 1:
			dialog();
			break;
		}
		return true;
	}

	/**
	 * Confirming kills the whole process. Cancelling only dismisses the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.backappmess);
		builder.setTitle(R.string.warn);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * The feedback button opens Umeng's feedback screen. The other button starts a manual update
	 * check: auto-popup is switched off and a listener is set. That listener shows the update
	 * dialog on result 0 or the norefresh toast on result 1, and restores auto-popup in both
	 * cases.
	 */
	private void AboutAlert() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.aboutMessage)
				.setPositiveButton(R.string.fanku,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UMFeedbackService.openUmengFeedbackSDK(HomeActivity.this);
							}
						})
				.setNegativeButton(R.string.checkrefresh,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.update(HomeActivity.this);
								MobclickAgent.updateAutoPopup = false;
								MobclickAgent
										.setUpdateListener(new UmengUpdateListener() {
											@Override
											public void onUpdateReturned(int result) {
												switch (result) {
												case 0:
													MobclickAgent.updateAutoPopup = true;
													MobclickAgent
															.showUpdateDialog(HomeActivity.this);
													break;
												case 1:
													MobclickAgent.updateAutoPopup = true;
													Toast.makeText(
															HomeActivity.this,
															R.string.norefresh,
															Toast.LENGTH_SHORT)
															.show();
													break;
												}
											}
										});

							}
						}).show();
	}







	/**
	 * Feeds the carousel from Array_Ads with an endless count. Each position maps back onto the ad
	 * list by modulo, so the gallery can keep scrolling right.
	 */
	class FocusAdapter extends BaseAdapter {

		private Context context;

		public FocusAdapter(Context context) {
			this.context = context;

		}

		public int getCount() {

			// endless carousel; nothing to show without ads
			return ImageList.Array_Ads.size() == 0 ? 0 : Integer.MAX_VALUE;

		}

		public Object getItem(int position) {
			// The position doubles as item and id. The gallery click listener relies on this for
			// its modulo.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Counts finished image loads across all getView calls. The spinner hides when the count
		 * first equals the ad count, for example on the fourth load with four ads.
		 */
		private int loadinged=0;
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView img;
			final ImageView pointImage;
			final TextView introText;
			final int size = ImageList.Array_Ads.size();
			// For example, position 10 with 4 ads shows ad 2. getCount is 0 when there are no ads,
			// so size is never zero here.
			AdBean ads = ImageList.Array_Ads.get(position % size);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.focus, null);
				img = (ImageView) convertView.findViewById(R.id.focus_img);
				pointImage = (ImageView) convertView
						.findViewById(R.id.focus_pointImage);
				introText = (TextView) convertView
						.findViewById(R.id.focus_introText);
			} else {
				img = (ImageView) convertView.findViewById(R.id.focus_img);
				pointImage = (ImageView) convertView
						.findViewById(R.id.focus_pointImage);
				introText = (TextView) convertView
						.findViewById(R.id.focus_introText);
			}
			// Loads the ad image from its URL into the reused view. The callback runs once each
			// load is done.
			UrlImageViewHelper.setUrlDrawable(img,ads.getIphoneimg(),new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					loadinged=loadinged+1;
					if(loadinged==size){
						ad_loadbar.setVisibility(View.GONE);
					}
				}
			});
			introText.setText(ads.getTitle());
			return convertView;
		}

	}

	/**
	 * Serves either the today or the tomorrow list straight from ImageList's shared lists. The
	 * constructor flag picks the list, and the count follows that list's current size, so a
	 * refresh only needs the list replaced and notifyDataSetChanged called.
	 */
	class ListAdapter extends BaseAdapter {
		private boolean istoday;

		public ListAdapter(boolean istoday) {
			this.istoday = istoday;
		}

		public int getCount() {
			return istoday ? ImageList.Array_today_miaosha.size() : ImageList.Array_tom_miaosha.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		private ListViewHolder holder;
		public View getView(int position, View convertView,
				ViewGroup parent) {
			MiaoShaBean goods;
			if(istoday==true){goods = ImageList.Array_today_miaosha.get(position);}
			else{goods = ImageList.Array_tom_miaosha.get(position);}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				// New rows get the fixed height List_spc_size, a List_size square image box at
				// list_margin_left with the image inset by 10 px, and a text block between the
				// image and list_mark. The holder is stored in the tag so reused rows skip the
				// lookups.
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, List_spc_size));
				holder = new ListViewHolder();
				holder.btn_onsale = (TextView) convertView.findViewById(R.id.btn_onsale);
				holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
				holder.list_img_spc=(RelativeLayout)convertView.findViewById(R.id.list_img_spc);
				holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
				holder.list_now_price = (TextView) convertView.findViewById(R.id.list_now_price);
				holder.list_old_price = (TextView) convertView.findViewById(R.id.list_old_price);
				// Strikes through the original price. The flag is set once, when the view is
				// created, and stays for every reuse.
				holder.list_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.list_zhekou = (TextView) convertView.findViewById(R.id.list_zhekou);

			    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(List_size,List_size);
			    params.addRule(RelativeLayout.CENTER_VERTICAL);
			    params.setMargins(list_margin_left, 0, 0, 0);
			    holder.list_img_spc.setLayoutParams(params);
			    RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(List_size-10,List_size-10);
			    img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			    holder.list_item_img.setLayoutParams(img_params);
				
				holder.txt_img_spc=(LinearLayout) convertView.findViewById(R.id.txt_img_spc);
			    RelativeLayout.LayoutParams txt_spc_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,List_size-10);
			    txt_spc_params.addRule(RelativeLayout.CENTER_VERTICAL);
			    txt_spc_params.addRule(RelativeLayout.RIGHT_OF,holder.list_img_spc.getId());
			    txt_spc_params.addRule(RelativeLayout.LEFT_OF,R.id.list_mark);
			    holder.txt_img_spc.setLayoutParams(txt_spc_params);
				convertView.setTag(holder);
			}else{
				holder = (ListViewHolder) convertView.getTag();
			}

			String onsale = goods.getSoldQuantity();
			// Three badges. "2" shows the start time, as HH:mm, followed by kaiqiang. "0" shows
			// soldout with qiangguangle. Any other value shows quqianggou.
			if (onsale.equals("2")) {
				String time = goods.getStart_discount();
				String[] array = time.split(" ");
				holder.btn_onsale.setBackgroundResource(R.drawable.time);
				holder.btn_onsale.setText(array[1].substring(0,5) + kaiqiang);
			} else if(onsale.equals("0")){
				holder.btn_onsale.setBackgroundResource(R.drawable.soldout);
				holder.btn_onsale.setText(qiangguangle);
			}else{
				holder.btn_onsale.setBackgroundResource(R.drawable.price);
				holder.btn_onsale.setText(quqianggou);
			}
			
			final float now_price = Float.parseFloat(goods.getNow_price());
			DecimalFormat fnow = new DecimalFormat("##0.00");
			final float old_price = Float.parseFloat(goods.getOrigin_price());
			DecimalFormat fzhe = new DecimalFormat("##0.0");
			// The discount is in tenths. For example, now 9.9 and old 39.6 give 9.9 / 39.6 * 10 =
			// 2.5, shown as "2.5" + zhe + "|" + baoyou. Prices use two decimals, so 9.9 shows as
			// "9.90".
			final float zhekou = now_price / old_price * 10;
			holder.list_now_price.setText(money
					+ fnow.format(now_price));
			holder.list_old_price.setText(money
					+ fnow.format(old_price));
			holder.list_name.setText(goods.getTitle());
			holder.list_zhekou.setText(fzhe.format(zhekou)+ zhe + "|" + baoyou);
			// img_list is the placeholder. The pop-in plays only for network loads, so rows
			// scrolled back into view with cached images appear without replaying it.
			UrlImageViewHelper.setUrlDrawable(holder.list_item_img, goods.getPic_url()+"_"+tao_img_size+"x"+tao_img_size+".jpg",R.drawable.img_list,new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl, boolean loadedFromCache) {
					if(loadedFromCache==false){
						ScaleAnimation scale = new ScaleAnimation(0, 1.0f, 0, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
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
	 * Holds a list row's child views in the row's tag so reused rows skip findViewById.
	 */
	static class ListViewHolder {
		TextView btn_onsale;
		RelativeLayout list_img_spc;
		ImageView list_item_img;
		TextView list_name, list_now_price, list_old_price, list_zhekou;
		LinearLayout now_price_spc,txt_img_spc;
	}

	static class GuangViewHolder {
		ImageView img;
		TextView txt;
	}

	/**
	 * Backs one section grid. Each element is a JSON object read for its name and cid.
	 */
	class GuangAdapter extends BaseAdapter {
		private JSONArray jsonArray;
		public GuangAdapter(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}

		public int getCount() {
			return jsonArray.length();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private GuangViewHolder holder;
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject item = null;
			try {
				// A failed get leaves item null, and the optString calls below then throw.
				item = (JSONObject) jsonArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optString returns "" for a missing key.
			final String name = item.optString("name");
			final String cid = item.optString("cid");
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.guang_img_layout, null);
				holder = new GuangViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// Square ImageSize images, so three fit per row, matching the height computed by
				// setThemesGridViewHeight.
				final FrameLayout.LayoutParams img_params=new FrameLayout.LayoutParams(ImageSize,ImageSize);
				holder.img.setLayoutParams(img_params);
				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (GuangViewHolder) convertView.getTag();
			}
			holder.txt.setText(name);
            // The listener is reattached on every bind, so a recycled view opens the current
            // item's category.
            holder.img.setOnClickListener(new OnClickListener(){
                public void onClick(View v) {
                      Intent intent = new Intent();
                      intent.setClass(HomeActivity.this, Cats_Activity.class);
                      intent.putExtra("title", name);
                      intent.putExtra("cid", cid);
                      startActivity(intent);
                      overridePendingTransition(R.anim.in, R.anim.main_out);
                
                }
        });
			// The image URL is built from the item's cid plus ".jpg".
			UrlImageViewHelper.setUrlDrawable(holder.img, ("http://jkjby.shop.example/jkjby/static/images/img_zhideguang/"+cid + ".jpg"),R.drawable.img_list,new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView,Bitmap loadedBitmap, String url,	boolean loadedFromCache) {
					if (loadedFromCache == false) {
						ScaleAnimation scale = new ScaleAnimation(0, 1.0f, 0,
								1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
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
	 * Sets the grid height to one ImageSize per started row of three, plus 15 px. Seven items hit
	 * i = 0, 3 and 6, so there are three rows and the height is 3 * ImageSize + 15. Zero items
	 * give 15. The grid is placed below the view with the given id.
	 */
	private void setThemesGridViewHeight(GridView gridView, int id,
			JSONArray imagelist) {
		int c = 0;
		for (int i = 0; i < imagelist.length(); i++) {
			if (i % 3 == 0) {
				c = c + ImageSize;
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, c + 15);
		params.addRule(RelativeLayout.BELOW, id);
		gridView.setLayoutParams(params);
	}
	/**
	 * Sends the given url to WeChat as a web page. The title and thumbnail come from the last
	 * today tap: good_remain_title and the cached bitmap for Click_img. Scene "1" posts to the
	 * timeline and any other value to a chat session. The transaction id is the current time in
	 * milliseconds.
	 */
	public static void Share_Wx(String url, String scene) {
		WXWebpageObject webobj = new WXWebpageObject();
		webobj.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webobj;
		msg.title = good_remain_title;
		msg.setThumbImage(UrlImageViewHelper.getCachedBitmap(Click_img));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		if (scene.equals("1")) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		req.message = msg;
		WX.sendReq(req);
	}
	/**
	 * Schedules a wake-up broadcast to JuReceiver at the last tapped item's start time on the
	 * current day, and records the item with insertShoucang. The returned row id serves as both
	 * the PendingIntent request code and the "code" extra, so each saved item gets its own alarm.
	 * FLAG_UPDATE_CURRENT replaces the extras when an id repeats. If DateBase is null, the id
	 * stays 0.
	 */
	public static void SetAlarm(final Context context, String isopen) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The alarm time is the tapped item's start time, hh:mm:00.000 on the current day.
		c.set(Calendar.HOUR_OF_DAY, good_remain_hour);
		c.set(Calendar.MINUTE, good_remain_minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		long now = System.currentTimeMillis();
		long settime = c.getTimeInMillis();
		long start_time = (settime - now);
		// An alarm is only set if the start time has not yet passed today. For example, at 16:00
		// with a 17:10 start, start_time is 70 minutes, and the alarm fires at now + 70 minutes.
		if (now <= settime) {
			long id=0;
			if (DateBase != null) {
				DateBase.open();
				id=DateBase.insertShoucang(good_num_iid, good_name, good_tao_url,"");
				DateBase.close();
			}
			Intent intent = new Intent(context, JuReceiver.class);
			intent.putExtra("isopen", isopen);
			intent.putExtra("url", good_tao_url);
			intent.putExtra("title", good_name);
			intent.putExtra("numid", good_num_iid);
			intent.putExtra("code", (int)id);
			PendingIntent pi = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ start_time, pi);
		}
	}

	/**
	 * Loads deals for index i, only when online. A non-empty result replaces Array_Tejia_Info,
	 * sets a new ChaoAdapter and hides the loading bar. An empty result changes nothing and leaves
	 * the bar showing.
	 */
	private void GetTejiaInfo(final int i) {
		if (JuSystem.isNetworkConnected()) {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<TejiaBean> rows = ImageList.GetTejiaFromDate(i);
					try {
						runOnUiThread(new Runnable() {
							public void run() {
									if (rows.size() > 0) {
										ImageList.Array_Tejia_Info.clear();
										ImageList.Array_Tejia_Info.addAll(rows);
										chaozhiAdapter=new ChaoAdapter();
										chao_listview2.setAdapter(chaozhiAdapter);
										loading_bar.setVisibility(View.GONE);
									}
										
								
							}

						});
					} catch (Exception e) {
							
					}
				}
			}).start();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The Timers' threads would otherwise outlive the activity and hold it.
		timer.cancel();
		tExit.cancel();
		super.onDestroy();
	}

}
