package com.pelnelio.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.pelnelio.wtf2015.R;

import java.net.MalformedURLException;
import java.net.URL;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Runs the login. It fetches a request token and opens the login page, then exchanges the returned
 * verifier for an access token, which it stores.
 */
public class TwitterOAuthActivity extends Activity {

	private static final String REQUEST_TOKEN = "request_token";
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private String mCallbackURL;
	private AccessToken mAccessToken;
	private TwitterSession mSession;
	private TwitterApp mTwitterApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_oauth);

		mCallbackURL = getString(R.string.twitter_callback_url);
		mTwitter = TwitterUtils.getTwitterInstance(this);
		mSession = new TwitterSession(getApplicationContext());
		mTwitterApp = TwitterApp.getTwitterLogin();
		// Runs on the first creation only; a recreated activity keeps the restored request token
		// and the login page already opened for it.
		if (savedInstanceState == null)
			startAuthorize();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the request token across recreation, since the exchange in onNewIntent needs the
		// same token the user authorized.
		outState.putSerializable(REQUEST_TOKEN, mRequestToken);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mRequestToken = (RequestToken) savedInstanceState
				.getSerializable(REQUEST_TOKEN);
	}

	/*
	 * Obtains a temporary request token from Twitter and opens its
	 * authorization URL in the login webview.
	 */
	public void startAuthorize() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				String twitter_authentication_url = null;
				try {
					// Clears any access token left on the shared instance before a new request
					// token is fetched.
					mTwitter.setOAuthAccessToken(null);
					mRequestToken = mTwitter
							.getOAuthRequestToken(mCallbackURL);
					twitter_authentication_url = mRequestToken
							.getAuthorizationURL();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				// Stays null when the request fails, and onPostExecute then opens no login page.
				return twitter_authentication_url;
			}

			@Override
			protected void onPostExecute(String url) {
				if (url != null) {
					Intent intent = new Intent(getApplicationContext(),
							TwitterLoginActivity.class);
					intent.putExtra("url", url);
					TwitterOAuthActivity.this.startActivity(intent);
				}

			}
		};
		task.execute();
	}

	/*
	 * Receives the callback URL after the user has authorized the application
	 * and exchanges the temporary request token and the oauth_verifier for an
	 * access token.
	 */

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null && intent.getData() != null) {
			// Data that does not start with the callback URL is ignored.
			if (intent.getData().toString().startsWith(mCallbackURL)) {
				// This is null when the parameter is absent, and it is passed on unchanged.
				final String verifier = intent.getData().getQueryParameter(
						"oauth_verifier");

				AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
					@Override
					protected AccessToken doInBackground(String... params) {
						AccessToken token = null;
						try {
							// mRequestToken must be the token from startAuthorize, or the one
							// restored from saved state.
							mAccessToken = mTwitter.getOAuthAccessToken(
									mRequestToken, params[0]);
							token = mAccessToken;
						} catch (TwitterException e) {
							e.printStackTrace();
						}
						return token;
					}

					@Override
					protected void onPostExecute(AccessToken accessToken) {
						if (accessToken != null) {
							showToast("Login Success..");
							// Stores the token and finishes the activity before the shared
							// instance is given the token.
							successOAuth(accessToken);
							mTwitter.setOAuthAccessToken(mAccessToken);
							mTwitterApp.processToken("");
						} else {
							showToast("Login Error..");
						}
					}
				};
				task.execute(verifier);
			}
		}

	}

	/**
	 * Called after the access token is obtained successfully; stores it and
	 * closes the activity.
	 * 
	 * @param accessToken
	 *            the obtained access token
	 */
	private void successOAuth(AccessToken accessToken) {
		TwitterUtils.storeAccessToken(this, accessToken);
		mTwitterApp = TwitterApp.getTwitter(getApplicationContext(),
				getString(R.string.twitter_consumer_key),
				getString(R.string.twitter_secret_key));

		try {
			// On a MalformedURLException the session is not stored, but the activity still
			// finishes.
			mSession.storeAccessToken(accessToken, mTwitterApp.getUsername(),
					new URL(mTwitterApp.getProfileImage()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		finish();
	}

	/**
	 * Show toast for any error message / response message
	 * 
	 * @param message
	 *            the text to show
	 */
	private void showToast(String message) {
		Toast.makeText(TwitterOAuthActivity.this, message, Toast.LENGTH_SHORT)
				.show();
	}
}
