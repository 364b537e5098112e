package com.feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the feedback service's screen, which can't be had here: it tells the user that
 * feedback is not available in this build.
 */
public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		Toast.makeText(context, "feedback service not available", Toast.LENGTH_SHORT).show();
	}
}
