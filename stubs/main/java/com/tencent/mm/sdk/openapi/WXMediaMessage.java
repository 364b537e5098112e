package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for the chat app's shared message, which can't be had here.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public Bitmap thumb;

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
