package com.pelnelio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.pelnelio.TestSupport;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.twitter.TwitterUtils;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import twitter4j.auth.AccessToken;

/** Shared steps of the fan wall, comments, Twitter and counter tests. */
public class SocialScreens {

	/** The stand-in's own data, no linked account, and the URL list Splash fills. */
	public static void start() throws Exception {
		TestSupport.serverUp();
		TwitterApp.resetTwitter(); // else it keeps the last test's preferences
		WSClient.populateUrlList("http://localhost:8099/client/", "imei", "model", "15");
	}

	/** MainActivity with the drawer row at index (0 = Home) opened. */
	public static ActivityController<MainActivity> openRow(int index) throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(null, index, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper, and lets worker threads finish, until done. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("screen did not settle", done.getAsBoolean());
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A GET on the stand-in server, under artist_url. */
	public static JSONObject get(String path) {
		try {
			return new JSONObject(new String(new URL("http://localhost:8099/client/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** As SettingsActivity's Facebook link stores the user. */
	public static void linkFacebook() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("com.fb.linkedfb", true).putString("USERNAME", "Ann Fan")
				.putString("PROFILEPIC", "http://localhost:8099/client/files/avatar2.png").commit();
	}

	/** As the Twitter login stores the token of the stand-in's user fan_robin. */
	public static void linkTwitter() {
		TwitterUtils.storeAccessToken(RuntimeEnvironment.getApplication(), new AccessToken("2001-stubaccesstoken", "secret"));
	}
}
