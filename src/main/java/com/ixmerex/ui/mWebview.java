/*
 * A WebView subclass that configures itself in every constructor: it fills its parent as
 * LinearLayout params and enables zoom, JavaScript, DOM, database and app-cache storage, and
 * geolocation with fixed storage paths. On touch down or up it takes focus when it lacks it.
 */
package com.ixmerex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class mWebview extends WebView {
	
	public mWebview(Context context) {  
        super(context);  
        WebViewSet();  
    }

    public mWebview(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        WebViewSet();  
        // Only the three-argument constructor also requests focus right away, searching downward.
        requestFocus(View.FOCUS_DOWN);  
    }  
  
    public mWebview(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        WebViewSet(); 
    }  
  
    private void WebViewSet(){
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.FILL_PARENT);
	     this.setLayoutParams(layoutParams);	     
	     this.setScrollbarFadingEnabled(true);	     
	     // These settings run in the constructor, so they apply before any page is loaded into
	     // this view.
	     WebSettings setting = getSettings();
	     setting.setSupportZoom(true);
	     setting.setDatabaseEnabled(true);	 //浏览数据库
	     setting.setDatabasePath("/data/data/me.ssgou/app_database/"); //数据保存的位置      
	     setting.setGeolocationEnabled(true);  //允许获取地理定位
	     setting.setGeolocationDatabasePath("/data/data/me.ssgou/databases/");
	     setting.setJavaScriptEnabled(true);
	     setting.setSavePassword(false);
	     setting.setAppCacheEnabled(true);
	     setting.setBuiltInZoomControls(true); //设置显示缩放按钮    
	     setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
	     setting.setLoadWithOverviewMode(true);  
	     setting.setCacheMode(WebSettings.LOAD_DEFAULT);
	     setting.setDomStorageEnabled(true);
    }
    
    
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {
        // Down and up fall through to the same focus check; other actions skip it.
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN: 
        case MotionEvent.ACTION_UP:  
            if (!hasFocus()) {  
                requestFocus();  
            }
            break;
        }  
        // The event always reaches WebView afterward, so scrolling, zooming and link taps still
        // work.
        return super.onTouchEvent(ev);
    }
 
  
}
