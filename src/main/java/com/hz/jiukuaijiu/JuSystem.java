/*
 * Keeps a process-wide Context plus telephony, package and display objects in static fields, all
 * set together by setContext. setContext must run before the other methods here, since they read
 * those fields directly. isTabletDevice asks the current configuration, through reflection,
 * whether the screen layout is at least extra large.
 */
package com.hz.jiukuaijiu;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

public class JuSystem extends Application{

	
	private static DisplayMetrics mDisplayMetrics;
	private static  PackageManager mPackageManager;
	private static  PackageInfo mPackageInfo;
	private static  TelephonyManager  mphoneManager;
	private int  screen_width,screen_height;
	
	public int getScreen_width() {
		return mDisplayMetrics.widthPixels;
	}

	public int getScreen_height() {
		return mDisplayMetrics.heightPixels;
	}

	public void setMphoneManager(TelephonyManager mphoneManager) {
		JuSystem.mphoneManager = mphoneManager;
	}

	private static Context context;// 提供全局的Context

	/**
	 * 得到全局context
	 * 
	 * @return 全局context
	 */
	public static Context getContext() {

		return context;
	}

	/**
	 * 设置全局的Context
	 * @param con
	 */
	public static void setContext(Context con) {
		context = con;
		mphoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   //获取系统服务

		mPackageManager = context.getPackageManager();// 获取packagemanager
		// If the lookup fails, the exception is printed and mPackageInfo keeps its previous value,
		// which getAppVersionName then reads.
		try {
			mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0); // getPackageName()是当前应用的包名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mDisplayMetrics = context.getResources().getDisplayMetrics();// 获取分辨率
	}

	/**
	 * 判断网络是否可用
	 * @return boolean 返回类型
	 */
	public static boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network counts as not connected; otherwise the result is that network's own
		// availability flag.
		if (network != null) {
			return network.isAvailable();
		}
		return false;

	}
	
	
	/***判断是否为平板设备***/
	public static boolean isTabletDevice() {
		boolean bRet=false;
		// Before Honeycomb this returns false without checking; any reflection failure is printed
		// and also yields false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {      
			final Configuration configuration = context.getResources().getConfiguration();        
			try {          
				final Method mIsLayoutSizeAtLeast =configuration.getClass().getMethod("isLayoutSizeAtLeast", int.class);          
				final Boolean r =(Boolean) mIsLayoutSizeAtLeast.invoke(configuration,Configuration.SCREENLAYOUT_SIZE_XLARGE);        
				bRet=r;
				} catch (final Exception x) {          
					x.printStackTrace();       
					}   
					}      
		 return bRet;  
	}

	/**
	 * 获取手机的IMEI号
	 */
	public static String getImei() {
		// Uses whichever TelephonyManager was stored last, by setContext or by setMphoneManager.
		return mphoneManager.getDeviceId();
	}

	
	public static String getAppVersionName() {

		return mPackageInfo.versionName;
	}
}
