package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share API, which can't be had here.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
