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
 * server. Each fetch adds what it got to its list; a failed or malformed reply adds nothing.
 */
public class ImageList {

	private static final String API = "http://zhekou.shop.example/jkjby/view/";
	public static ArrayList<MiaoShaBean> Array_today_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<MiaoShaBean> Array_tom_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<MiaoShaBean> Array_Cats_miaosha = new ArrayList<MiaoShaBean>();
	public static ArrayList<TejiaBean> Array_Tejia_Info = new ArrayList<TejiaBean>();
	public static ArrayList<AdBean> Array_Ads = new ArrayList<AdBean>();

	public static void GetMiaoshaFromDate(int cid) {
		AddMiaosha(Array_today_miaosha, API + "today_api.php?cid=" + cid);
	}

	public static void GetTomMiaoshaFromDate() {
		AddMiaosha(Array_tom_miaosha, API + "tomorrow_api.php");
	}

	/** Adds page number page (from 0) of the category's goods. */
	public static void GetCatsFromDate(String cid, int page) {
		AddMiaosha(Array_Cats_miaosha, API + "cats_api.php?cid=" + cid + "&page=" + page);
	}

	private static void AddMiaosha(ArrayList<MiaoShaBean> list, String url) {
		ArrayList<MiaoShaBean> got = new ArrayList<MiaoShaBean>();
		try {
			JSONArray array = new JSONArray(GetDateFromUrl(url));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				MiaoShaBean bean = new MiaoShaBean();
				bean.setNum_iid(item.optString("num_iid"));
				bean.setTitle(item.optString("title"));
				bean.setPic_url(item.optString("pic_url"));
				bean.setNow_price(item.optString("now_price"));
				bean.setOrigin_price(item.optString("origin_price"));
				bean.setState(item.optString("state"));
				bean.setSoldQuantity(item.optString("sold_quantity"));
				bean.setStart_discount(item.optString("start_discount"));
				bean.setUrl(item.optString("url"));
				got.add(bean);
			}
			list.addAll(got);
		} catch (JSONException e) {
		}
	}

	public static void GetTejiaFromDate(int cid) {
		ArrayList<TejiaBean> got = new ArrayList<TejiaBean>();
		try {
			JSONArray array = new JSONArray(GetDateFromUrl(API + "tejia_api.php?cid=" + cid));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				TejiaBean bean = new TejiaBean();
				bean.setNum_iid(item.optString("num_iid"));
				bean.setTitle(item.optString("title"));
				bean.setPic_url(item.optString("pic_url"));
				bean.setNow_price(item.optString("now_price"));
				bean.setOrigin_price(item.optString("origin_price"));
				got.add(bean);
			}
			Array_Tejia_Info.addAll(got);
		} catch (JSONException e) {
		}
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
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
