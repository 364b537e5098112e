/*
 * Every fetch builds its URL from the API base plus a script name and query, reads the whole body
 * as text through GetDateFromUrl, and parses it as a JSON array of objects. The goods fetches
 * share GetMiaosha and fill, and the value fetch runs the same fill on TejiaBean instances. Of the
 * shared static lists, only Array_Ads is written here; the others are left to callers. Each fetch
 * blocks its thread for the whole request.
 */
package com.hz.bean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods, value goods and ads the screens show, and the fetches that fill them from the shop's
 * server. The goods fetches return what they got, for the caller to put in its list on the UI thread
 * where its adapter is notified; the ads fetch adds to its list. A failed or malformed reply gives
 * nothing.
 */
public class ImageList {

	private static final String API = "http://zhekou.shop.example/jkjby/view/";
	/**
	 * ChaoAdapter reads Array_Tejia_Info straight from here for its count and rows, so a list is
	 * changed on the UI thread before its adapter is notified.
	 */
	public static ArrayList<MiaoShaBean> Array_today_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<MiaoShaBean> Array_tom_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<MiaoShaBean> Array_Cats_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<TejiaBean> Array_Tejia_Info = new ArrayList<TejiaBean>();
	public static ArrayList<AdBean> Array_Ads = new ArrayList<AdBean>();

	public static ArrayList<MiaoShaBean> GetMiaoshaFromDate(int cid) {
		return GetMiaosha(API + "today_api.php?cid=" + cid);
	}

	public static ArrayList<MiaoShaBean> GetTomMiaoshaFromDate() {
		return GetMiaosha(API + "tomorrow_api.php");
	}

	/** Page number page (from 0) of the category's goods. */
	public static ArrayList<MiaoShaBean> GetCatsFromDate(String cid, int page) {
		return GetMiaosha(API + "cats_api.php?cid=" + cid + "&page=" + page);
	}

	/**
	 * An empty body from a failed request makes the JSONArray constructor throw, giving an empty
	 * list; a bad element stops the loop but keeps the rows parsed before it.
	 */
	private static ArrayList<MiaoShaBean> GetMiaosha(String url) {
		ArrayList<MiaoShaBean> got = new ArrayList<MiaoShaBean>();
		try {
			JSONArray array = new JSONArray(GetDateFromUrl(url));
			for (int i = 0; i < array.length(); i++) {
				got.add(fill(new MiaoShaBean(), array.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return got;
	}

	/** Sets the bean's fields from the reply's keys of the same names. */
	private static MiaoShaBean fill(MiaoShaBean bean, JSONObject item) {
		// optString turns a missing key into an empty string, so no field is left null.
		bean.setNum_iid(item.optString("num_iid"));
		bean.setTitle(item.optString("title"));
		bean.setPic_url(item.optString("pic_url"));
		bean.setNow_price(item.optString("now_price"));
		bean.setOrigin_price(item.optString("origin_price"));
		bean.setState(item.optString("state"));
		bean.setSoldQuantity(item.optString("sold_quantity"));
		bean.setStart_discount(item.optString("start_discount"));
		bean.setUrl(item.optString("url"));
		return bean;
	}

	public static ArrayList<TejiaBean> GetTejiaFromDate(int cid) {
		ArrayList<TejiaBean> got = new ArrayList<TejiaBean>();
		try {
			JSONArray array = new JSONArray(GetDateFromUrl(API + "tejia_api.php?cid=" + cid));
			for (int i = 0; i < array.length(); i++) {
				// The cast holds because fill returns the very bean it was given.
				got.add((TejiaBean) fill(new TejiaBean(), array.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return got;
	}

	public static void GetAdFromDate() {
		ArrayList<AdBean> got = new ArrayList<AdBean>();
		try {
			JSONArray array = new JSONArray(GetDateFromUrl(API + "ad_api.php"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				AdBean bean = new AdBean();
				bean.setTitle(item.optString("title"));
				bean.setLink(item.optString("link"));
				bean.setIphoneimg(item.optString("iphoneimg"));
				got.add(bean);
			}
			// Added only after the whole array has parsed, so a malformed reply leaves Array_Ads
			// as it was; each successful call appends and never clears.
			Array_Ads.addAll(got);
		} catch (JSONException e) {
		}
	}

	/** The reply's body (UTF-8), or "" when the request fails or the reply is not 200. */
	public static String GetDateFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies the stream in 4096-byte chunks until read returns -1 at its end.
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Runs on every path, the early non-200 return included.
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
