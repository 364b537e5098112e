package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's shared web page, which can't be had here.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
