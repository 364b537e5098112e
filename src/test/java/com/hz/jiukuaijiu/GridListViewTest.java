/*
 * Checks that GridListView reports the index of the child whose cell holds a tap, and reports
 * nothing for a tap between cells. Each call to tap builds a new 480 px square grid with six 100
 * px children and lays it out. It then sends a down and an up at one point, followed by a click,
 * and returns every position the item listener collected.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridListViewTest {

	/** Taps (down, up, click) at x, y and returns the positions the item listener got. */
	private static List<Integer> tap(int x, int y) {
		GridListView grid = new GridListView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 6; i++) {
			grid.addView(new View(grid.getContext()), new ViewGroup.LayoutParams(100, 100));
		}
		// Measure and layout must run before the events; until then the children have no bounds,
		// so no tap can land in a cell.
		int spec = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		grid.measure(spec, spec);
		grid.layout(0, 0, 480, 480);
		List<Integer> got = new ArrayList<>();
		grid.setOnItemClickListener((parent, view, position, id) -> got.add(position));
		// Both events share one down time, so the grid sees them as one gesture.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			grid.dispatchTouchEvent(e);
			e.recycle();
		}
		grid.performClick();
		return got;
	}

	@Test
	public void tapInAChildsCellReportsItsIndexAndATapInAGapNothing() {
		// 3 columns of 100 in 480: gaps of 45, so the fifth child (col 1, row 1) is at 190..290.
		assertEquals(List.of(4), tap(240, 240));
		// x 165 falls in the 45 px gap between the first column (45..145) and the second
		// (190..290), so the listener must get nothing.
		assertEquals(List.of(), tap(165, 240));
	}
}
