/*
 * Runs ImageList against the test's ShopServer through AppTestSupport, covering a failed request
 * and the paging of one category.
 */
package com.hz.bean;

import static org.junit.Assert.assertEquals;

import com.hz.jiukuaijiu.AppTestSupport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImageListTest extends AppTestSupport {
	private static final String API = "http://zhekou.shop.example/jkjby/view/";

	private static List<String> ids(List<MiaoShaBean> rows) {
		List<String> ids = new ArrayList<>();
		for (MiaoShaBean b : rows) {
			ids.add(b.getNum_iid());
		}
		return ids;
	}

	@Test
	public void failedRequestGivesEmptyTextAndNoRows() throws Exception {
		// An unknown script gives an empty body.
		assertEquals("", ImageList.GetDateFromUrl(API + "no_such_api.php"));
		String port = System.getProperty("http.proxyPort");
		int closed;
		// A port opened and then closed, so nothing listens on it and the proxied request fails to
		// connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			assertEquals("", ImageList.GetDateFromUrl(API + "cats_api.php?cid=1&page=0"));
			assertEquals(List.of(), ids(ImageList.GetCatsFromDate("1", 0)));
		} finally {
			// Restores the proxy so the other tests reach the server.
			System.setProperty("http.proxyPort", port);
		}
		// The same page, fetched once the proxy is back, has its three rows, so a failure leaves
		// nothing behind.
		assertEquals(3, ImageList.GetCatsFromDate("1", 0).size());
	}

	@Test
	public void categoryPagesComeThreeAtATimeUntilTheEnd() {
		assertEquals(List.of("101", "102", "103"), ids(ImageList.GetCatsFromDate("1", 0)));
		assertEquals(List.of("104", "201"), ids(ImageList.GetCatsFromDate("1", 1)));
		// A page past the end is an empty array.
		assertEquals(List.of(), ids(ImageList.GetCatsFromDate("1", 2)));
	}
}
