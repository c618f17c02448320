/*
 * Turns an alarm broadcast into a show reminder. onReceive accepts only intents whose action is
 * "alarm", stores the intent and context in fields, reads the row id extra and calls
 * showNotification. showNotification looks up that row's schedule entry in the database and builds
 * text from the artist name, showtime and display name. It then posts a notification whose tap
 * launches an activity intent carrying the row id as NotifID. Nothing is posted when the lookup
 * returns no entries or the "notification" preference is false.
 */
package com.pelnelio.umf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.utils.CommonUtilities;
import com.pelnelio.utils.LogUtil;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver

{
	private static final String TAG = "AlarmReceiver";

	Intent intent;
	Context context;
	/**
	 * Row id from the alarm's long extra, cast to int, or -1 when the extra is missing;
	 * showNotification uses it for the database lookup.
	 */
	int row;
	DatabaseHandler dh;

	SharedPreferences notification;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Checking for a null action first avoids a NullPointerException, and broadcasts with any
		// other action are ignored.
		if (intent.getAction() != null && intent.getAction().equals("alarm"))
		{

			// showNotification reads these fields instead of taking parameters, so they must be
			// set before it is called.
			this.intent = intent;
			this.context = context;

			/*** EXTRA to receive data ***/

			row = (int) intent.getLongExtra("com.key.todo_long", -1);


			/* Show Notification */
			showNotification();

		}

	}

	public void showNotification()

	{

		LogUtil.d(TAG, "showNotification");
		dh = new DatabaseHandler(context);
		// EXTRA from Intent data (stored as a long by the alarm sender)
		int id = (int) intent.getLongExtra("com.key.todo_long", -1);

		int notifID = id;

		
		notification = PreferenceManager.getDefaultSharedPreferences(context);

		Intent myIntent = new Intent("com.pelnelio.ui.SplashActivity");

		myIntent.putExtra("NotifID", notifID);

		// The row id is the request code, so each reminder's notification opens with its own
		// NotifID.
		PendingIntent detailsIntent = PendingIntent.getActivity(context, notifID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		
		// Only the first entry of the result is used, and an empty list means no notification.
		ArrayList<PUserLineup> umfArtistForAlarms = dh.getUserScheduleAlarmTime(row);

		// The preference defaults to true, so reminders show unless the setting has been stored as
		// false.
		if (umfArtistForAlarms.size() > 0 && notification.getBoolean("notification", true))
		{
			
			PUserLineup umfArtistForAlarm  = umfArtistForAlarms.get(0);
			String notificationText = umfArtistForAlarm.getArtistData().getArtistName() + " is performing at " + umfArtistForAlarm.getArtistData().getShowtime() + " at " + umfArtistForAlarm.getDisplayName();
			// Lollipop and later get the white icon variant.
			int smallIcon = CommonUtilities.isLollipopOrHigher() ? R.drawable.ic_notify_white : R.drawable.ic_notify;
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
							.setSmallIcon(smallIcon)
							.setContentTitle("Wharehouse 2014 Show Reminder")
							.setContentText(notificationText)
							.setVibrate(new long[] { 100, 250, 100, 500})
							.setContentIntent(detailsIntent);
			// The row id is also the notification id, so a second reminder for the same row
			// replaces the first instead of stacking.
			nm.notify(notifID, mBuilder.build());
		}
	}

}
