package com.pelnelio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities
{
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Place here your
															// Google project
															// number

	public static final String SERVER_URL = "http://connect.example/push/5810/registerforpush";
																			

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "Acme GCM";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "Your device is now registered with Google Cloud Messaging";

	/* DISPLAY MESSAGE ON SCREEN */
	public static void displayMessage(Context context, String message)
	{
		// Receivers must register for DISPLAY_MESSAGE_ACTION and read the text with EXTRA_MESSAGE
		// as the key.
		Intent intent=new Intent(DISPLAY_MESSAGE_ACTION);		
		//Pass the values to the intent
		intent.putExtra(EXTRA_MESSAGE, message);
		// sendBroadcast returns before any receiver runs.
		context.sendBroadcast(intent);
	}

	/**
	 * True on API level 21 and above.
	 */
	public static boolean isLollipopOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
