package com.pelnelio.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.URL;

import twitter4j.auth.AccessToken;

/**
 * The app's one store of the user's Twitter login, in the default shared preferences: the access
 * token, plus the screen name and profile image that TwitterApp.processToken fetches. TwitterUtils
 * and TwitterApp read and write it through this class only.
 */
public class TwitterSession {

	/**
	 * Keys in the default shared preferences.
	 */
	private static final String TOKEN = "twitter_user_token";
	private static final String TOKEN_SECRET = "twitter_user_token_secret";
	private static final String USERNAME = "twitter_user_name";
	private static final String PROFILE_IMAGE = "twitter_user_image";

	private final SharedPreferences mPrefs;

	public TwitterSession(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void storeAccessToken(AccessToken accessToken, String username, URL image) {
		// commit blocks until the write reaches storage.
		mPrefs.edit().putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret())
				.putString(USERNAME, username)
				.putString(PROFILE_IMAGE, image.toString()).commit();
	}

	/**
	 * Forgets the token and the user, for every reader of the store.
	 */
	public void resetAccessToken() {
		mPrefs.edit().remove(TOKEN).remove(TOKEN_SECRET).remove(USERNAME)
				.remove(PROFILE_IMAGE).commit();
	}

	void storeToken(AccessToken accessToken) {
		mPrefs.edit().putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret()).commit();
	}

	/**
	 * A null value removes its key.
	 */
	void storeUser(String username, String image) {
		mPrefs.edit().putString(USERNAME, username).putString(PROFILE_IMAGE, image).commit();
	}

	/**
	 * Null when no token is stored.
	 */
	AccessToken getAccessToken() {
		String token = mPrefs.getString(TOKEN, null);
		String secret = mPrefs.getString(TOKEN_SECRET, null);
		if (token == null || secret == null)
			return null;
		return new AccessToken(token, secret);
	}

	/**
	 * "" until processToken has fetched it.
	 */
	String getUsername() {
		return mPrefs.getString(USERNAME, "");
	}

	/**
	 * "" until processToken has fetched it.
	 */
	String getProfileImage() {
		return mPrefs.getString(PROFILE_IMAGE, "");
	}
}
