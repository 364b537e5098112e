/*
 * Reads the alarm's title, url and code extras, builds a TaobaoActivity intent wrapped in a
 * PendingIntent, and posts it as a notification. The code serves as both the PendingIntent request
 * code and the notification id, so each reminder has its own, and a second alarm with the same
 * code replaces the first.
 */
package com.ixmerex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hz.jiukuaijiu.TaobaoActivity;
import com.ixmerex.kuaipai.R;

/**
 * Receives the start-time alarm that HomeActivity.SetAlarm sets and posts a notification whose tap
 * opens the item in TaobaoActivity.
 */
public class JuReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		// Falls back to 0 when the extra is missing, so all such alarms share one notification.
		int code = intent.getIntExtra("code", 0);
		Intent open = new Intent(context, TaobaoActivity.class);
		open.putExtra("url", intent.getStringExtra("url"));
		// Marks the page as opened from a notification: no share, and exit goes to HomeActivity.
		open.putExtra("isnoti", "true");
		// Needed to start an activity from a receiver's context.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, code, open,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String remain = context.getString(R.string.goodremain);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from API 26 on; creating the same channel again on later alarms is
			// allowed.
			nm.createNotificationChannel(new NotificationChannel("remind", remain,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "remind");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(remain)
				.setContentText(context.getString(R.string.receivercont, title))
				.setContentIntent(pi).setAutoCancel(true);
		nm.notify(code, builder.build());
	}
}
