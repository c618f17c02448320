/*
 * Shows an ongoing status-bar notification with a fixed title, later swaps its text for a loading
 * message, and finally removes it. createNotification must run first, because it sets the manager,
 * notification, title and pending intent that progressUpdate and completed reuse.
 */
package com.pelnelio.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelnelio.utils.LogUtil;
import com.pelnelio.wtf2015.R;

public class NotificationHelper {

	private static final String TAG = "NotificationHelper";
	/**
	 * The same id is used by notify and cancel, so each call replaces or removes the one entry.
	 */
	private int NOTIFICATION_ID = 1;

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	private Context mContext;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public void createNotification(String text) {
		LogUtil.d(TAG, "createNotification");
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);

		int icon = R.drawable.spinner;
		mContentTitle = "Pelnelio";
		CharSequence contentText = text;

		final Intent notificationIntent = new Intent();
		mContentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		mNotification = new NotificationCompat.Builder(mContext).setSmallIcon(icon).setTicker("")
				.setContentTitle(mContentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();

		// Plain assignment overwrites any flags set by build(), leaving only ongoing, so the user
		// cannot clear the entry before completed cancels it.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	public void progressUpdate(int percentageComplete) {

		CharSequence contentText = "Loading....";
		// Reuses the title and pending intent stored by createNotification, and posting under the
		// same id updates the entry in place.
		mNotification.setLatestEventInfo(mContext, mContentTitle, contentText,
				mContentIntent);

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
