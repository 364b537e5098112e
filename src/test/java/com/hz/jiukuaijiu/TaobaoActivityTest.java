/*
 * Tests the item page for an on-sale today good: the URL it loads, which toolbar buttons it shows,
 * how it handles links, how it moves through history and how it reports load errors. openOnSaleRow
 * must run first in each test, because it fills the page, web, shadow and client fields the tests
 * read. Links and errors are driven by calling the page's WebViewClient directly. History is
 * pushed onto the shadow by hand.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ixmerex.kuaipai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The item page opened by a tap on an on-sale today row. */
public class TaobaoActivityTest extends AppTestSupport {
	/**
	 * Set by openOnSaleRow; null until it runs.
	 */
	private TaobaoActivity page;
	private WebView web;
	private ShadowWebView shadow;
	private WebViewClient client;

	private void openOnSaleRow() {
		HomeActivity home = launchHome();
		ListView list = home.findViewById(R.id.list_listview);
		// Position 2 is the on-sale good 102, whose intent has no numid.
		list.performItemClick(list.getChildAt(2), 2, 0);
		page = Robolectric.buildActivity(TaobaoActivity.class, nextStarted(home)).setup().get();
		web = page.findViewById(R.id.tao_web);
		shadow = shadowOf(web);
		client = shadow.getWebViewClient();
	}

	private void back() {
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsTheItemAndWalksHistoryWithButtonsAndBackKey() {
		openOnSaleRow();
		String item = HomeActivity.tao_url + "102" + HomeActivity.ixmerex_url;
		assertEquals(item, shadow.getLastLoadedUrl());
		assertFalse(web.getSettings().getSavePassword());
		assertTrue(page.findViewById(R.id.web_share).isShown());
		// Remind stays hidden because this page was opened without a numid.
		assertFalse(page.findViewById(R.id.web_remind).isShown());

		String link = "http://cloud.shop.example/goto/item.php?id=104";
		// The client claims the link (true) and loads it itself in the same view.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(item); // what the engine records as pages commit
		shadow.pushEntryToHistory(link);
		// Back and forward move through the two pushed entries.
		page.findViewById(R.id.web_back).performClick();
		assertEquals(item, web.getOriginalUrl());
		page.findViewById(R.id.web_forward).performClick();
		assertEquals(link, web.getOriginalUrl());
		page.findViewById(R.id.web_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		// The back key goes back in history while it can and finishes the page only when there is
		// no history left.
		back();
		assertEquals(item, web.getOriginalUrl());
		assertFalse(page.isFinishing());
		back();
		assertTrue(page.isFinishing());
	}

	@Test
	public void nonHttpLinkGoesToTheSystemAndExitCloses() {
		openOnSaleRow();
		// A non-http link is handed to the system as ACTION_VIEW, and the page finishes.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		Intent view = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("tel:10086"), view.getData());
		assertTrue(page.isFinishing());

		// A new page, since the previous one has finished.
		openOnSaleRow();
		page.findViewById(R.id.web_exit).performClick();
		assertTrue(page.isFinishing());
		// Unlike a page opened from a notification, exit here starts nothing.
		assertNull(nextStarted(page));
	}

	@Test
	public void loadErrorShowsTheNetworkWarning() {
		openOnSaleRow();
		// A load error must show the neterror dialog.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", shadow.getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(page.getString(R.string.neterror), shadowOf(dialog).getTitle().toString());
	}
}
