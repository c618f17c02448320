/*
 * Tests of My Schedule, drawer row 3. They check that shows saved from artist screens are listed
 * in time order and that a row opens the artist. They check that the reminder switch cancels or
 * sets alarms and stores NOTIFICATION_SET. They check that sharing posts the list through
 * SocialAuthAdapter. setUp clears POSTED_MESSAGES so each test counts only its own posts, and
 * tearDown restores the clock that some tests change.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PArtistShowAdapterData;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.wtf2015.R;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineupUserActivityTest {

	private MainActivity main;
	/**
	 * The alarm service, whose shadow lists the alarms currently scheduled.
	 */
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		main = Screens.openApp();
		alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		SocialAuthAdapter.POSTED_MESSAGES.clear();
	}

	@After
	public void tearDown() {
		Screens.restoreClock();
	}

	/** Neon Harbour's "add to my schedule", then My Schedule. */
	private View saveHeadlinerAndOpenMySchedule() throws Exception {
		View artist = Screens.openHeadliner(main);
		artist.findViewById(R.id.show_schedule_button).performClick();
		artist.findViewById(R.id.btnAddToSchedule).performClick();
		return Screens.openRow(main, 3).getView();
	}

	/** The artist screen's "add to my schedule" on the show listed at this time. */
	private void saveShow(String artist, String time) throws Exception {
		// Finds the view with this time text on the artist screen and clicks the add button in its
		// parent row. This picks the right show when an artist plays more than once.
		View row = (View) Screens.withText(ArtistDetailedActivityTest.openArtist(main, artist), time).getParent();
		row.findViewById(R.id.btnAddToSchedule).performClick();
	}

	/**
	 * Checks the reminder question and presses the given dialog button. It then idles the main
	 * looper so alarm changes finish before the caller asserts.
	 */
	private void answerReminders(View mySchedule, int button) {
		mySchedule.findViewById(R.id.reminder_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to turn set time reminders ON", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedShowsAreListedInTimeOrderAndARowOpensTheArtist() throws Exception {
		saveShow("Low Orbit Choir", "12:00 PM to 01:00 PM");
		ListView saved = (ListView) saveHeadlinerAndOpenMySchedule().findViewById(R.id.listView);

		// Low Orbit Choir at 12:00 PM comes before Neon Harbour at 09:00 PM.
		assertEquals(2, saved.getAdapter().getCount());
		View noon = saved.getAdapter().getView(0, null, saved);
		assertEquals("Low Orbit Choir", ((TextView) noon.findViewById(R.id.txtname)).getText().toString());
		View row = saved.getAdapter().getView(1, null, saved);
		assertEquals("Neon Harbour", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
		assertEquals("09:00 PM to 10:30 PM @ Main Stage", ((TextView) row.findViewById(R.id.txttime)).getText().toString());

		// Clicking row 1 opens Neon Harbour's artist screen.
		saved.performItemClick(row, 1, 1);
		Screens.settle();
		assertEquals("Neon Harbour", ((TextView) Screens.shown(main).getView().findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void remindersOffCancelsEverySavedShowsAlarmAndOnSetsTheArtistScreensAgain() throws Exception {
		Screens.festivalDayNoon();
		saveShow("Low Orbit Choir", "05:00 PM to 06:00 PM");
		// After 9 August (of any year) the show has passed and neither screen sets its reminder.
		int ahead = Screens.festivalAhead() ? 1 : 0;
		// Saving alone schedules the show's alarm when the show is still ahead.
		assertEquals(ahead, shadowOf(alarms).getScheduledAlarms().size());
		View mySchedule = Screens.openRow(main, 3).getView();
		mySchedule.findViewById(R.id.generic_button2).performClick(); // shows the reminder switch

		answerReminders(mySchedule, DialogInterface.BUTTON_NEGATIVE);

		// Answering No removes every alarm. The preference is read with a default of true, so only
		// a stored false passes.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("NOTIFICATION_SET", true));

		answerReminders(mySchedule, DialogInterface.BUTTON_POSITIVE);

		assertEquals(ahead, shadowOf(alarms).getScheduledAlarms().size());
		for (ScheduledAlarm reminder : shadowOf(alarms).getScheduledAlarms()) {
			// The reminder fires at the second reminderSecond gives for 17:00, the show's start,
			// and carries the intent action "alarm".
			assertEquals(Screens.reminderSecond(17, 0), reminder.triggerAtTime / 1000);
			assertEquals("alarm", shadowOf(reminder.operation).getSavedIntent().getAction());
		}
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("NOTIFICATION_SET", false));
	}

	@Test
	public void aLoneStartTimeAndAMidnightShowTakeTheirPlaceInTheOrder() throws Exception {
		DatabaseHandler db = new DatabaseHandler(main);
		// The times use three formats: 18:30, 11:00pm and 12:30am. The expected order is 18:30,
		// then 23:00, then 00:30, so the show after midnight goes last within the evening.
		String[][] shows = { { "901", "12:30am", "Late Set" }, { "902", "18:30", "Early Set" }, { "903", "11:00pm", "Night Set" } };
		for (String[] show : shows)
			db.addRecordUserSchedule(new PArtistShowAdapterData("1", "18", show[0], "Main Stage", show[1], show[0]),
					new PArtistAdapterData("1", show[0], null, show[0], show[2], null, null, show[1], null, null));

		ListView saved = (ListView) Screens.openRow(main, 3).getView().findViewById(R.id.listView);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < saved.getAdapter().getCount(); i++)
			names.add(((PUserLineup) saved.getAdapter().getItem(i)).getArtistData().getArtistName());
		assertEquals("[Early Set, Night Set, Late Set]", names.toString());
	}

	@Test
	public void sharingAnEmptyScheduleIsRefusedOtherwiseItListsTheSavedShows() throws Exception {
		View mySchedule = Screens.openRow(main, 3).getView();
		mySchedule.findViewById(R.id.share_myschedule_button).performClick();
		// With nothing saved, the share button only shows this toast.
		assertEquals("Please add at least one artist from the Lineup", ShadowToast.getTextOfLatestToast());

		// The settings toggle on row 14 links Facebook, so the second share can post.
		Screens.openRow(main, 14).getView().findViewById(R.id.stn_btn_togglefb).performClick();
		saveHeadlinerAndOpenMySchedule().findViewById(R.id.share_myschedule_button).performClick();

		assertEquals("Message posted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SocialAuthAdapter.POSTED_MESSAGES.size());
		// The shared text lists the show on its own line as name, 24-hour times and stage, unlike
		// the 12-hour times on screen.
		assertTrue(SocialAuthAdapter.POSTED_MESSAGES.get(0).contains("\nNeon Harbour, 21:00 to 22:30 @ Main Stage\n"));
	}
}
