package com.ixmerex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the app's start, in place of a device: starts the shop server's replacement,
 * points the app's HTTP at it, launches the manifest's launcher activity under Robolectric, waits
 * for the first loads and prints what the screen shows. Run it with the README's start command; it
 * is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView today = activity.findViewById(id(activity, "list_listview"));
		View splash = activity.findViewById(id(activity, "kaichang"));
		long end = System.currentTimeMillis() + 15000;
		while ((today.getChildCount() < 2 || splash.getVisibility() == View.VISIBLE) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("== " + launcher.getSimpleName() + " (" + activity.getTitle() + ")");
		System.out.println("splash: " + (splash.getVisibility() == View.VISIBLE ? "showing" : "gone"));
		for (String tab : new String[] { "list_pull_refresh_view", "tom_pull_refresh_view", "cats_scrollview", "chao_listview2" }) {
			if (activity.findViewById(id(activity, tab)).getVisibility() == View.VISIBLE) {
				System.out.println("visible tab: " + tab);
			}
		}
		for (int i = 0; i < today.getChildCount(); i++) {
			View row = today.getChildAt(i);
			if (row.findViewById(id(activity, "list_name")) != null) {
				System.out.println("row: " + text(row, "list_name") + " | " + text(row, "list_now_price") + " | was "
						+ text(row, "list_old_price") + " | " + text(row, "list_zhekou") + " | " + text(row, "btn_onsale"));
			} else {
				print(row, "focus_introText", "banner: ");
			}
		}
		server.stop();
	}

	private static void print(View view, String name, String label) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), name, label);
			}
		} else if (view.getId() == id(view.getContext(), name)) {
			System.out.println(label + ((TextView) view).getText());
		}
	}

	private static String text(View row, String name) {
		return ((TextView) row.findViewById(id(row.getContext(), name))).getText().toString();
	}

	private static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
