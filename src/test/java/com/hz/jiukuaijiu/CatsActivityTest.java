/*
 * Drives the path from the home screen's shopping tab to a category page, then checks that page's
 * rows, its item click and its back button.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.bean.ImageList;
import com.ixmerex.kuaipai.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatsActivityTest extends AppTestSupport {

	/** Home, shopping tab, first cell (女装, cid 1); Cats_Activity from the intent the app starts. */
	static Cats_Activity openFirstCell() {
		// Starts from an empty list so the three rows counted below are page 0 alone.
		ImageList.Array_Cats_miaosha.clear();
		HomeActivity home = launchHome();
		home.findViewById(R.id.item2).performClick();
		LinearLayout sections = home.findViewById(R.id.cats_view);
		// The tab fills three sections and their grids in the background, hence the wait.
		waitFor(() -> sections.getChildCount() == 3
				&& ((GridView) sections.getChildAt(0).findViewById(R.id.guang_gridview)).getChildCount() > 0);
		GridView grid = sections.getChildAt(0).findViewById(R.id.guang_gridview);
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		Intent started = nextStarted(home);
		assertEquals(Cats_Activity.class.getName(), started.getComponent().getClassName());
		// Built from the captured intent, as the framework would start it.
		Cats_Activity cats = Robolectric.buildActivity(Cats_Activity.class, started).setup().get();
		ListView list = cats.findViewById(R.id.cats_listview);
		// Three rows are page 0 of cid 1 from the server.
		waitFor(() -> list.getChildCount() == 3);
		return cats;
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.list_name)).getText().toString();
	}

	@Test
	public void shopCellOpensItsCategoryPageZeroWhoseRowOpensTheItemAndBackFinishes() {
		Cats_Activity cats = openFirstCell();
		ListView list = cats.findViewById(R.id.cats_listview);
		assertEquals("女装", ((TextView) cats.findViewById(R.id.cats_title)).getText().toString());
		// Hidden once the first page has loaded.
		assertEquals(View.GONE, cats.findViewById(R.id.loading).getVisibility());
		assertEquals(3, list.getCount());
		assertEquals("雪纺碎花连衣裙", name(list, 0));
		assertEquals("高腰牛仔短裤", name(list, 2));

		// Position and id 2 select the third row, item 103.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent item = nextStarted(cats);
		assertEquals(TaobaoActivity.class.getName(), item.getComponent().getClassName());
		// The item's URL is the item id placed between HomeActivity's two URL parts.
		assertEquals(HomeActivity.tao_url + "103" + HomeActivity.ixmerex_url, item.getStringExtra("url"));

		cats.findViewById(R.id.cats_back).performClick();
		assertTrue(cats.isFinishing());
	}
}
