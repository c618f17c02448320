/*
 * An IntentService that posts a fixed reminder notification on its worker thread. It reads an int
 * row id extra and wraps an activity intent carrying that id as NotifID in a PendingIntent. It
 * then notifies under the same id, using the Notification constructor and setLatestEventInfo.
 */
package com.pelnelio.umf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.wtf2015.R;

public class DisplayNotificationService extends IntentService
{

	DatabaseHandler dh;

	/**
	 * The system instantiates the service through this no-argument constructor; "Alarm" names the
	 * worker thread.
	 */
	public DisplayNotificationService()
	{
		super("Alarm");

	}

	public DisplayNotificationService(String name)
	{
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		dh = new DatabaseHandler(DisplayNotificationService.this);

		Log.i("In the on handle...", "msdhjsrklhjgrl");
		// DATA from previous Intent
		int id = intent.getIntExtra("com.key.todo_long", -1); // receive data using EXTRAS

		Log.i("In the on handle...2", "msdhjsrklhjgrl");
		int notifID = id;

		Intent myIntent = new Intent("com.e25.k12.Splashscreen");

		myIntent.putExtra("NotifID", notifID);

		// The row id is the request code, so each row's notification opens with its own NotifID.
		PendingIntent detailsIntent = PendingIntent.getActivity(DisplayNotificationService.this, notifID, myIntent, 0);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Customise Notification

		Notification notif = new Notification(R.drawable.arrow_menu, "Task due", System.currentTimeMillis());

		CharSequence from = "K12 - Project Task Reminder";
		CharSequence message = "Wede goda......ela ela";

		notif.setLatestEventInfo(DisplayNotificationService.this, from, message, detailsIntent);

		notif.vibrate = new long[] { 100, 250, 100, 500};

		// Because the same id serves as request code and notification id, a repeat for the same
		// row replaces the earlier notification.
		nm.notify(notifID, notif);
	}

}
