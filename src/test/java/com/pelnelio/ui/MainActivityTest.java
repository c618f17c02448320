/*
 * Drives MainActivity, the app's drawer host, in Robolectric: each test starts the local
 * FestivalServer and builds a fresh activity, then clicks drawer rows or Home's buttons and checks
 * the fragment in content_frame, the started intents, or the shows stored by DatabaseHandler.
 * Home's lineup update runs on AsyncTask.SERIAL_EXECUTOR. afterHomeUpdate waits for it by queuing
 * an empty task behind it, because that executor runs one task at a time in order. A blocking task
 * queued first can hold a later update back until the test releases it.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.pelnelio.DownloadLineUpIntentService;
import com.pelnelio.TestSupport;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Expected header text of each screen, indexed by the drawer row position that is clicked, so
	 * its 14 entries must match the 14 rows the adapter reports.
	 */
	private static final String[] TITLES = { "HOME", "ARTISTS", "MY SCHEDULE", "MAP", "TICKETS", "MEDIA", "FAN WALL",
			"MUSIC", "NEWS", "TWITTER", "FACEBOOK", "MAILING LIST", "INFO", "SETTINGS" };

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The server must be up before the activity is built, since the launch already starts
		// Home's lineup update, which the tests below count on.
		TestSupport.serverUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the launch posted to the main looper, such as the fragment transaction
		// that shows Home, so each test starts on a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachDrawerRowOpensItsScreenAndIsHighlighted() throws Exception {
		ListView rows = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(14, rows.getAdapter().getCount());
		for (int row = 0; row < 14; row++) {
			// The listener only needs the position, so no row view is passed. Screens.settle then
			// idles the looper six times with short sleeps so that the fragment swap completes.
			rows.performItemClick(null, row, 0);
			Screens.settle();

			// Each screen's fragment carries its own txtname header. Row 0 must show "HOME", row
			// 13 "SETTINGS".
			assertEquals(TITLES[row], ((TextView) Screens.shown(main).getView().findViewById(R.id.txtname)).getText().toString());
			// A fresh row view is built with no recycled view, so its colour reflects the
			// adapter's current selection and not a stale one.
			TextView label = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.txtname);
			assertEquals(main.getResources().getColor(R.color.accent_yellow), label.getCurrentTextColor());
		}
	}

	@Test
	public void launchStartsTheLineupDownloadService() {
		// The first service started since launch must be the lineup download.
		assertEquals(DownloadLineUpIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void menuButtonOpensTheDrawer() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		Screens.shown(main).getView().findViewById(R.id.BtnSlide).performClick();
		// the slide runs frame by frame from draw(), which nothing calls here
		for (int frame = 0; frame < 20; frame++) {
			// 20 frames of 50 ms give the drawer one second of looper time, and computeScroll
			// after each frame advances its scroller by hand.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}

		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void homeDateButtonsAndTapOpenTheLineup() {
		// Home is reselected on each pass, because the previous click replaced it with the lineup
		// screen.
		for (int id : new int[] { R.id.btnDate1, R.id.btnDate2, R.id.tap }) {
			main.selectItem(1);
			shadowOf(Looper.getMainLooper()).idle();
			Screens.shown(main).getView().findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(Screens.shown(main) instanceof LineupActivity);
		}
	}

	@Test
	public void homeActivationBadgeOpensActivate() {
		// Home is the screen shown after setUp, so its badge can be tapped without opening a row.
		Screens.shown(main).getView().findViewById(R.id.activate).performClick();

		assertEquals(ActivateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeUpdatesTheLineupOnResumeWhenOnline() throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about 5 s, while the shows table is still
		// empty, idling the looper so the update's main-thread steps can run.
		for (int i = 0; i < 100 && new DatabaseHandler(app).getAllShow().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		// 12 is the number of shows in the server's lineup.
		assertEquals(12, new DatabaseHandler(app).getAllShow().size());
	}

	@Test
	public void homeFinishesItsUpdateWhenLeftAtOnce() throws Exception {
		afterHomeUpdate();
		// Preferences are cleared and tables dropped, so the next update has to rebuild the whole
		// lineup from nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		new DatabaseHandler(app).dropTables();
		CountDownLatch left = new CountDownLatch(1);
		// Queued before Home's next update, this task blocks the serial executor, so that update
		// cannot start until the test has left Home.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				left.await(); // Home's next update waits until the user has left Home
			} catch (InterruptedException e) {
			}
		});
		main.selectItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping moves from Home to the lineup while the update is still held back.
		Screens.shown(main).getView().findViewById(R.id.tap).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Releases the blocking task, so the held update now runs after Home is gone.
		left.countDown();
		afterHomeUpdate();

		// All 12 shows are stored even though the update ran after Home was left.
		assertEquals(12, new DatabaseHandler(app).getAllShow().size());
	}

	@Test
	public void homeFetchesTheLineupAgainAfterAFailedFirstRun() throws Exception {
		afterHomeUpdate();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		// The first run gets a lineup whose updateShowList holds a bare number instead of a show,
		// which the update cannot apply.
		FestivalServer.setData("lineup.json", "{\"shows\":{\"updateShowList\":[1]}}");
		main.selectItem(1);
		afterHomeUpdate();
		// The second run only deletes show 101. With the 12 shows from launch still stored, 12 − 1
		// gives the expected 11, proving that this run took place.
		FestivalServer.setData("lineup.json", "{\"shows\":{\"DeleteShowList_ids\":[\"101\"]}}");
		main.selectItem(1);
		afterHomeUpdate();

		assertEquals(11, new DatabaseHandler(app).getAllShow().size());
	}

	/** Runs the main looper, then waits for Home's update task to end. */
	private static void afterHomeUpdate() throws Exception {
		// Idling first lets main-thread code queue the update before the marker task is queued
		// behind it.
		shadowOf(Looper.getMainLooper()).idle();
		FutureTask<Void> afterIt = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(afterIt);
		// Returns once every task queued ahead has finished. After 30 s it throws
		// TimeoutException, so a stuck update fails the test instead of hanging it.
		afterIt.get(30, TimeUnit.SECONDS);
	}
}
