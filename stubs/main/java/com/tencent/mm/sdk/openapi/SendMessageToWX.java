package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share request, which can't be had here.
 */
public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
