/*
 * A single static helper for query strings: spaces become + and characters other than letters,
 * digits and .-*_ become percent-encoded UTF-8 bytes.
 */
package com.ixmerex.view;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Connect {

	/** The text URL-encoded as UTF-8, for a query parameter. */
	public static String GetEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
