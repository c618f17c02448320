package com.pelnelio.twitter;

import android.content.Context;

import com.pelnelio.wtf2015.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils {

	/**
	 * A new client with the app's consumer key and the stored user token, if any. It is built
	 * fresh on each call, because twitter4j throws on a second setOAuthConsumer on one instance.
	 */
	public static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_secret_key));
		AccessToken accessToken = new TwitterSession(context).getAccessToken();
		if (accessToken != null)
			twitter.setOAuthAccessToken(accessToken);
		return twitter;
	}

	/**
	 * Writes the token to the one store, TwitterSession.
	 */
	public static void storeAccessToken(Context context, AccessToken accessToken) {
		new TwitterSession(context).storeToken(accessToken);
	}
}
