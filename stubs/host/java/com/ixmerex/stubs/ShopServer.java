package com.ixmerex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the shop's server (zhekou.shop.example), which can't be had here. It answers the
 * app's API paths from stubs/shop.json on 127.0.0.1; start() makes it the JVM's HTTP proxy, so the
 * app's URLs stay as they are and the server sees the absolute URI.
 * <p>
 * In shop.json each good has a category cid ("1" 女装, "2" 男装, "3" 居家, "4" 美食), a day (0 today,
 * 1 tomorrow) and a start time; its start_discount is that day's date with that time, its state the
 * discount on a 10-point scale. Paths (cid "0" or none means every category):
 * <ul>
 * <li>/jkjby/view/tmzk_menu_api.php: the menu, {title: [{name, cid}...]}</li>
 * <li>/jkjby/view/today_api.php?cid=N, /jkjby/view/tomorrow_api.php?cid=N: that day's goods</li>
 * <li>/jkjby/view/cats_api.php?cid=C&amp;page=P: the category's goods of both days, PAGE_SIZE a page
 * from page 0; a page past the end is []</li>
 * <li>/jkjby/view/tejia_api.php?cid=N: today's goods at 9.90 or less</li>
 * <li>/jkjby/view/ad_api.php: the ads, [{title, link, iphoneimg}...]</li>
 * </ul>
 * Any other path gets 404.
 */
public class ShopServer {

	public static final int PAGE_SIZE = 3;
	private final HttpServer server;
	private final JSONObject data;

	private ShopServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Reads stubs/shop.json, starts the server and points http.proxyHost/http.proxyPort at it. */
	public static ShopServer start() {
		try {
			ShopServer shop = new ShopServer(new JSONObject(Files.readString(Path.of("stubs/shop.json"))));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(shop.getPort()));
			return shop;
		} catch (Exception e) {
			throw new IllegalStateException("shop server: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String cid = query.getOrDefault("cid", "0");
		Object reply;
		switch (exchange.getRequestURI().getPath()) {
		case "/jkjby/view/tmzk_menu_api.php":
			reply = data.optJSONObject("menu");
			break;
		case "/jkjby/view/today_api.php":
			reply = list(goods(cid).filter(g -> g.optInt("day") == 0));
			break;
		case "/jkjby/view/tomorrow_api.php":
			reply = list(goods(cid).filter(g -> g.optInt("day") == 1));
			break;
		case "/jkjby/view/cats_api.php":
			int page = Integer.parseInt(query.getOrDefault("page", "0"));
			reply = list(goods(cid).skip((long) page * PAGE_SIZE).limit(PAGE_SIZE));
			break;
		case "/jkjby/view/tejia_api.php":
			reply = list(goods(cid).filter(g -> g.optInt("day") == 0 && g.optDouble("now_price") <= 9.9));
			break;
		case "/jkjby/view/ad_api.php":
			reply = data.optJSONArray("ads");
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The data file's goods in that category ("0": all), in file order. */
	private Stream<JSONObject> goods(String cid) {
		JSONArray all = data.optJSONArray("goods");
		return IntStream.range(0, all.length()).mapToObj(all::optJSONObject)
				.filter(g -> cid.equals("0") || g.optString("cid").equals(cid));
	}

	/** The goods as the app reads them (the bean fields). */
	private static JSONArray list(Stream<JSONObject> goods) {
		return new JSONArray(goods.map(g -> {
			String id = g.optString("num_iid");
			Map<String, Object> item = new HashMap<>();
			for (String key : new String[] { "num_iid", "title", "now_price", "origin_price", "sold_quantity" }) {
				item.put(key, g.optString(key));
			}
			item.put("pic_url", "http://img.shop.example/goods/" + id);
			item.put("state", String.format(Locale.ROOT, "%.1f", g.optDouble("now_price") / g.optDouble("origin_price") * 10));
			item.put("start_discount", LocalDate.now().plusDays(g.optInt("day")) + " " + g.optString("time"));
			item.put("url", "http://cloud.shop.example/goto/item.php?id=" + id);
			return new JSONObject(item);
		}).collect(Collectors.toList()));
	}
}
