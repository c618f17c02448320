package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String[] TITLES = { "HOME", "ARTISTS", "MY SCHEDULE", "MAP", "TICKETS", "MEDIA", "FAN WALL",
			"MUSIC", "NEWS", "TWITTER", "FACEBOOK", "MAILING LIST", "INFO", "SETTINGS" };

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachDrawerRowOpensItsScreenAndIsHighlighted() throws Exception {
		ListView rows = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(14, rows.getAdapter().getCount());
		for (int row = 0; row < 14; row++) {
			rows.performItemClick(null, row, 0);
			Screens.settle();

			assertEquals(TITLES[row], ((TextView) Screens.shown(main).getView().findViewById(R.id.txtname)).getText().toString());
			TextView label = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.txtname);
			assertEquals(main.getResources().getColor(R.color.accent_yellow), label.getCurrentTextColor());
		}
	}

	@Test
	public void launchStartsTheLineupDownloadService() {
		assertEquals(DownloadLineUpIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void menuButtonOpensTheDrawer() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		Screens.shown(main).getView().findViewById(R.id.BtnSlide).performClick();
		// the slide runs frame by frame from draw(), which nothing calls here
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}

		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void homeDateButtonsAndTapOpenTheLineup() {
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
		Screens.shown(main).getView().findViewById(R.id.activate).performClick();

		assertEquals(ActivateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeUpdatesTheLineupOnResumeWhenOnline() throws Exception {
		for (int i = 0; i < 100 && new DatabaseHandler(app).getAllShow().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertEquals(12, new DatabaseHandler(app).getAllShow().size());
	}
}
