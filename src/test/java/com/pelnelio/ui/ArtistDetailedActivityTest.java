/*
 * Tests the artist screen reached from the Artists list: adding one of the artist's shows to the
 * user's schedule and removing it again, with the matching reminder alarm; 12-hour show-time
 * formatting; and the Facebook link. Tests that move the clock to a festival day rely on tearDown
 * to put the clock back.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PArtistShowAdapterData;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.wtf2015.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ArtistDetailedActivityTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = Screens.openApp();
	}

	@After
	public void tearDown() {
		// festivalDayNoon moves the clock, and this restores it so later tests see the real time.
		Screens.restoreClock();
	}

	/** Taps the artist's row on the Artists screen; returns the artist screen's view. */
	static View openArtist(MainActivity main, String name) throws Exception {
		// Row 2 of the main menu opens the Artists list, and the tap goes to the text view's
		// parent because the row handles the click.
		Screens.openRow(main, 2);
		((View) Screens.withText(Screens.shown(main).getView(), name).getParent()).performClick();
		Screens.settle();
		return Screens.shown(main).getView();
	}

	@Test
	public void addingAShowSetsItsReminderAndRemovingCancelsIt() throws Exception {
		Screens.festivalDayNoon();
		View artist = openArtist(main, "Neon Harbour");
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

		// The performances table becomes visible only after the schedule button is pressed.
		artist.findViewById(R.id.show_schedule_button).performClick();
		TableLayout performances = (TableLayout) artist.findViewById(R.id.tblLayoutItems);
		assertEquals(View.VISIBLE, performances.getVisibility());
		View row = performances.getChildAt(0);
		assertEquals("SUNDAY 08/09", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
		assertEquals("09:00 PM to 10:30 PM", ((TextView) row.findViewById(R.id.txttime)).getText().toString());

		Button add = (Button) row.findViewById(R.id.btnAddToSchedule);
		add.performClick();

		assertEquals("REMOVE FROM MY SCHEDULE", add.getText().toString());
		List<PUserLineup> saved = new DatabaseHandler(main).getAllUserScheduleData();
		assertEquals(1, saved.size());
		// Show 104 is the show in the first row of the table, the one added above.
		assertEquals("104", saved.get(0).getArtistData().getShowId());
		ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
		if (Screens.festivalAhead()) {
			// The alarm time is in milliseconds and is divided by 1000 to compare it with the 9:00
			// PM reminder second.
			assertEquals(Screens.reminderSecond(21, 0), reminder.triggerAtTime / 1000);
			Intent fires = shadowOf(reminder.operation).getSavedIntent();
			assertEquals("alarm", fires.getAction());
			// The alarm's intent carries the schedule row id, which ties the reminder to the
			// stored entry.
			assertEquals(saved.get(0).getRowId(), fires.getLongExtra(ArtistDetailedActivity.KEY_TO_DO_ROW, -1));
		} else {
			assertNull(reminder); // 9 August has passed this year: no reminder for it
		}

		add.performClick();

		assertEquals("ADD TO MY SCHEDULE", add.getText().toString());
		assertTrue(new DatabaseHandler(main).getAllUserScheduleData().isEmpty());
		// Removing the show must also cancel its alarm, not just delete the row.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void showTimesWithAOneDigitHourAreListed() {
		// A time without " to " keeps its text and gains TBA, while a range is converted to
		// zero-padded 12-hour form, so 9:30 becomes 09:30 AM.
		assertEquals("9:30 TBA", new PArtistShowAdapterData("1", "18", "1", "Main Stage", "9:30", "1").getShowTime12());
		assertEquals("09:30 AM to 11:00 AM", new PArtistShowAdapterData("1", "18", "1", "Main Stage", "9:30 to 11:00", "1").getShowTime12());
	}

	@Test
	public void facebookButtonOpensTheArtistsPage() throws Exception {
		openArtist(main, "Neon Harbour").findViewById(R.id.btnFacebook).performClick();

		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The page is opened inside the app's WebActivity through its LINK extra, not in an
		// outside browser.
		assertEquals("https://m.facebook.com/neonharbourmusic", web.getStringExtra("LINK"));
	}
}
