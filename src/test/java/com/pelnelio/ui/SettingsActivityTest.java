/*
 * Robolectric tests of the settings screen, which is the fragment opened for row 14 of the main
 * activity's menu. setUp opens it fresh for every test and also fetches the default shared
 * preferences. The first test clicks the Facebook and notification toggles and checks both the
 * button labels and the stored values. The second test walks the Twitter OAuth flow across three
 * activities, running Screens.settle between steps, then unlinks and checks that the stored token
 * is gone.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.net.HttpURLConnection;
import java.net.URL;

import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.twitter.TwitterLoginActivity;
import com.pelnelio.twitter.TwitterOAuthActivity;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * All three fields are rebuilt by setUp before every test, so no test sees another test's
	 * views or clicks.
	 */
	private MainActivity main;
	private View settings;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		main = Screens.openApp();
		// openRow returns the fragment, but only its root view is kept, and every findViewById
		// below searches inside that view.
		settings = Screens.openRow(main, 14).getView();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
	}

	@Test
	public void eachToggleChangesWhatItSaysAndWhatItStores() {
		assertTrue(((TextView) settings.findViewById(R.id.txtlastupdate)).getText().toString().startsWith("Last update: "));
		Button facebook = (Button) settings.findViewById(R.id.stn_btn_togglefb);
		ToggleButton notifications = (ToggleButton) settings.findViewById(R.id.btn_notifi_toggle);

		// After the first click, the flag, the user name and the picture URL are all expected in
		// the preferences; after the second click, only the flag is checked again.
		facebook.performClick();
		assertEquals("UNLINK FACEBOOK", facebook.getText().toString());
		assertTrue(prefs.getBoolean(SettingsActivity.KEY_ISFBLINKED, false));
		assertEquals("Festival Fan", prefs.getString("USERNAME", null));
		assertEquals("https://localhost:1/avatar1.png", prefs.getString("PROFILEPIC", null));
		facebook.performClick();
		assertEquals("LINK FACEBOOK", facebook.getText().toString());
		assertFalse(prefs.getBoolean(SettingsActivity.KEY_ISFBLINKED, true));

		// The toggle starts checked, so one click turns the stored "notification" flag off and
		// shows the toast.
		assertTrue(notifications.isChecked());
		notifications.performClick();
		assertFalse(prefs.getBoolean("notification", true));
		assertEquals("Notification on/off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterLoginThroughTheStandInIsUsedAndUnlinkForgetsIt() throws Exception {
		Button twitter = (Button) settings.findViewById(R.id.stn_btn_toggletwitter);
		assertEquals("LINK TWITTER", twitter.getText().toString());
		twitter.performClick();
		// Robolectric records started activities without launching them, so the OAuth activity is
		// built by hand from the intent that the settings click started.
		ActivityController<TwitterOAuthActivity> oauth = Robolectric.buildActivity(TwitterOAuthActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Intent loginPage = null;
		// Runs at most 50 settle rounds. The assignment inside the condition keeps the login page
		// intent once it appears and ends the loop.
		for (int i = 0; i < 50 && (loginPage = shadowOf(main.getApplication()).getNextStartedActivity()) == null; i++)
			Screens.settle();
		oauth.recreate(); // turned while the login page is open: the same request token, no second page
		for (int i = 0; i < 10; i++)
			Screens.settle();
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		TwitterLoginActivity page = Robolectric.buildActivity(TwitterLoginActivity.class, loginPage).setup().get();
		WebView web = (WebView) page.findViewById(R.id.twitter_login_view);
		String authorize = shadowOf(web).getLastLoadedUrl();
		// The authorize URL must point at the local server on port 8099 and carry the request
		// token as its query.
		assertTrue(authorize.startsWith("http://localhost:8099/twitter/oauth/authorize?oauth_token="));

		// The WebView loads nothing here: follow the stand-in's redirect to the callback as it would.
		HttpURLConnection c = (HttpURLConnection) new URL(authorize).openConnection();
		// Redirects are turned off so that the Location header, which holds the callback URL, can
		// be read and passed to the WebView client; a true result means the client took over that
		// URL itself.
		c.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
		oauth.newIntent(shadowOf(page).getNextStartedActivity()); // singleTask: the running login receives it
		// Waits at most 50 settle rounds for the button label to switch, since the label changes
		// only after the login completes.
		for (int i = 0; i < 50 && !twitter.getText().toString().equals("Logout from Twitter"); i++)
			Screens.settle();

		assertEquals("Login Success..", ShadowToast.getTextOfLatestToast());
		assertEquals("Logout from Twitter", twitter.getText().toString());
		assertEquals("fan_robin", TwitterApp.getTwitterLogin().getUsername()); // read with the new token

		twitter.performClick();

		assertEquals("LINK TWITTER", twitter.getText().toString());
		// Asking TwitterApp again with empty strings must report no access token, which shows that
		// unlinking cleared more than the button label.
		assertFalse(TwitterApp.getTwitter(main, "", "").hasAccessToken());
		assertFalse(prefs.contains("twitter_user_token"));
	}
}
