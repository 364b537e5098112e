/*
 * Shows a web page named by the launching Intent inside an in-app WebView, with a toolbar of back,
 * forward, refresh, share, remind and exit buttons. onCreate reads the extras "url", "numid",
 * "isnoti" and "login", then wires the WebView clients and each button. The WebViewClient keeps
 * http and https loads in the view and hands other schemes and downloads to ACTION_VIEW, while the
 * WebChromeClient updates the back and forward icons as pages load. The remind button's state
 * lives in isremain, first set from whether the DbAdapter holds rows for numid. The cookie helpers
 * build one device cookie string, keep it in the "Cookie" preferences and set it on a URL before
 * loading.
 */
package com.hz.jiukuaijiu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mobclick.android.MobclickAgent;
import com.ixmerex.db.DbAdapter;
import com.ixmerex.kuaipai.R;
import com.ixmerex.receiver.JuReceiver;
import com.ixmerex.ui.mWebview;

public class TaobaoActivity extends Activity {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int dialog_loding = 1;
	public static final int dialog_exit = 2;
	private static final int dialog_warn = 3;
	private static final int dialog_like_edit = 5;
	private ProgressBar loading;
	private mWebview tao_web;
	private String url;
	private ScaleAnimation scale;
	private ImageView web_share,web_exit,web_refresh,web_back,web_forward,web_remind;
	/**
	 * Replaced in onCreate by the "isnoti" extra, so it is null when the Intent lacks that extra.
	 */
	private String isnoti = "false";
	private DbAdapter DateBase;
	/**
	 * True while a reminder row exists for numid; it decides what a tap on web_remind does.
	 */
	private boolean isremain = false;
	private String numid;
	public static final int dialog_exit_no_work = 4;
	/**
	 * Static, so the cookie string built or read by initCookieSet is shared by every instance of
	 * this activity.
	 */
	public static String cookieStr="";
    public CookieManager cookieManager;
    private String mDeviceID;
    public int Screen_height,Screen_width;
    public String AppVersion,Imei;
    /**
     * Static, so a URL that failed stays remembered until a later page start for that same URL
     * clears it.
     */
    private static String failingurl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_layout);		
		loading = (ProgressBar) findViewById(R.id.loading);
		// Grows each tapped toolbar icon from nothing to full size about its own centre, over 300
		// ms with an overshoot.
		scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());
		DateBase = new DbAdapter(this);
		Intent i = getIntent();
		url = i.getStringExtra("url");
		numid = i.getStringExtra("numid");
		isnoti = i.getStringExtra("isnoti");
		String login = i.getStringExtra("login");
		tao_web = (mWebview) findViewById(R.id.tao_web);
		// A load starts only for a non-empty url; otherwise the view stays blank.
		if (url != null && !url.equals("")) {
			tao_web.loadUrl(url);
		}
		tao_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The failing URL is recorded so that onPageStarted can recognise it if it is
				// loaded again.
				failingurl = failingUrl;
				// Replaces the WebView's own error page with empty content before the warning
				// dialog is shown.
				view.loadData("", "", "");
				showDialog(dialog_warn);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
				// If the failed URL starts loading again, the view is cleared and failingurl reset
				// to "", so the warning is shown once for that retry and not on the next one.
				if (url.equals(failingurl)) {
					view.clearView();
					failingurl="";
					showDialog(dialog_warn);
				}
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating by itself. http and https are
				// loaded in this same view, while any other scheme goes to ACTION_VIEW and the
				// activity finishes once another app takes it; if none can, the exception is
				// printed and the page stays.
				Uri uri = Uri.parse(url);
				if (uri.getScheme().equals("http")||uri.getScheme().equals("https")) {
					view.loadUrl(url);
				} else {
					Intent it = new Intent(Intent.ACTION_VIEW, uri); 
					try {
						startActivity(it);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		tao_web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not saved here; the URL is handed to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tao_web.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Runs on each progress step, so the icons track history after every navigation.
				// It relies on web_back and web_forward, which are found further down in onCreate.
				if (view.canGoBack()) {
					web_back.setImageResource(R.drawable.wv_back);
				}else {
					web_back.setImageResource(R.drawable.wv_back_dis);
				}
				if (view.canGoForward()) {
					web_forward.setImageResource(R.drawable.wv_forward);
				}else{
					web_forward.setImageResource(R.drawable.wv_forward_dis);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		web_refresh = (ImageView) findViewById(R.id.web_refresh);
		web_share = (ImageView) findViewById(R.id.web_share);
		if(isnoti!=null&&isnoti.equals("true")){
			// A button is hidden with its frame, which also holds its word.
			((View) web_share.getParent()).setVisibility(View.GONE);
		}
		web_remind =  (ImageView) findViewById(R.id.web_remind);
		// The remind button is wired only when a numid was passed; without one, its frame is
		// hidden.
		if(numid!=null){
			if (DateBase!=null) {
				DateBase.open();
				Cursor cursor=DateBase.getShoucang(numid);
				// Any row for numid means a reminder already exists, so the icon starts as
				// remind_off.
				if (cursor.getCount()!=0) {
					web_remind.setImageResource(R.drawable.remind_off);
					isremain=true;
				}
				cursor.close();
				DateBase.close();
			}
		web_remind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not yet reminded: calls HomeActivity.SetAlarm with "0" and flips the state and
				// icon.
				if (!isremain) {
					HomeActivity.SetAlarm(TaobaoActivity.this, "0");
					web_remind.setImageResource(R.drawable.remind_off);
					isremain=true;
					Toast.makeText(TaobaoActivity.this,getResources().getString(R.string.tixingchenggong), Toast.LENGTH_SHORT).show();
				} else {
					if(DateBase!=null){
						DateBase.open();
						Cursor cursor=DateBase.getShoucang(numid);
						AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
						if (cursor.getCount()!=0) {
							cursor.moveToFirst();
							
							// The do-while reads the first row before testing, which the getCount
							// check above makes valid. For each row, column 0 is taken as the id,
							// the row is deleted, and a PendingIntent for JuReceiver with that id
							// as request code is cancelled; this matches an alarm only if it was
							// scheduled with the same request code and Intent.
							do {
								long del_id = cursor.getLong(0);
								DateBase.deleteTitle(del_id);
								Intent intent = new Intent(TaobaoActivity.this,JuReceiver.class);
								PendingIntent pi = PendingIntent.getBroadcast(TaobaoActivity.this, (int)del_id, intent, 0);
								am.cancel(pi);
							} while (cursor.moveToNext());
							web_remind.setImageResource(R.drawable.remind_off);
							isremain=true;
						}
						cursor.close();
						DateBase.close();
					}
					// Whatever rows were found, the button ends in the not-reminded state with the
					// remind_on icon.
					isremain = false;
					web_remind.setImageResource(R.drawable.remind_on);
					Toast.makeText(TaobaoActivity.this,getResources().getString(R.string.quxiaochenggong), Toast.LENGTH_SHORT).show();
				}
			}
		});
		}else {
			((View) web_remind.getParent()).setVisibility(View.GONE);
		}
		web_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the URL the activity was launched with, not the page now shown.
				HomeActivity.Share_Wx(url,"1");
			}
		});
		// A login page hides the refresh and share frames.
		if (login!=null&&login.equals("true")) {
			((View) web_refresh.getParent()).setVisibility(View.GONE);
			((View) web_share.getParent()).setVisibility(View.GONE);
		}
		web_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				tao_web.reload();
			}
		});
		web_exit = (ImageView) findViewById(R.id.web_exit);
		web_forward = (ImageView) findViewById(R.id.web_forward);
		web_back = (ImageView) findViewById(R.id.web_back);
		web_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				// The guards make taps with no history do nothing beyond the animation.
				if (tao_web.canGoBack()) {
					tao_web.goBack();
				}
			}
		});
		web_forward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				if (tao_web.canGoForward()) {
					tao_web.goForward();
				}
			}
			
		});
		web_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				// Any isnoti other than null or "false" starts HomeActivity before finishing, so
				// the user lands on the app's home screen; otherwise finishing returns to the
				// previous screen.
				if(isnoti!=null&&!isnoti.equals("false")){
					Intent i=new Intent();
					i.setClass(TaobaoActivity.this, HomeActivity.class);
					startActivity(i);
					finish();
				}else{
					finish();
				}
			}
		});
	}	
	/**
	 * 淘宝Cookie
	 */
	private void initCookieSet(){
		SharedPreferences settingSharedPreferences = this.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingSharedPreferences.edit();
		 // 开启Cookie功能
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The string is built only when none is stored. After the first run the saved value is
		// reused, so later changes of app version or screen size do not reach it.
		if(settingSharedPreferences.getString("cookieStr", "").equals("")){
			AppVersion = JuSystem.getAppVersionName();
			Imei = JuSystem.getImei();
			mDeviceID  = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			Screen_height = new JuSystem().getScreen_height();
			Screen_width = new JuSystem().getScreen_width();
			// Format is "appCookie=" followed by space-separated key_value pairs for channel,
			// version, dtoken, oid, height and width.
			cookieStr = "appCookie=channel_"+this.getResources().getString(R.string.channel)+" version_"+AppVersion+" dtoken_"+mDeviceID+" oid_"+Imei+" height_"+Screen_height+" width_"+Screen_width;
			editor.putString("cookieStr", cookieStr);
			editor.commit();
		}else{
			cookieStr = settingSharedPreferences.getString("cookieStr", "");
		}
	}
	/**
	 * 给Url设置Cookie
	 * @param url
	 */
	public void setCookie(String url){
		// Needs cookieManager set by initCookieSet first; sync then writes the cookie through
		// CookieSyncManager.
		cookieManager.setCookie(url, cookieStr);
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * @category 网络情况判断
	 */
	private void Loadurl(String url,WebView webview){
		// With a connection, the old page is cleared and the cookie set before loading; offline,
		// only the warning dialog appears.
		if (JuSystem.isNetworkConnected()) {
			webview.clearView();
			webview.invalidate();
	    	setCookie(url);
			webview.loadUrl(url);
		}else {
			showDialog(dialog_warn);
		}
	}

	protected Dialog onCreateDialog(int id) {
		// Unknown ids fall through the switch and return null. Activity reuses a managed dialog
		// after first creating it, so each case runs at most once per activity instance.
		Dialog dialog = null;
		switch (id) {
		case dialog_loding:
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(getResources().getString(R.string.lodingwar));
			pd.setMessage(getResources().getString(R.string.loding));
			pd.setIndeterminate(false);
			pd.setCancelable(true);
			break;
		case dialog_exit:
			dialog = new AlertDialog.Builder(this).setMessage(R.string.backappmess)
					.setTitle(R.string.warn).
					setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Confirming ends the whole app process, not just this
									// activity.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case dialog_warn:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.neterror)
					.setMessage(R.string.neterrmessage)
					.setPositiveButton(R.string.refresh,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
					.setNegativeButton(R.string.back,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case dialog_exit_no_work:
			dialog = new AlertDialog.Builder(this).setMessage(R.string.noworkbackappmess)
					.setTitle(R.string.warn).
					setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Back walks the WebView history one page at a time; on the first page the activity finishes
	 * with the main_in and out transition.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held key are ignored, so one press steps back at most one page.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			if(tao_web.canGoBack()){
				tao_web.goBack();
			}else{
				finish();
				this.overridePendingTransition(R.anim.main_in,R.anim.out);
			}
		}
		return false;
	}
	protected void onPause() {
		super.onPause();
		// The two analytics services are paused here and resumed in onResume, keeping their calls
		// paired with the activity lifecycle.
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
}
