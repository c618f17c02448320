/*
 * Robolectric tests of AlarmReceiver's reminder notifications. setUp loads the lineup from the
 * local server, finds show 104 and its artist, and saves them as a user-schedule record, keeping
 * the record's row id. fireAlarm broadcasts an "alarm" intent carrying that id and idles the main
 * looper so the receiver runs. The tests then read the notification manager's shadow: one
 * notification after an alarm, none when the notification preference is off, and each
 * notification's content intent carrying its own row id.
 */
package com.pelnelio.umf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.pelnelio.TestSupport;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PArtist;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PArtistShowAdapterData;
import com.pelnelio.model.PShow;
import com.pelnelio.ui.lineup.LineupProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private NotificationManager notifications;
	/**
	 * Row id of the saved schedule record. fireAlarm sends it, and notifications are looked up by
	 * it cast to int.
	 */
	private long row;

	/** Saves the headliner's show (Neon Harbour, 21:00 on the Main Stage) as the artist screen does. */
	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
		new LineupProcessor(context).getLineup();
		DatabaseHandler db = new DatabaseHandler(context);
		PShow show = null;
		// Both loops keep the last match. If show 104 is missing, show stays null and the artist
		// lookup fails with a NullPointerException.
		for (PShow s : db.getAllShow()) {
			if (s.getId().equals("104")) {
				show = s;
			}
		}
		PArtist artist = null;
		for (PArtist a : db.getAllArtists()) {
			if (a.getId().equals(show.getArtistId())) {
				artist = a;
			}
		}
		// Built the way the artist screen saves a performance, with "18" and the stage name given
		// as literals.
		PArtistShowAdapterData performance = new PArtistShowAdapterData(show.getStageId(), "18", show.getId(), "Main Stage", show.getShowTimeId(), artist.getId());
		PArtistAdapterData artistData = new PArtistAdapterData(show.getStageId(), show.getId(), artist.getImageUrl(), artist.getId(), artist.getName(), artist.getBioText(), null, show.getShowTimeId(), artist.getTwitterId(), artist.getFacebookId());
		row = db.addRecordUserSchedule(performance, artistData);
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void fireAlarm() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("alarm");
		intent.putExtra("com.key.todo_long", row);
		context.sendBroadcast(intent);
		// sendBroadcast only queues the delivery, so idling the main looper is what runs the
		// receiver before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderNamesArtistTimeAndStage() {
		fireAlarm();

		assertEquals(1, shadowOf(notifications).size());
		// The notification id is the schedule row id, so the notification is found by that id.
		Notification n = shadowOf(notifications).getNotification((int) row);
		assertEquals("Neon Harbour is performing at 21:00 to 22:30 at Main Stage", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void nothingIsPostedWhenNotificationsAreOff() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification", false).commit();

		fireAlarm();

		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void eachReminderOpensWithItsOwnRow() {
		long first = row;
		fireAlarm();
		row = new DatabaseHandler(context).addRecordUserSchedule(new PArtistShowAdapterData("1", "18", "999", "Main Stage", "18:00 to 19:00", "1"),
				new PArtistAdapterData("1", "999", null, "1", "Other Act", null, null, "18:00 to 19:00", null, null));
		fireAlarm();

		Notification n = shadowOf(notifications).getNotification((int) first);
		// The second alarm, for a new row, must leave the first notification's intent unchanged:
		// it still carries the first row id under NotifID.
		assertEquals(first, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("NotifID", -1));
	}
}
