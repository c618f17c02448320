package com.pelnelio.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * The shared legacy Facebook session and the user's profile fields that the Graph "me" request
 * fills in.
 */
public class FBUtility {

	private static FBUtility sInstance;

	/** The user's Facebook id; static, because some screens read it without an instance. */
	public static String userUID;

	public Facebook mFacebook;
	public AsyncFacebookRunner mAsyncRunner;
	public String name;
	/** The profile picture URL. */
	public String url;

	private FBUtility(String appId) {
		mFacebook = new Facebook(appId);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	}

	/**
	 * Returns the shared instance, created with the first caller's app id.
	 */
	public static synchronized FBUtility getInstance(String appId) {
		if (sInstance == null)
			sInstance = new FBUtility(appId);
		return sInstance;
	}
}
