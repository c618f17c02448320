package com.pelnelio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.pelnelio.TestSupport;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.twitter.TwitterUtils;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import twitter4j.auth.AccessToken;

/** Opens the app as a user does (Home loads the lineup from the stand-in) and finds what is on screen. */
public class Screens {

	static final String BASE = "http://localhost:8099/client/";
	private static MainActivity main;

	private static final TimeZone ZONE = TimeZone.getDefault();

	/** The stand-in up (serverUp) and the app's drawer host open on Home. */
	static MainActivity openApp() throws Exception {
		serverUp();
		return host();
	}

	public static void settle() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static Fragment openRow(MainActivity main, int position) throws Exception {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position - 1, 0);
		settle();
		return shown(main);
	}

	/** Home's date button, then the Lineup's first row: Neon Harbour, the last show on the Main Stage. */
	static View openHeadliner(MainActivity main) throws Exception {
		main.selectItem(1);
		settle();
		shown(main).getView().findViewById(R.id.btnDate1).performClick();
		settle();
		((ListView) shown(main).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		settle();
		return shown(main).getView();
	}

	/** The first view under root showing exactly this text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Sets the clock's zone so that now reads noon on the 9th, the festival day's date (day "18"). */
	static void festivalDayNoon() {
		Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		noon.set(Calendar.DAY_OF_MONTH, 9);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		TimeZone.setDefault(new SimpleTimeZone((int) (noon.getTimeInMillis() - System.currentTimeMillis()), "FestivalDay"));
	}

	/**
	 * Whether the festival day is still ahead at festivalDayNoon's clock: reminders compare month,
	 * day and time (not the year), and the festival is on 9 August.
	 */
	static boolean festivalAhead() {
		return Calendar.getInstance().get(Calendar.MONTH) <= Calendar.AUGUST;
	}

	static void restoreClock() {
		TimeZone.setDefault(ZONE);
	}

	/** The reminder time the app uses for a day "18" show starting at hour:minute, to the second. */
	static long reminderSecond(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2015, Calendar.AUGUST, 9, hour, minute - 5, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** The stand-in's own data, no linked account, the clock's zone, and the URL list that the launch fills from it. */
	public static void serverUp() throws Exception {
		TestSupport.serverUp();
		TimeZone.setDefault(ZONE);
		TwitterApp.resetTwitter(); // else it keeps the last test's preferences
		WSClient.populateUrlList(BASE, "", "", "");
		main = null;
	}

	/** Taps the drawer row of a screen (1 Home ... 14 Settings) in the app's drawer host. */
	static Fragment openRow(int position) throws Exception {
		return openRow(host(), position);
	}

	/** The app's drawer host, opened once a test, after Home's lineup update (its worker keeps the database busy). */
	private static MainActivity host() throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			FutureTask<Void> afterIt = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(afterIt);
			afterIt.get(30, TimeUnit.SECONDS);
			settle();
		}
		return main;
	}

	/** MainActivity with the drawer row at index (0 = Home) opened. */
	public static ActivityController<MainActivity> startOnRow(int index) throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(null, index, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper, as the app would, until the condition holds (or about 10 s pass). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and its clock, and lets worker threads finish, until done. */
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

	/** A GET on the stand-in server, to read what it stored. */
	static String get(String path) {
		try (InputStream in = new URL(BASE + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static JSONObject getJson(String path) {
		try {
			return new JSONObject(get(path));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** As SettingsActivity's Facebook link stores the user. */
	public static void linkFacebook() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("com.fb.linkedfb", true).putString("USERNAME", "Ann Fan")
				.putString("PROFILEPIC", BASE + "files/avatar2.png").commit();
	}

	/** As the Twitter login stores the token of the stand-in's user fan_robin. */
	public static void linkTwitter() {
		TwitterUtils.storeAccessToken(RuntimeEnvironment.getApplication(), new AccessToken("2001-stubaccesstoken", "secret"));
	}
}
