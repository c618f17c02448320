package com.pelnelio.twitter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * The user's Twitter account, one instance for the whole process, so the listener a screen sets and
 * the processToken call at the end of TwitterOAuthActivity meet on the same object. The token lives
 * in TwitterSession, the one store; this class keeps a twitter4j client that follows it.
 */
public class TwitterApp {

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private static TwitterApp sInstance;

	private final Context mContext;
	private final TwitterSession mSession;
	private Twitter mTwitter;
	/** The stored token mTwitter was built with. */
	private AccessToken mTwitterToken;
	private TwDialogListener mListener;

	private TwitterApp(Context context) {
		mContext = context.getApplicationContext();
		mSession = new TwitterSession(mContext);
	}

	/**
	 * Returns the shared instance, creating it first if needed. The consumer key and secret are
	 * always the app's own (R.string.twitter_consumer_key/twitter_secret_key), which the callers
	 * pass; the arguments are not used.
	 */
	public static synchronized TwitterApp getTwitter(Context context, String consumerKey,
			String secretKey) {
		if (sInstance == null)
			sInstance = new TwitterApp(context);
		return sInstance;
	}

	/**
	 * The shared instance's twitter4j client. The shared instance must exist.
	 */
	public static synchronized Twitter getTwitter() {
		return sInstance.client();
	}

	/**
	 * The shared instance, or null before getTwitter(Context, String, String) has created it.
	 */
	public static synchronized TwitterApp getTwitterLogin() {
		return sInstance;
	}

	/**
	 * Drops the shared instance; the stored token stays.
	 */
	public static synchronized void resetTwitter() {
		sInstance = null;
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getAccessToken() != null;
	}

	/**
	 * The screen name, "" until processToken has fetched it.
	 */
	public String getUsername() {
		return mSession.getUsername();
	}

	/**
	 * The profile image URL, "" until processToken has fetched it.
	 */
	public String getProfileImage() {
		return mSession.getProfileImage();
	}

	/**
	 * Stores the token, or with null logs out: the store forgets the token and the user.
	 */
	public void setAccessToken(AccessToken accessToken) {
		if (accessToken == null)
			mSession.resetAccessToken();
		else
			mSession.storeToken(accessToken);
	}

	public void resetAccessToken() {
		setAccessToken(null);
	}

	/**
	 * Starts the login screen. The context may be the application's, hence a new task.
	 */
	public void authorize() {
		Intent intent = new Intent(mContext, TwitterOAuthActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Called on the UI thread once TwitterOAuthActivity has stored the token (the argument is not
	 * used). Fetches the screen name and profile image off the UI thread, stores them, then calls
	 * the listener, if one is set, on the UI thread: onComplete with the screen name, or onError.
	 */
	public void processToken(String callbackUrl) {
		final Twitter twitter = client();
		new AsyncTask<Void, Void, User>() {

			private TwitterException mError;

			@Override
			protected User doInBackground(Void... params) {
				try {
					User user = twitter.verifyCredentials();
					mSession.storeUser(user.getScreenName(), user.getProfileImageURL());
					return user;
				} catch (TwitterException e) {
					mError = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(User user) {
				if (mListener == null)
					return;
				if (user != null)
					mListener.onComplete(user.getScreenName());
				else
					mListener.onError(mError.getMessage());
			}
		}.execute();
	}

	/**
	 * Follows the user; false on any Twitter error.
	 */
	public boolean follow(String screenName) {
		try {
			client().createFriendship(screenName);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Retweets the status; false on any Twitter error, such as an earlier retweet.
	 */
	public boolean reTwitte(long statusId) {
		try {
			client().retweetStatus(statusId);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Favourites the status; false on any Twitter error, such as an earlier favourite.
	 */
	public boolean setFavorite(long statusId) {
		try {
			client().createFavorite(statusId);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The user's recent tweets, read with the user's token; null without a token or on failure,
	 * and callers then fall back to the app's own token.
	 */
	public List<Status> getUserTimeline(String screenName) {
		if (!hasAccessToken())
			return null;
		try {
			return client().getUserTimeline(screenName);
		} catch (TwitterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void updateStatus(String status) throws TwitterException {
		client().updateStatus(status);
	}

	/**
	 * The client for the stored token. It is rebuilt whenever the store holds another token than
	 * the one it was built with, so a login or logout through any class reaches it.
	 */
	private synchronized Twitter client() {
		AccessToken stored = mSession.getAccessToken();
		boolean changed = stored == null ? mTwitterToken != null : !stored.equals(mTwitterToken);
		if (mTwitter == null || changed) {
			mTwitter = TwitterUtils.getTwitterInstance(mContext);
			mTwitterToken = stored;
		}
		return mTwitter;
	}
}
