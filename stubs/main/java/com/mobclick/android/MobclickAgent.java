package com.mobclick.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the analytics and update-check service, which can't be had here. Session calls are
 * only logged. An update check always answers "no update" (1), later and on the main thread, to the
 * listener set by then, as the real check answers after its request.
 */
public class MobclickAgent {

	public static boolean updateAutoPopup = true;
	private static UmengUpdateListener listener;

	public static void onError(Context context) {
	}

	/**
	 * Ignored, unlike the real agent's Wi-Fi-only update check.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(1);
				}
			}
		});
	}

	/**
	 * No dialog here; the real agent shows its update prompt.
	 */
	public static void showUpdateDialog(Context context) {
	}

	public static void onResume(Context context) {
		android.util.Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		android.util.Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
