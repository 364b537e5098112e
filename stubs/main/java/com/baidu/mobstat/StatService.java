package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics service's page statistics, which can't be had here: it only logs the
 * pause and resume of each page.
 */
public class StatService {

	public static void onResume(Context context) {
		android.util.Log.d("StatService", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		android.util.Log.d("StatService", "pause " + context.getClass().getSimpleName());
	}
}
