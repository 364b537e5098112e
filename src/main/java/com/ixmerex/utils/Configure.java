/*
 * Holds the screen's pixel sizes in static fields for any class to read.
 */
package com.ixmerex.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, which the lists and the banner size themselves from.
 */
public class Configure {

	public static int screenWidth, screenHeight;

	/**
	 * Call this before any size is read; both values stay 0 until then.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
