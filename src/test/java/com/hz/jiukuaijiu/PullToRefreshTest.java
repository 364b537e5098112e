/*
 * Tests the pull-to-refresh gestures on the today list and on a category list by sending raw touch
 * sequences to PullToRefreshView. The drag helper produces a pull of a given length. Each test
 * compares what a long pull and a short pull change in the shared ImageList arrays and in the
 * list's rows. settle gives any load a started reload would run time to finish, so a check that
 * nothing changed is not made too early.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hz.bean.ImageList;
import com.ixmerex.kuaipai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class PullToRefreshTest extends AppTestSupport {
	/** Past the 60dp header or footer (mdpi: 60 px). */
	static final int FULL = 150, SHORT = 20;

	/** Drags from y0 (the view's coordinates) by a slop-starting move, then by more px (dir 1 down, -1 up), and lifts. */
	static void drag(PullToRefreshView v, float y0, int dir, int more) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = y0;
		// Every event uses the same down time t, so the view sees a single gesture.
		send(v, t, MotionEvent.ACTION_DOWN, x, y);
		// The first move goes the touch slop plus 10 px, so the view treats the gesture as a drag
		// and not a tap.
		y += dir * (ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 10);
		send(v, t, MotionEvent.ACTION_MOVE, x, y);
		// The remaining distance follows in 10 px steps, so SHORT ends 30 px plus the slop from
		// the start, short of the 60 px header, and FULL ends 160 px plus the slop, past it.
		for (int done = 0; done < more; done += 10) {
			y += dir * 10;
			send(v, t, MotionEvent.ACTION_MOVE, x, y);
		}
		send(v, t, MotionEvent.ACTION_UP, x, y);
	}

	private static void send(View v, long down, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Lets the looper run for a while, as a started reload would. */
	static void settle() {
		// The deadline is in wall-clock time, so it holds however often waitFor checks its
		// condition.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void todayListReloadsOnAFullPullDownOnly() {
		HomeActivity home = launchHome();
		PullToRefreshView pull = home.findViewById(R.id.list_pull_refresh_view);
		ListView list = home.findViewById(R.id.list_listview);
		// Emptying the shared array and notifying the wrapped adapter leaves only the banner
		// header, so a reload shows up as new rows.
		ImageList.Array_today_miaosha.clear();
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		waitFor(() -> list.getChildCount() == 1);
		// Below the banner, in the emptied list.
		float y0 = list.getTop() + list.getChildAt(0).getBottom() + 20;

		// A short pull must not reload: after settling, the array is still empty and only the
		// header shows.
		drag(pull, y0, 1, SHORT);
		settle();
		assertEquals(0, ImageList.Array_today_miaosha.size());
		assertEquals(1, list.getChildCount());

		// A full pull reloads the ten today goods.
		drag(pull, y0, 1, FULL);
		waitFor(() -> list.getChildCount() > 1);
		assertEquals(10, ImageList.Array_today_miaosha.size());
	}

	static float middle(ListView list, int row) {
		View child = list.getChildAt(row);
		// A row's centre in the parent's coordinates: the list's top plus the row's mid-height.
		return list.getTop() + (child.getTop() + child.getBottom()) / 2f;
	}

	@Test
	public void catsListPullUpAtItsEndAppendsPageOneAndPullDownReloadsPageZero() {
		Cats_Activity cats = CatsActivityTest.openFirstCell();
		PullToRefreshView pull = cats.findViewById(R.id.cats_refresh_view);
		ListView list = cats.findViewById(R.id.cats_listview);
		// A full pull up from the third row, at the list's end, appends page 1: the list grows
		// from 3 to 5 and the fifth good is 201.
		drag(pull, middle(list, 2), -1, FULL);
		waitFor(() -> list.getCount() == 5);
		assertEquals("201", ImageList.Array_Cats_miaosha.get(4).getNum_iid());

		// A full pull down reloads page 0 in place of the old rows; the settle and the second
		// count check that no later load grows the list again.
		drag(pull, middle(list, 0), 1, FULL);
		waitFor(() -> list.getCount() == 3);
		settle();
		assertEquals(3, list.getCount());
		assertEquals("101", ImageList.Array_Cats_miaosha.get(0).getNum_iid());
	}

	@Test
	public void catsPullWhileOfflineEndsAndAPullBackOnlineShowsTheListAgain() {
		Cats_Activity cats = CatsActivityTest.openFirstCell();
		PullToRefreshView pull = cats.findViewById(R.id.cats_refresh_view);
		ListView list = cats.findViewById(R.id.cats_listview);
		float y0 = middle(list, 0);
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// With no active network, a full pull must end and hide the list.
		net.setActiveNetworkInfo(null);
		drag(pull, y0, 1, FULL);
		assertEquals(View.GONE, list.getVisibility());

		// Restoring the saved network info lets the next pull load the three goods and show the
		// list again.
		net.setActiveNetworkInfo(online);
		drag(pull, y0, 1, FULL);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
	}
}
