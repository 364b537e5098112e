/*
 * Drives HomeActivity through its tabs under Robolectric and checks what each view shows and which
 * intent each tap starts. Each test launches the home screen and polls a condition with waitFor
 * until the loaded content has reached a view. It then acts on views by id and reads the next
 * started intent, with null meaning nothing was started. The checks depend on the fixed goods (ids
 * 101 to 107 and their titles), on the banner header of the today list and on the shared ImageList
 * arrays, which the activity fills as it loads.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.bean.ImageList;
import com.ixmerex.db.DbAdapter;
import com.ixmerex.kuaipai.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestSupport {

	/**
	 * A missing id or a view that is not a TextView throws here, which fails the test.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tapRow(HomeActivity home, ListView list, int position) {
		// Positions count header views: on the today list the banner is 0 and the first good is 1,
		// while after a category tap there is no header and the first good is 0.
		list.performItemClick(null, position, position);
		return nextStarted(home);
	}

	@Test
	public void launchShowsTodayUnderTheBannerAndHidesTheSplash() {
		HomeActivity home = launchHome();
		ListView list = home.findViewById(R.id.list_listview);
		assertEquals(1, list.getHeaderViewsCount());
		// Rows are read only after the splash view is gone, which this test treats as the end of
		// the first load.
		waitFor(() -> home.findViewById(R.id.kaichang).getVisibility() == View.GONE);
		// Child 0 is the banner header, so child 1 is the first good.
		View row = list.getChildAt(1);
		assertEquals("雪纺碎花连衣裙", text(row, R.id.list_name));
		assertEquals("￥39.00", text(row, R.id.list_now_price));
		assertEquals("￥129.00", text(row, R.id.list_old_price));
		// 39.00 over 129.00 is 0.302, shown as 3.0 on a 10-point discount scale.
		assertEquals("3.0折|包邮", text(row, R.id.list_zhekou));
		// The three rows cover the three button states: a later start shows its time, the second
		// row is open to buy, and the third is sold out.
		assertEquals("10:00开抢", text(row, R.id.btn_onsale));
		assertEquals("去抢购", text(list.getChildAt(2), R.id.btn_onsale));
		assertEquals("抢光了", text(list.getChildAt(3), R.id.btn_onsale));
		Gallery banner = home.findViewById(R.id.focus_gallery);
		assertEquals("纯棉T恤 9块9包邮", text(banner.getSelectedView(), R.id.focus_introText));
	}

	@Test
	public void firstLaunchOfADayClearsStaleRemindersOnlyOnce() {
		Context context = RuntimeEnvironment.getApplication();
		// A stored date that cannot be today makes the next launch the first of a new day.
		context.getSharedPreferences("home_date", 0).edit().putString("today", "2000年01月01日").commit();
		DbAdapter db = new DbAdapter(context);
		db.open();
		db.insertShoucang("101", "old", "http://old", "");
		db.close();
		launchHome();
		db.open();
		// That launch must have removed the stale reminder row for 101.
		assertEquals(0, db.getShoucang("101").getCount());
		db.insertShoucang("101", "today", "http://today", "");
		db.close();
		launchHome();
		db.open();
		// A row added after the first launch survives a second launch on the same day, so the
		// clearing runs once per day.
		assertEquals(1, db.getShoucang("101").getCount());
		db.close();
		// A second creation builds the item URL suffix afresh, not onto the first one.
		String suffix = HomeActivity.ixmerex_url;
		// indexOf equals lastIndexOf only when the marker occurs at most once.
		assertEquals(suffix.indexOf("&app_version="), suffix.lastIndexOf("&app_version="));
	}

	@Test
	public void categoryTapReloadsTodayAndRowsOpenTheirItem() {
		HomeActivity home = launchHome();
		ListView list = home.findViewById(R.id.list_listview);
		LinearLayout bar = home.findViewById(R.id.cats_bar);
		waitFor(() -> bar.getChildCount() == 5);
		// Child 2 picks one category; the reload drops the banner header and leaves two goods.
		bar.getChildAt(2).performClick();
		waitFor(() -> list.getHeaderViewsCount() == 0 && list.getChildCount() == 2);
		assertEquals("男士休闲衬衫", text(list.getChildAt(0), R.id.list_name));
		// The first row starts later, so its intent carries a numid for a reminder; the second row
		// is on sale, so its intent carries none.
		Intent soon = tapRow(home, list, 0);
		assertEquals(HomeActivity.tao_url + "105" + HomeActivity.ixmerex_url, soon.getStringExtra("url"));
		assertEquals("105", soon.getStringExtra("numid"));
		Intent open = tapRow(home, list, 1);
		assertEquals(HomeActivity.tao_url + "106" + HomeActivity.ixmerex_url, open.getStringExtra("url"));
		assertNull(open.getStringExtra("numid"));
		// Child 0 returns to all categories: the banner comes back and the today array refills to
		// ten goods, so position 1 is 101 again.
		bar.getChildAt(0).performClick();
		waitFor(() -> list.getHeaderViewsCount() == 1 && ImageList.Array_today_miaosha.size() == 10);
		assertEquals("101", tapRow(home, list, 1).getStringExtra("numid"));
	}

	@Test
	public void bannerTapOpensTheAdLink() {
		HomeActivity home = launchHome();
		Gallery banner = home.findViewById(R.id.focus_gallery);
		int p = banner.getSelectedItemPosition();
		banner.performItemClick(banner.getSelectedView(), p, p);
		// The gallery's position can run past the three ads, so the test expects the ad at the
		// position modulo 3.
		assertEquals(ImageList.Array_Ads.get(p % 3).getLink(), nextStarted(home).getStringExtra("url"));
	}

	@Test
	public void tomorrowTabLoadsTomorrowAndATapOnlyHints() {
		HomeActivity home = launchHome();
		home.findViewById(R.id.item3).performClick();
		ListView tom = home.findViewById(R.id.tom_list_listview);
		waitFor(() -> tom.getAdapter().getCount() == 5 && tom.getChildCount() > 0);
		assertTrue(tom.isShown());
		assertFalse(home.findViewById(R.id.list_listview).isShown());
		assertEquals("蕾丝拼接衬衫", text(tom.getChildAt(0), R.id.list_name));
		// A tomorrow row only shows the tommiaosha toast and starts nothing.
		tom.performItemClick(null, 0, 0);
		assertEquals(home.getString(R.string.tommiaosha), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(home));
	}

	@Test
	public void shoppingTabBuildsASectionPerMenuTitle() {
		HomeActivity home = launchHome();
		home.findViewById(R.id.item2).performClick();
		ViewGroup sections = home.findViewById(R.id.cats_view);
		// Expects one section per menu title, three here, titled in guang_cats order.
		waitFor(() -> sections.getChildCount() == 3);
		String[] titles = home.getResources().getStringArray(R.array.guang_cats);
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(sections.getChildAt(i), R.id.cat_title));
		}
	}

	@Test
	public void searchOpensTheEncodedQueryAndAnEmptyBoxNothing() {
		HomeActivity home = launchHome();
		home.findViewById(R.id.item2).performClick();
		EditText box = home.findViewById(R.id.guang_edit);
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		// Enter on an empty box is consumed (true) but starts nothing.
		assertTrue(home.onKey(box, KeyEvent.KEYCODE_ENTER, enter));
		assertNull(nextStarted(home));
		box.setText("连衣裙 女");
		home.onKey(box, KeyEvent.KEYCODE_ENTER, enter);
		// The query is UTF-8 percent-encoded, with the space sent as +.
		assertEquals("http://cloud.shop.example/searchtb/search.php?q=%E8%BF%9E%E8%A1%A3%E8%A3%99+%E5%A5%B3",
				nextStarted(home).getStringExtra("url"));
	}

	@Test
	public void valueTabShowsTejiaByCategoryAndRowsOpenTheirItem() {
		HomeActivity home = launchHome();
		home.findViewById(R.id.item4).performClick();
		ListView chao = home.findViewById(R.id.chao_listview2);
		LinearLayout bar = home.findViewById(R.id.cats_bar2);
		waitFor(() -> bar.getChildCount() == 5 && chao.getChildCount() == 4);
		assertEquals("纯棉印花T恤", text(chao.getChildAt(0), R.id.list_name));
		// Child 3 narrows the value list to that category's single good.
		bar.getChildAt(3).performClick();
		waitFor(() -> chao.getChildCount() == 1);
		assertEquals("竹纤维毛巾三条装", text(chao.getChildAt(0), R.id.list_name));
		chao.performItemClick(null, 0, 0);
		assertEquals(HomeActivity.tao_url + "107" + HomeActivity.ixmerex_url, nextStarted(home).getStringExtra("url"));
		// Tapping the value tab again reloads all four goods; after settling, the bar must still
		// hold five buttons and not a second set added to the first.
		home.findViewById(R.id.item4).performClick();
		waitFor(() -> chao.getChildCount() == 4);
		PullToRefreshTest.settle();
		assertEquals(5, bar.getChildCount());
	}

	@Test
	public void shareSendsThePageWithTheTappedItemsTitle() {
		HomeActivity home = launchHome();
		// Position 2 is the second good, the on-sale one, whose title the share must carry.
		Intent page = tapRow(home, home.findViewById(R.id.list_listview), 2);
		TaobaoActivity web = Robolectric.buildActivity(TaobaoActivity.class, page).setup().get();
		assertTrue(((android.webkit.WebView) web.findViewById(R.id.tao_web)).getSettings().getJavaScriptEnabled());
		web.findViewById(R.id.web_share).performClick();
		// The last recorded request is the one this share sent.
		SendMessageToWX.Req sent = WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals(page.getStringExtra("url"), sent.message.mediaObject.webpageUrl);
		assertEquals("韩版针织开衫", sent.message.title);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
	}

	@Test
	public void optionsMenuAboutChecksForUpdatesExitAsksAndBackWarns() {
		HomeActivity home = launchHome();
		// Item 0 asks about updates; its negative button leads to the norefresh toast.
		shadowOf(home).clickMenuItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> home.getString(R.string.norefresh).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(home).clickMenuItem(1);
		assertEquals(home.getString(R.string.backappmess),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// One back press only warns with pressagain and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void clockButtonTogglesTheSideMenu() {
		HomeActivity home = launchHome();
		MenuDrawer drawer = findDrawer(home.getWindow().getDecorView());
		assertFalse(drawer.isMenuVisible());
		home.findViewById(R.id.home_tom).performClick();
		waitFor(drawer::isMenuVisible);
	}

	/**
	 * Depth-first search that returns the first MenuDrawer in child order, or null if the tree
	 * holds none.
	 */
	private static MenuDrawer findDrawer(View view) {
		if (view instanceof MenuDrawer) {
			return (MenuDrawer) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MenuDrawer found = findDrawer(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void withoutNetworkTheTodayListIsHidden() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared before the activity is built, so its creation already sees no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertFalse(JuSystem.isNetworkConnected());
		assertEquals(View.GONE, home.findViewById(R.id.list_listview).getVisibility());
		// The splash must stay up, since no load can hide it.
		assertNotEquals(View.GONE, home.findViewById(R.id.kaichang).getVisibility());
	}
}
