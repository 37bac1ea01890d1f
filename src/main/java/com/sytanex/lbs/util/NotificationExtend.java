/*
 * Posts one ongoing, low-importance notification whose tap reopens the activity that created it.
 */
package com.sytanex.lbs.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sytanex.lbs.core.R;

/**
 * The app's ongoing notification, shown while the main screen is open.
 */
public class NotificationExtend {
	public static NotificationManager notificationManager;
	private final Activity context;

	public NotificationExtend(Activity context) {
		this.context = context;
	}

	public void showNotification() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String name = context.getString(R.string.app_name);
		// Creating a channel whose id "lbs" already exists adds no second channel, so this method
		// can be called again.
		notificationManager.createNotificationChannel(new NotificationChannel("lbs", name,
				NotificationManager.IMPORTANCE_LOW));
		// The intent targets the caller's own class, so when called from the main screen it
		// reopens the main screen.
		Intent intent = new Intent(context, context.getClass());
		Notification notification = new Notification.Builder(context, "lbs")
				.setSmallIcon(R.drawable.notification_icon).setContentTitle(name)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The fixed id 0 makes a repeat call replace the notification instead of adding another
		// one.
		notificationManager.notify(0, notification);
	}
}
