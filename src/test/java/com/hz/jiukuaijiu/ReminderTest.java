/*
 * Tests the start-time reminder: a tap on the remind button of a starting-soon item page stores a
 * row for 101 and sets an alarm at the start. A second tap removes both. When the alarm fires, it
 * posts a notification that reopens the item page. Because the code under test reads the local
 * wall clock, each test first moves the default time zone so the local hour falls before or after
 * the 10:00 start, and the saved zone is restored after every test.
 */
package com.hz.jiukuaijiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixmerex.db.DbAdapter;
import com.ixmerex.kuaipai.R;
import com.ixmerex.receiver.JuReceiver;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The start-time reminder of a starting-soon today row, and its notification. */
public class ReminderTest extends AppTestSupport {
	/**
	 * The zone as it was when this test instance was made, restored in restoreZone.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	@After
	public void restoreZone() {
		// Puts the machine's zone back so later tests do not run in the shifted one.
		TimeZone.setDefault(zone);
	}

	/** SetAlarm reads the local wall clock: a time zone puts its hour on the wanted side of the start. */
	private static void localHour(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Picks the offset in -12..11 that turns the current UTC hour into the wanted one; for
		// example, UTC 23 and hour 8 give floorMod(-3, 24) - 12 = 9, so GMT+09:00 reads 08:xx.
		int offset = Math.floorMod(hour - utc.get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
		// %+03d writes the sign and two digits, such as +09 or -04.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	/** Taps the first today row (101, starting at 10:00) and returns the intent Home starts. */
	private static Intent startingSoonRow() {
		HomeActivity home = launchHome();
		ListView list = home.findViewById(R.id.list_listview);
		// Position 1 skips the banner header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = nextStarted(home);
		assertEquals("101", open.getStringExtra("numid"));
		return open;
	}

	private static TaobaoActivity page(Intent open) {
		return Robolectric.buildActivity(TaobaoActivity.class, open).setup().get();
	}

	private static TaobaoActivity tapRemind(TaobaoActivity page) {
		page.findViewById(R.id.web_remind).performClick();
		return page;
	}

	private int rows() {
		// Counts the reminder rows stored for 101.
		DbAdapter db = new DbAdapter(app).open();
		int n = db.getShoucang("101").getCount();
		db.close();
		return n;
	}

	private static int remindImage(TaobaoActivity page) {
		ImageView remind = page.findViewById(R.id.web_remind);
		// The resource id the drawable was created from, so the test can tell remind_on from
		// remind_off.
		return shadowOf(remind.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void remindBeforeTheStartSetsRowAndAlarmAtItAndSecondTapOnReopenedPageCancels() {
		// At 08:xx local time the 10:00 start is still ahead.
		localHour(8);
		Intent open = startingSoonRow();
		tapRemind(page(open));
		assertEquals(1, rows());
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(1, set.size());
		// The expected trigger is today at 10:00:00 local time, matched within one second.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis(), set.get(0).triggerAtTime, 1000);
		// The alarm's pending intent must reach JuReceiver.
		Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(JuReceiver.class.getName(), fired.getComponent().getClassName());

		// A newly built page reads the stored row and shows remind_off; a tap there removes the
		// row and the alarm and switches the icon back.
		TaobaoActivity reopened = page(open);
		assertEquals(R.drawable.remind_off, remindImage(reopened));
		tapRemind(reopened);
		assertEquals(0, rows());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.remind_on, remindImage(reopened));
	}

	@Test
	public void remindAfterTheStartSetsNothing() {
		// At 12:xx local time the start has passed, so a tap stores no row, sets no alarm and
		// leaves the icon at remind_on.
		localHour(12);
		Intent open = startingSoonRow();
		tapRemind(page(open));
		assertEquals(0, rows());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.remind_on, remindImage(page(open)));
	}

	@Test
	public void firedAlarmNotifiesAndTheNotificationOpensTheItemWithoutShare() {
		localHour(8);
		Intent open = startingSoonRow();
		tapRemind(page(open));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		// Idling the main looper lets the fired broadcast run and post its notification.
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(TaobaoActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(open.getStringExtra("url"), tap.getStringExtra("url"));
		// The flag is the string "true", not a boolean extra.
		assertEquals("true", tap.getStringExtra("isnoti"));

		TaobaoActivity page = page(tap);
		// A page opened from the notification hides share.
		assertFalse(page.findViewById(R.id.web_share).isShown());
		// From such a page, exit opens HomeActivity and finishes the page.
		page.findViewById(R.id.web_exit).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
