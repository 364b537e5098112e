/*
 * Opens SetActivity from the home screen's home_info button and checks that each account button
 * starts TaobaoActivity on its own page, that the cache button only shows a toast, and that the
 * back button finishes the screen.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.*;

import android.content.Intent;

import com.ixmerex.kuaipai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The account screen that home_info opens. */
public class SetActivityTest extends AppTestSupport {

	private static SetActivity openFromHome() {
		HomeActivity home = launchHome();
		home.findViewById(R.id.home_info).performClick();
		// The screen is built from the intent that home_info started.
		return Robolectric.buildActivity(SetActivity.class, nextStarted(home)).setup().get();
	}

	@Test
	public void eachButtonOpensItsPageInTaobaoActivity() {
		SetActivity set = openFromHome();
		// Parallel arrays: buttons[i] must open a URL that contains pages[i].
		int[] buttons = { R.id.btn_order, R.id.btn_wuliu, R.id.btn_gouwu, R.id.btn_liulan, R.id.taobao_jump };
		String[] pages = { "#!orderList-4/", "#!orderList-5/", "/my_bag.htm?", "/view_items.htm?", "/login.htm?redirectURL=" };
		for (int i = 0; i < buttons.length; i++) {
			set.findViewById(buttons[i]).performClick();
			Intent open = nextStarted(set);
			assertEquals(TaobaoActivity.class.getName(), open.getComponent().getClassName());
			// The expected fragment is the failure message, so a failure names the page.
			assertTrue(pages[i], open.getStringExtra("url").contains(pages[i]));
		}
	}

	@Test
	public void cacheButtonToastsAndBackFinishes() {
		SetActivity set = openFromHome();
		set.findViewById(R.id.btn_huancun).performClick();
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		// Clearing the cache starts nothing and keeps the screen open.
		assertNull(nextStarted(set));
		assertFalse(set.isFinishing());
		set.findViewById(R.id.set_back).performClick();
		assertTrue(set.isFinishing());
	}
}
