package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat app's share API, which can't be had here: the API it makes keeps and logs
 * each request it is sent, in place of handing it to the chat app.
 */
public class WXAPIFactory {

	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Always true and ignores the id; the real API registers it with the chat app.
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				sent.add(req);
				Log.i("WXAPI", "share " + req.message.mediaObject.webpageUrl + " scene " + req.scene);
				return true;
			}
		};
	}
}
