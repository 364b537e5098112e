/*
 * Subclasses share one ShopServer for the whole test class, started before its tests and stopped
 * after them. waitFor alternates running due main-looper tasks with a real sleep, so results from
 * the app's worker threads get posted and then run. launchHome and nextStarted drive the app the
 * way a user and the framework would.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hz.bean.ImageList;
import com.ixmerex.kuaipai.R;
import com.ixmerex.stubs.ShopServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as it starts: the shop server's replacement on 127.0.0.1 behind the JVM's HTTP
 * proxy, the launcher activity from the manifest, and waits that let the app's worker threads post
 * back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	private static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds, failing after 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			// Advances the paused main looper's clock by 50 ms, running the tasks that are due,
			// including posts from the worker threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// Gives the worker threads real time to finish their requests.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the manifest's launcher activity and waits for today's list and the ads. */
	protected static HomeActivity launchHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast fails if the manifest's launcher is not HomeActivity.
		HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		ListView list = home.findViewById(R.id.list_listview);
		waitFor(() -> list.getChildCount() > 1 && ImageList.Array_Ads.size() > 0
				&& home.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
		return home;
	}

	/**
	 * Also removes that intent from the shadow's queue, so each call returns the next one.
	 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
