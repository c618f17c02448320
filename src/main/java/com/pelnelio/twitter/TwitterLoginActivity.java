/*
 * Shows a full-screen webview of the URL passed in the "url" extra, a Twitter authorization page
 * when opened by TwitterOAuthActivity. When a redirect reaches the configured callback URL, that
 * URL is handed to TwitterOAuthActivity as intent data so it can read the oauth_verifier.
 */
package com.pelnelio.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnelio.wtf2015.R;

public class TwitterLoginActivity extends Activity {

	private WebView twitterLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);

		twitterLogin = (WebView) findViewById(R.id.twitter_login_view);
		twitterLogin.getSettings().setLoadWithOverviewMode(true);
		twitterLogin.getSettings().setJavaScriptEnabled(true);
		twitterLogin.getSettings().setLoadsImagesAutomatically(true);
		twitterLogin.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		twitterLogin.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		twitterLogin.getSettings().setSupportZoom(true);
		twitterLogin.getSettings().setBuiltInZoomControls(true);

		// A missing "url" extra gives null here, since no default is supplied.
		twitterLogin.loadUrl(getIntent().getStringExtra("url"));
		twitterLogin.setWebViewClient(new Callback());
	}

	/*
	 * Watches the URLs the webview is about to load and, once the login page
	 * redirects to the callback URL, hands that URL to the twitter oauth
	 * activity.
	 */
	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isOverride = false;
			// This is a substring match, so the callback URL may appear anywhere in the redirect,
			// query string included.
			if (url.contains(getString(R.string.twitter_callback_url))) {

				Uri uri = Uri.parse(url);
				Intent mIntent = new Intent(getApplicationContext(),
						TwitterOAuthActivity.class);
				mIntent.setData(uri);
				setResult(RESULT_OK, mIntent);
				startActivity(mIntent);
				// Returning true keeps the webview from loading the callback URL itself, while
				// every other URL loads normally.
				isOverride = true;
			}
			return isOverride;
		}
	}
}
