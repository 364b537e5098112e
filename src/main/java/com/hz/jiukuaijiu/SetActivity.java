/*
 * Settings screen whose image buttons all share this activity as their click listener and are told
 * apart by view id in onClick. Each account button starts TaobaoActivity with a fixed web address
 * in the "url" extra; the back button finishes the screen and the cache button only shows a toast.
 * One scale animation is built in onCreate and reused for every button press.
 */
package com.hz.jiukuaijiu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mobclick.android.MobclickAgent;
import com.ixmerex.kuaipai.R;
import com.ixmerex.ui.mWebview;

public class SetActivity extends Activity implements View.OnClickListener{
	private ImageView btn_order,btn_wuliu,btn_gouwu,btn_liulan,btn_huancun,set_back;
	public ScaleAnimation scale;
	private String mDeviceID;
	private mWebview set_web;
	private String url = "";
	private Intent intent;
	public String AppVersion;
	public String Imei;
	public int Screen_width, Screen_height;
	
	private static final int dialog_loding = 1;
	public static final int dialog_exit = 2;
	private static final int dialog_warn = 3;
	public static final int dialog_exit_no_work = 4;
	private static final int dialog_like_edit = 5;
	
	private ProgressBar loading;
	public CookieManager cookieManager;

	public static String cookieStr = "";
	private static String failingurl = "";
	private ImageView taobao_jump;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
		// Grows from zero to full size around the view's centre over 300 ms with a slight
		// overshoot; it is built once because every button starts this same instance.
		scale = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());

		setInit();
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on each click, so no extra carries over from an earlier button;
		// for the back and cache buttons it is never started.
		intent =new Intent(this,TaobaoActivity.class);
		switch (v.getId()) {
		case R.id.set_back:
			v.startAnimation(scale);
			finish();
			break;
		// This is the only button that sets custom transitions, and it plays no scale animation.
		case R.id.taobao_jump:
			url="http://login.m.taobao.com/login.htm?redirectURL=http%3A%2F%2Fmy.m.taobao.com%2FmyTaobao.htm%3Ftarget%3Dpush%26ttid%3DYOUR_TTID%2540jkjby_Android_1.0%26sid%3DYOUR_SID&sid=YOUR_SID&ttid=YOUR_TTID%40jkjby_Android_1.0";
			intent.putExtra("url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.main_in, R.anim.main_out);
			break;
		// btn_order, btn_gouwu, btn_wuliu and btn_liulan differ only in the address put into the
		// "url" extra.
		case R.id.btn_order:
			v.startAnimation(scale);
			url="http://h5.m.taobao.com/my/index.htm?target=present&ttid=YOUR_TTID@jkjby_iPhone_1.0#!orderList-4/-Z1";
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.btn_gouwu:
			v.startAnimation(scale);
			url="http://d.m.taobao.com/my_bag.htm?target=present&ttid=YOUR_TTID@jkjby_iPhone_1.0";			
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.btn_wuliu:
			v.startAnimation(scale);
			url="http://h5.m.taobao.com/my/index.htm?target=present&ttid=YOUR_TTID@jkjby_iPhone_1.0#!orderList-5/-Z1";			
			intent.putExtra("url", url);
			startActivity(intent);
			break;

		case R.id.btn_liulan:
			v.startAnimation(scale);
			url="http://my.m.taobao.com/view_items.htm?target=present&ttid=YOUR_TTID@jkjby_iPhone_1.0";
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.btn_huancun:
			v.startAnimation(scale);
			// Shows a short confirmation toast; control then falls into the default branch, which
			// does nothing.
			Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	private void setInit() {
		
		// Each id must exist in info_layout; a missing one returns null, and the
		// setOnClickListener call below would then throw.
		btn_order = (ImageView) this.findViewById(R.id.btn_order);
		btn_wuliu = (ImageView) this.findViewById(R.id.btn_wuliu);
		btn_gouwu = (ImageView) this.findViewById(R.id.btn_gouwu);
		btn_liulan = (ImageView) this.findViewById(R.id.btn_liulan);
		btn_huancun = (ImageView) this.findViewById(R.id.btn_huancun);
		taobao_jump = (ImageView) this.findViewById(R.id.taobao_jump);
		set_back = (ImageView) this.findViewById(R.id.set_back);
		btn_order.setOnClickListener(this);
		btn_wuliu.setOnClickListener(this);
		btn_gouwu.setOnClickListener(this);	
		btn_liulan.setOnClickListener(this);
		btn_huancun.setOnClickListener(this);
		taobao_jump.setOnClickListener(this);
		set_back.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause calls here mirror the resume calls in onResume.
		StatService.onPause(SetActivity.this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(SetActivity.this);
		MobclickAgent.onResume(this);
	}
}
