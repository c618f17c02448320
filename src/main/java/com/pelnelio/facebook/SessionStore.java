package com.pelnelio.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the legacy Facebook session's access token and expiry in private shared preferences, so a
 * login survives a restart.
 */
public class SessionStore {

	private static final String PREFS = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	static boolean save(Facebook session, Context context) {
		return getPrefs(context).edit().putString(TOKEN, session.getAccessToken())
				.putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	/**
	 * Gives the session the saved token and expiry; true when that makes it valid.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences prefs = getPrefs(context);
		session.setAccessToken(prefs.getString(TOKEN, null));
		session.setAccessExpires(prefs.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	static void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
