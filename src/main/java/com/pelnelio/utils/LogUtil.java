package com.pelnelio.utils;

import android.util.Log;

/**
 * Debug logging in one place.
 */
public class LogUtil {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
