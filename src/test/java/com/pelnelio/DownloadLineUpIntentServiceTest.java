/*
 * Tests the lineup download through DownloadLineUpIntentService and LineupProcessor against the
 * local FestivalServer. Each test starts from TestSupport.serverUp, which gives it a running
 * server, the server's reset data and a new database, so the counts asserted here come from the
 * server's own lineup. A good download stores 8 artists and 12 shows. A server that is down, or a
 * lineup body missing its version, leaves the show table empty and makes getLineup return false.
 */
package com.pelnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.ui.lineup.LineupProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadLineUpIntentServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
	}

	@After
	public void tearDown() {
		// Some tests stop the server, so it is started again here for whatever runs next.
		FestivalServer.start();
	}

	@Test
	public void serviceStartedByIntentStoresTheLineup() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("com.umf.artistlineup3", 1).commit();
		Intent intent = new Intent(context, DownloadLineUpIntentService.class);
		// create() gives the service its context, and onHandleIntent is then called directly on
		// the test thread, so the download has finished before the next line runs.
		DownloadLineUpIntentService service = Robolectric.buildIntentService(DownloadLineUpIntentService.class, intent).create().get();

		service.onHandleIntent(intent);

		DatabaseHandler db = new DatabaseHandler(context);
		assertEquals(8, db.getAllArtists().size());
		assertEquals(12, db.getAllShow().size());
		// The value seeded before the run is expected to be unchanged after a successful store.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("com.umf.artistlineup3", 0));
	}

	@Test
	public void serviceSurvivesTheServerBeingDown() {
		FestivalServer.stop();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("com.umf.artistlineup3", 1).commit();
		Intent intent = new Intent(context, DownloadLineUpIntentService.class);

		// The test passes if no exception comes out of onHandleIntent and nothing was stored.
		Robolectric.buildIntentService(DownloadLineUpIntentService.class, intent).create().get().onHandleIntent(intent);

		assertEquals(0, new DatabaseHandler(context).getAllShow().size());
	}

	@Test
	public void processorStoresTheLineupAndSaysSo() {
		assertTrue(new LineupProcessor(context).getLineup());

		DatabaseHandler db = new DatabaseHandler(context);
		assertEquals(8, db.getAllArtists().size());
		assertEquals(12, db.getAllShow().size());
	}

	@Test
	public void processorReportsFailureWhenTheServerIsDown() {
		LineupProcessor processor = new LineupProcessor(context);
		// The first call succeeds, so the false result below comes from stopping the server and
		// not from the processor itself.
		assertTrue(processor.getLineup());
		FestivalServer.stop();

		assertFalse(processor.getLineup());
	}

	@Test
	public void processorKeepsNoPartOfALineupWithoutItsVersion() {
		// The replacement body has one show and no other keys, and none of it may reach the
		// database.
		FestivalServer.setData("lineup.json", "{\"shows\":{\"updateShowList\":[{\"show_id\":\"100\",\"show_time\":\"20:00 to 21:00\"}]}}");

		assertFalse(new LineupProcessor(context).getLineup());
		assertEquals(0, new DatabaseHandler(context).getAllShow().size());
	}
}
