/*
 * Each row comes from the shared value list by position. A new row view gets its sizes and the old
 * price's strike-through once, then every call binds title, prices, discount, button and image.
 * The sizes are read from HomeActivity's static fields at bind time, so they must be set before
 * the list first draws.
 */
package com.hz.jiukuaijiu.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.hz.bean.ImageList;
import com.hz.bean.TejiaBean;
import com.hz.jiukuaijiu.HomeActivity;
import com.ixmerex.kuaipai.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.DecimalFormat;

/**
 * The value tab's rows, from ImageList.Array_Tejia_Info, laid out like the today list's rows.
 */
public class ChaoAdapter extends BaseAdapter {

	public int getCount() {
		return ImageList.Array_Tejia_Info.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the bean; read the bean from
		// ImageList.Array_Tejia_Info.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TejiaBean goods = ImageList.Array_Tejia_Info.get(position);
		int size = HomeActivity.List_size;
		if (convertView == null) {
			// Inflated with no parent, so the row's params are set here with the row height
			// List_spc_size.
			convertView = HomeActivity.inflater.inflate(R.layout.list_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, HomeActivity.List_spc_size));
			View img_spc = convertView.findViewById(R.id.list_img_spc);
			LayoutParams params = new LayoutParams(size, size);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(HomeActivity.list_margin_left, 0, 0, 0);
			img_spc.setLayoutParams(params);
			// The image sits inside its size-by-size box with 5 px of room on each side.
			LayoutParams img_params = new LayoutParams(size - 10, size - 10);
			img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			convertView.findViewById(R.id.list_item_img).setLayoutParams(img_params);
			LayoutParams txt_params = new LayoutParams(LayoutParams.MATCH_PARENT, size - 10);
			txt_params.addRule(RelativeLayout.CENTER_VERTICAL);
			txt_params.addRule(RelativeLayout.RIGHT_OF, img_spc.getId());
			txt_params.addRule(RelativeLayout.LEFT_OF, R.id.list_mark);
			convertView.findViewById(R.id.txt_img_spc).setLayoutParams(txt_params);
			TextView old = (TextView) convertView.findViewById(R.id.list_old_price);
			// Set once on a new view, since reused views keep the flag.
			old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// Both prices must be number text; the discount is the ratio times ten, to one decimal:
		// 9.9 over 39 gives 2.538, shown as 2.5.
		float now_price = Float.parseFloat(goods.getNow_price());
		float old_price = Float.parseFloat(goods.getOrigin_price());
		// Two decimals with at least one whole digit: 9.9 shows as 9.90, and 0.5 as 0.50.
		DecimalFormat fnow = new DecimalFormat("##0.00");
		DecimalFormat fzhe = new DecimalFormat("##0.0");
		((TextView) convertView.findViewById(R.id.list_name)).setText(goods.getTitle());
		((TextView) convertView.findViewById(R.id.list_now_price)).setText(HomeActivity.money + fnow.format(now_price));
		((TextView) convertView.findViewById(R.id.list_old_price)).setText(HomeActivity.money + fnow.format(old_price));
		((TextView) convertView.findViewById(R.id.list_zhekou)).setText(fzhe.format(now_price / old_price * 10) + HomeActivity.zhe + "|" + HomeActivity.baoyou);
		TextView onsale = (TextView) convertView.findViewById(R.id.btn_onsale);
		onsale.setBackgroundResource(R.drawable.price);
		onsale.setText(HomeActivity.quqianggou);
		int s = HomeActivity.tao_img_size;
		// The image URL adds a size suffix to the bean's pic_url, such as _200x200.jpg for a size
		// of 200; img_list shows until the image loads.
		UrlImageViewHelper.setUrlDrawable((ImageView) convertView.findViewById(R.id.list_item_img), goods.getPic_url() + "_" + s + "x" + s + ".jpg", R.drawable.img_list);
		return convertView;
	}
}
