/*
 * Robolectric tests of app start-up. The launcher activity fetches update data and the lineup from
 * the local FestivalServer, stores them in shared preferences and the database, and opens
 * MainActivity. setUp starts the server and grants the phone-state and location permissions;
 * tearDown starts the server again so a test that stopped it does not leave the next test without
 * one. Each test launches through Start, then checks the next activity, the stored update JSON and
 * the show or artist counts.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelnelio.Start;
import com.pelnelio.TestSupport;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.UrlList;
import com.pelnelio.webservice.WSClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		FestivalServer.start();
	}

	/** Launches the manifest's launcher activity and returns the screen it opens, or null. */
	private Intent launch() throws Exception {
		// The intent comes from the package manager, so this follows whichever activity the
		// manifest marks as the launcher; a null result means no next screen was opened.
		return Start.waitForNextActivity(app, Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
	}

	@Test
	public void launchStoresTheServersLineupAndOpensHome() throws Exception {
		Intent next = launch();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString("com.update.json.key", null));
		// The server's lineup yields 12 shows.
		assertEquals(12, new DatabaseHandler(app).getAllShow().size());
		MainActivity main = (MainActivity) Start.launch(next);
		assertTrue(main.getSupportFragmentManager().findFragmentById(com.pelnelio.wtf2015.R.id.content_frame) instanceof HomeActivity);
	}

	@Test
	public void launchLeftAtOnceStillStoresTheServersLineup() throws Exception {
		// the user backs out of the splash screen at once
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();

		// Even with the splash destroyed straight away, MainActivity still follows and all 12
		// shows are saved.
		assertEquals(MainActivity.class.getName(), Start.waitForNextActivity(app, splash).getComponent().getClassName());
		assertEquals(12, new DatabaseHandler(app).getAllShow().size());
	}

	@Test
	public void launchWhoseLineupFailsFetchesItAgainNextTime() throws Exception {
		// The first lineup has an update list in a form the processing is not expected to handle.
		// The second launch deletes show 101, and the 12 − 1 = 11 result shows the full lineup was
		// fetched again.
		FestivalServer.setData("lineup.json", "{\"shows\":{\"updateShowList\":[1]}}");
		launch();
		FestivalServer.setData("lineup.json", "{\"shows\":{\"deleteShowList\":[\"101\"]}}");
		launch();

		assertEquals(11, new DatabaseHandler(app).getAllShow().size());
	}

	@Test
	public void urlListIsFilledForAModelNameWithASpace() {
		// A model name containing a space must still produce the video URL under the server base.
		WSClient.populateUrlList(app.getString(com.pelnelio.wtf2015.R.string.artist_url), "1", "Acme X1", "5.0");

		assertEquals("http://localhost:8099/client/videos/", UrlList.getInstance().getVideoUrl());
	}

	@Test
	public void offlineLaunchLoadsTheBundledLineupAndOpensHome() throws Exception {
		// With the server down, no update JSON is stored, and the 8 artists come from the lineup
		// bundled with the app.
		FestivalServer.stop();

		Intent next = launch();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("com.update.json.key", null));
		assertEquals(8, new DatabaseHandler(app).getAllArtists().size());
	}

	@Test
	public void forcedUpdateShowsTheNoticeInsteadOfTheApp() throws Exception {
		// The stored update has app version 1 with force_update 0. The server's copy is the same
		// text with version 2 and force_update 1, so only those two fields differ.
		String update = "{\"lineup_update\":{\"version_id\":\"1\"},\"app_update\":{\"android_app_version\":\"1\",\"android_force_update\":\"0\",\"android_updated_link\":\"\"}}";
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.update.json.key", update).commit();
		FestivalServer.setData("update.json", update.replace("\"android_app_version\":\"1\",\"android_force_update\":\"0\"", "\"android_app_version\":\"2\",\"android_force_update\":\"1\""));

		// A forced update opens no next screen, and the notice dialog is shown instead.
		assertNull(launch());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("There is a new version of this application"));
	}
}
