/*
 * Shows the user's saved schedule for one day id at a time in a list, reading it from
 * DatabaseHandler on every resume and closing the handler on pause. The day id lives in a static
 * field shared by all instances, and the buttons and horizontal swipes move it between 14 and 15,
 * reloading the list each time. The reminder dialog sets or cancels one AlarmManager broadcast per
 * saved show, using the show id as request code, and records the choice as NOTIFICATION_SET in the
 * default preferences. Sharing turns every saved entry into text and posts it through SocialAuth's
 * Facebook provider once authorization completes.
 */
package com.pelnelio.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.adapters.UserLineupAdapter;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.umf.AlarmReceiver;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class LineupUserActivity extends BaseFragment implements View.OnClickListener {

	static int ACTIVITY_NO = 2;

	private DatabaseHandler dh = null;
	private ArrayList<PUserLineup> zeLineUp;
	/**
	 * Static, so the chosen day survives a new instance of this fragment. nextItem and
	 * PreviousItem keep it within 14..15.
	 */
	private static int curr_day = 14;
	private ListView lstView = null;
	private UserLineupAdapter adapter;
	private AlarmManager am;
	/**
	 * Distances are MotionEvent coordinates in pixels. The velocity is the pixels-per-second value
	 * GestureDetector passes to onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 250;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;

	/**
	 * Extra key under which makeAlarm hands the entry's row id to AlarmReceiver.
	 */
	public static final String KEY_TO_DO_ROW = "com.key.todo_long";

	private GestureDetector gestureDetector = null;
	private View.OnTouchListener gestureListener = null;

	private TextView txtDayName = null;
	private LinearLayout mDayTitle;

	private ImageButton mReminderButton;
	private SocialAuthAdapter socialAuthadapter = null;

	private ImageButton mShareMySchedule;
	private TextView mTxtStageName;
	private LinearLayout mReminderField;
	private SharedPreferences prefs = null;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected View onInitActivityLogic(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, BaseModel... data) {
		View app = inflater.inflate(R.layout.activity_lineup_new, null);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) app
				.findViewById(R.id.BtnSlide);
		mReminderField = (LinearLayout) app.findViewById(R.id.reminder_field);
		mReminderButton = (ImageButton) app.findViewById(R.id.reminder_button);
		mShareMySchedule = (ImageButton) app
				.findViewById(R.id.share_myschedule_button);

		mTxtStageName = (TextView) app.findViewById(R.id.txtstagename);

		title_bar_text.setText("MY SCHEDULE");
		Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD,
				getActivity());
		title_bar_text.setTypeface(gothamBold);
		mTxtStageName.setTypeface(gothamBold);
		mDayTitle = (LinearLayout) app.findViewById(R.id.day_title);

		app.findViewById(R.id.btnNext).setOnClickListener(this);
		app.findViewById(R.id.btnPrevious).setOnClickListener(this);
		app.findViewById(R.id.reminder_button).setOnClickListener(this);
		app.findViewById(R.id.share_myschedule_button).setOnClickListener(this);
		Button btnTogglereminders = (Button) app
				.findViewById(R.id.generic_button2);
		btnTogglereminders.setOnClickListener(this);
		btnTogglereminders.setVisibility(View.VISIBLE);
		btnTogglereminders
				.setBackgroundResource(R.drawable.myschedule_button);
		// ResponseListener.onComplete posts the share text, so this adapter must exist before the
		// share button calls authorize.
		socialAuthadapter = new SocialAuthAdapter(new ResponseListener());

		// Providers
		socialAuthadapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
		mToggleDrawer.setOnClickListener(onDrawerClicked);
		lstView = (ListView) app.findViewById(R.id.listView);
		lstView.setDividerHeight(0);
		am = (AlarmManager) getActivity().getSystemService(
				getActivity().ALARM_SERVICE);
		lstView.setOnItemClickListener(onItemClicked);
		dh = new DatabaseHandler(getActivity());
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// The listener goes on both the parent and the list, so a swipe that starts over a row
		// still changes the day.
		app.findViewById(R.id.layoutParent).setOnTouchListener(gestureListener);
		lstView.setOnTouchListener(gestureListener);

		if (curr_day == 14) {
			mDayTitle.setBackgroundResource(R.drawable.lineup_date_background_13);
		} else {
			mDayTitle.setBackgroundResource(R.drawable.lineup_date_background_12);
		}

		// The icon reflects only the stored flag, not whether alarms are actually registered.
		if (prefs.getBoolean("NOTIFICATION_SET", false)) {
			mReminderButton.setImageResource(R.drawable.reminder_button_on);
		} else {
			mReminderButton.setImageResource(R.drawable.reminder_button_off);
		}

		return app;
	}

	@Override
	public void onPause() {
		super.onPause();
		// dh is null until the next onResume. While it is null, loadData does nothing and getData
		// returns an empty string.
		if (dh != null) {
			dh.dbClose();
			dh = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recreated here because onPause discards it. loadData then fills the list and calls
		// updateDate, which replaces the background chosen in onInitActivityLogic.
		if (dh == null) {
			dh = new DatabaseHandler(getActivity());
		}
		loadData();
	}

	private void loadData() {
		if (dh != null) {
			zeLineUp = dh.getUserScheduleData(Integer.toString(curr_day));
			// Ordering comes from PUserLineup's own compareTo.
			Collections.sort(zeLineUp);
			
				if (zeLineUp != null) {
					// A fresh adapter is built on each load, so item clicks and the share check
					// always see the day currently shown.
					adapter = new UserLineupAdapter(getActivity(), zeLineUp);

					lstView.setAdapter(adapter);
					
				}
			updateDate();
		}
	}

	AdapterView.OnItemClickListener onItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// adapter stays null until a load returns a list. Rows whose entry has no artist data
			// ignore the click.
			if (adapter != null) {
				PUserLineup lineUpItem = adapter.getItem(position);

				if (lineUpItem != null && lineUpItem.getArtistData() != null) {

					((MainActivity) getActivity()).startFragment(new ArtistDetailedActivity(),
							lineUpItem.getArtistData());

				}
			}

		}
	};

	/**
	 * Steps back one id and reloads only if the new id is 14 or more. Otherwise the decrement is
	 * undone and nothing reloads.
	 */
	public void PreviousItem() {
		curr_day--;
		if (curr_day >= 14) {
			loadData();

		} else {
			curr_day++;
		}
	}

	/**
	 * Mirrors PreviousItem with an upper bound of 15. From 15 the id becomes 16, fails the check
	 * and drops back to 15 without a reload.
	 */
	public void nextItem() {
		curr_day++;

		if (curr_day <= 15) {
			loadData();

		} else {
			curr_day--;
		}
	}

	private void updateDate() {
		// Only id 18 picks background_12. Every other id, including 14 and 15, picks
		// background_13.
		if (curr_day == 18) {
			mDayTitle.setBackgroundResource(R.drawable.lineup_date_background_12);
		} else {
			mDayTitle.setBackgroundResource(R.drawable.lineup_date_background_13);
		}

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {


			// Any exception inside is swallowed. The method always returns false, so the fling is
			// never reported as consumed.
			try {
				// A fling drifting more than 250 px vertically counts as a scroll, not a day
				// change.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// The finger moved left far enough. For example, x going from 600 to 300 gives
					// 300 > 250, as long as the velocity exceeds 50.
					nextItem();

				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					PreviousItem();

				}
			} catch (Exception e) {

			}
			return false;
		}
	}

	/**
	 * Builds the share text from every saved entry, not just the day on screen. Entries with day
	 * id "18" form the first section and all others the second. Returns "" when nothing is saved
	 * or dh is null.
	 */
	public String getData() {
		String data;
		if (dh != null) {

			ArrayList<PUserLineup> alldata = dh.getTotalScheduleData();
			ArrayList<PUserLineup> day1data = new ArrayList<PUserLineup>();
			ArrayList<PUserLineup> day2data = new ArrayList<PUserLineup>();

			data = "Here's my schedule for #DWP15!  \n\n";
			if (alldata.size() > 0) {

				for (PUserLineup pul : alldata) {
					if (pul.getDayID().equals("18"))
						day1data.add(pul);
					else
						day2data.add(pul);
				}
				data += "Sunday August 9th \n";
				for (PUserLineup it : day1data) {

					// split takes a regex. A showtime such as "07:00pm to 08:00pm" splits into
					// exactly two parts and is included. Any other result leaves only the artist
					// and stage.
					String[] times = it.getArtistData().getShowtime()
							.split("to");
					if (times != null && times.length == 2)
						data += getString(
								R.string.sharelineup,
								it.getArtistData().getArtistName()
										+ ", "
										+ it.getArtistData().getShowtime()
										+ " @ " + it.getStageName());
					else
						data += getString(R.string.sharelineup, it
								.getArtistData().getArtistName()
								+ " @ " + it.getStageName());
				}
				data += "\n Saturday December 13th \n";
				// Same formatting as the first section, applied to every entry whose day id is not
				// "18".
				for (PUserLineup it : day2data) {

					String[] times = it.getArtistData().getShowtime()
							.split("to");
					if (times != null && times.length == 2)
						data += getString(
								R.string.sharelineup,
								it.getArtistData().getArtistName()
										+ ", "
										+ it.getArtistData().getShowtime()
										+ " @ " + it.getStageName());
					else
						data += getString(R.string.sharelineup, it
								.getArtistData().getArtistName()
								+ " @ " + it.getStageName());
				}

			} else {
				data = "";
			}

		} else {
			data = "";
		}

		return data;
	}

	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnNext) {
			nextItem();

		} else if (v.getId() == R.id.btnPrevious) {
			PreviousItem();

		} else if (v.getId() == R.id.share_myschedule_button) {


			// Only the entries of the day being shown are counted, even though getData shares all
			// days.
			if (adapter.getCount() == 0) {
				Toast.makeText(getActivity(), "Please add at least one artist from the Lineup", Toast.LENGTH_LONG).show();
			} else {

				// Until the Facebook-linked flag is stored, the user is sent to the settings
				// drawer item instead of being asked to authorize.
				if (!prefs.getBoolean("com.fb.linkedfb", false)) {
						((MainActivity) getActivity()).selectItem(MainActivity.POS_SETTINGS);

				} else {

					Toast.makeText(getActivity(), "Posting schedule",
							Toast.LENGTH_LONG).show();
					socialAuthadapter.authorize(getActivity(),
							SocialAuthAdapter.Provider.FACEBOOK);
				}

			}

		} else if (v.getId() == R.id.generic_button2) {

			// INVISIBLE keeps the panel's layout space, so the list does not shift when it
			// toggles.
			if (mReminderField.getVisibility() == View.VISIBLE) {
				mReminderField.setVisibility(View.INVISIBLE);
			} else {
				mReminderField.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.reminder_button) {
			showToggleNotifications();
		}

	}

	private void cancelAllNotifications() {

		// Each PendingIntent is rebuilt with the same component, action and request code as in
		// makeAlarm, so AlarmManager treats it as the same alarm. Extras play no part in that
		// match.
		ArrayList<PUserLineup> myScheduleList = dh.getAllUserScheduleData();
		if (myScheduleList != null) {

			for (int i = 0; i < myScheduleList.size(); i++) {

				PUserLineup lineupOb = myScheduleList.get(i);
				if (lineupOb.getArtistData() != null) {

					Log.d("", "" + lineupOb.getArtistData().getShowId());
					Intent intent = new Intent(getActivity(),
							AlarmReceiver.class);
					intent.setAction("alarm");
					int alarmCode = -1;
					alarmCode = Integer.parseInt(lineupOb.getArtistData()
							.getShowId());

					PendingIntent sender = PendingIntent.getBroadcast(
							getActivity(), alarmCode, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(sender);

					// Written once per entry that has artist data. With no such entry, the stored
					// flag stays as it was.
					SharedPreferences.Editor edior = prefs.edit();
					edior.putBoolean("NOTIFICATION_SET", false);
					edior.commit();
				}

			}
		}
	}

	private void addAllNotifications() {

		// Each alarm uses fixed year and month constants, with the day taken from getDay. The
		// first exception, such as an unparsable show id or showtime, ends the loop and leaves
		// earlier alarms in place.
		ArrayList<PUserLineup> myScheduleList = dh.getAllUserScheduleData();
		if (myScheduleList != null) {

			try {
				for (int i = 0; i < myScheduleList.size(); i++) {

					PUserLineup lineupOb = myScheduleList.get(i);
					if (lineupOb.getArtistData() != null) {

						int alarmCode = -1;
						alarmCode = Integer.parseInt(lineupOb.getArtistData()
								.getShowId());

						setAlarm(lineupOb.getRowId(), 2015, 8,
								getDay(lineupOb.getDayID()),
								getHour(lineupOb.getArtistData().getShowtime()),
								getMinute(lineupOb.getArtistData()
										.getShowtime()), alarmCode);

						// The flag turns true only after at least one entry reaches setAlarm
						// without throwing.
						SharedPreferences.Editor edior = prefs.edit();
						edior.putBoolean("NOTIFICATION_SET", true);
						edior.commit();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Any id other than "18" or "15" gives -1. That day then never passes setAlarm's day checks,
	 * though the first check, which looks at the month alone, can still schedule it.
	 */
	private int getDay(String dayId) {

		if (dayId.equals("18")) {
			return 9;
		} else if (dayId.equals("15")) {
			return 13;
		} else {
			return -1;
		}
	}

	/**
	 * Expects "hh:mm" then "am" or "pm" at index 5. "07:30pm" gives 19, "12:15pm" stays 12 and
	 * "12:15am" gives 0. A 24-hour "HH:mm" keeps its hour. A non-numeric start such as "9:30"
	 * throws.
	 */
	private int getHour(String time) {

		int startHour = Integer.parseInt(time.substring(0, 2));

		if (time.startsWith("pm", 5)) {
			if (startHour != 12) {
				startHour += 12;
			}
		} else if (startHour == 12 && time.startsWith("am", 5)) {
			startHour = 0;
		}

		return startHour;
	}

	/**
	 * Reads the two characters after the colon, so "07:30pm" gives 30. A string shorter than five
	 * characters throws.
	 */
	private int getMinute(String time) {
		return Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * Schedules only when the cascade of month (1-based, hence month - 1 against Calendar's), day,
	 * hour and minute is later than now. The year argument is not compared.
	 */
	public void setAlarm(long row_id, int year, int month, int day, int hour,
			int minute, int alarmCode) {

		// Current time in the default zone. Each test re-reads fields from this same snapshot.
		Calendar cal = Calendar.getInstance();
		if (month - 1 > cal.get(Calendar.MONTH)) {
			makeAlarm(row_id, year, month, day, hour, minute, alarmCode);
		} else if (month - 1 == cal.get(Calendar.MONTH)
				&& day > cal.get(Calendar.DAY_OF_MONTH)) {
			makeAlarm(row_id, year, month, day, hour, minute, alarmCode);
		} else if (month - 1 == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH)
				&& hour > cal.get(Calendar.HOUR_OF_DAY)) {
			makeAlarm(row_id, year, month, day, hour, minute, alarmCode);
		} else if (month - 1 == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH)
				&& hour == cal.get(Calendar.HOUR_OF_DAY)
				&& minute > cal.get(Calendar.MINUTE)) {
			makeAlarm(row_id, year, month, day, hour, minute, alarmCode);
		}
	}

	/**
	 * Fires five minutes before the given time. One PendingIntent exists per request code, and
	 * FLAG_UPDATE_CURRENT refreshes the row-id extra of any existing one.
	 */
	private void makeAlarm(long row_id, int year, int month, int day, int hour,
			int minute, int alarmCode) {

		Log.i("", year + " " + month + " " + day + " " + hour + " :" + minute);

		Intent intent = new Intent(getActivity(), AlarmReceiver.class);
		intent.setAction("alarm");
		intent.putExtra(KEY_TO_DO_ROW, row_id);

		PendingIntent sender = PendingIntent.getBroadcast(getActivity(),
				alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		// Hour 0 with minute 30 becomes 00:25 on day + 1.
		if (hour == 0 && minute > 4) {
			calendar.set(year, month - 1, day + 1, hour, minute - 5, 0);
		} else if (hour == 0 && minute < 5) {
			// Hour 0 with minute 2 becomes 23:57 on the given day, which is five minutes before
			// midnight leading into day + 1.
			calendar.set(year, month - 1, day, 23, minute + 60 - 5, 0);
		} else {
			// Hours before 12 (after midnight) also go to day+1. Hour 20, minute 0 becomes 19:55 on
			// the same day, because minute -5 borrows from the hour.
			if (hour < 12) {
				calendar.set(year, month - 1, day + 1, hour, minute - 5, 0);
			} else {
				calendar.set(year, month - 1, day, hour, minute - 5, 0);
			}
		}

		Log.i("Hour difference", "ok....1");

		// Date's deprecated getters return years since 1900 and the day of the week, so these
		// fields differ from the ones logged above.
		Log.i("",
				calendar.getTime().getYear() + " "
						+ calendar.getTime().getMonth() + " "
						+ calendar.getTime().getDay() + " "
						+ calendar.getTime().getHours() + " :"
						+ calendar.getTime().getMinutes());

		// This local shadows the field of the same name.
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				getActivity().ALARM_SERVICE);

		// RTC_WAKEUP wakes the device at that wall-clock time. set replaces any earlier alarm held
		// by an equal PendingIntent.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}



	/**
	 * Only onComplete acts, posting getData() as a status update. Back and error callbacks do
	 * nothing, and cancel only logs.
	 */
	private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			socialAuthadapter.updateStatus(getData(), new MessageListener(),
					false);
		}

		public void onBack() {

		}

		public void onCancel() {
			Log.d("ShareButton", "Cancelled");
		}

		public void onError(SocialAuthError error) {

		}
	}

	private final class MessageListener implements SocialAuthListener<Integer> {
		public void onExecute(String provider, Integer status) {
			// The Integer is unboxed for comparison. 200, 201 and 204 count as success and any
			// other status reports failure.
			if (status == 200 || status == 201 || status == 204)
				Toast.makeText(getActivity(), "Message posted",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(), "Message not posted",
						Toast.LENGTH_LONG).show();
		}

		public void onError(SocialAuthError e) {

		}
	}

	/**
	 * Yes sets reminders and No cancels them. The icon switches either way, whether or not any
	 * alarm was actually set or cancelled.
	 */
	private void showToggleNotifications() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Lineup");
		alert.setMessage("Would you like to turn set time reminders ON");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addAllNotifications();
				mReminderButton.setImageResource(R.drawable.reminder_button_on);
			}

		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				cancelAllNotifications();
				mReminderButton
						.setImageResource(R.drawable.reminder_button_off);

			}
		});

		alert.show();

	}

}
