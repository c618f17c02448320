/*
 * Builds the home screen and keeps the local lineup database current. Each onResume picks the
 * activate badge from the session flag and starts CheckForUpdate, whose background doLineUpdate
 * compares update info cached in the default SharedPreferences with the server's and, when needed,
 * calls getDataFromServer("1"). That method applies the lineup JSON through insertDataIntoTable
 * inside one database transaction, so a failure rolls the writes back. The DatabaseHandler field
 * is shared by the UI code and that task and is closed in onDestroy; alarm helpers turn the user's
 * saved schedule into AlarmManager broadcasts.
 */
package com.pelnelio.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PArtist;
import com.pelnelio.model.PDayIds;
import com.pelnelio.model.PShow;
import com.pelnelio.model.PSimpleResult;
import com.pelnelio.model.PStage;
import com.pelnelio.model.PUpdate;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.tools.Tools;
import com.pelnelio.umf.AlarmReceiver;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.SessionHelper;
import com.pelnelio.webservice.ServerErrorException;
import com.pelnelio.webservice.WebService;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.dorronia.eric.android.widget.CustomTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseFragment {




	private DatabaseHandler db_handler;
	/**
	 * Preference key under which doLineUpdate saves the stored version id it had when the server
	 * reported a newer one.
	 */
	public static final String KEY_UPDATE_VERSION = "com.umf.artistlineup3";


	@Override
	public View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data) {
		super.onCreate(savedInstanceState);

		View app = inflater.inflate(R.layout.home_activity, null);
		db_handler = new DatabaseHandler(getActivity());

		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		RelativeLayout relative = (RelativeLayout) app.findViewById(R.id.tabBar);
		CustomTextView textClickEachDay = (CustomTextView) app.findViewById(R.id.txtclickeachday);

		TextView txtname = (TextView) app.findViewById(R.id.txtname);
		TextView tap = (TextView) app.findViewById(R.id.tap);


		ImageButton btn = (ImageButton) app.findViewById(R.id.btnDate1);
		ImageButton btn2 = (ImageButton) app.findViewById(R.id.btnDate2);

		ImageView activate = (ImageView) app.findViewById(R.id.activate);

		Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());

		textClickEachDay.setTypeface(gothamBold);
		txtname.setTypeface(gothamBold);
		tap.setTypeface(gothamBold);
		txtname.setText("HOME");

		relative.setBackgroundResource(0);

		mToggleDrawer.setOnClickListener(onDrawerClicked);
		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ActivateActivity.class);
				startActivity(i);
			}
		});

		// Shared by both date buttons and the tap text; the host must be a MainActivity or the
		// cast throws ClassCastException.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity app = (MainActivity) getActivity();
				app.startFragment(new LineupActivity(), new PSimpleResult("14"));
			}
		};

		btn.setOnClickListener(onClick);
		btn2.setOnClickListener(onClick);
		tap.setOnClickListener(onClick);


		return app;
	}


	public void onDateClicked(View v) {
		MainActivity app = (MainActivity) getActivity();
		app.selectItem(3);
	}


	/**
	 * Returns true only after the download, parse and all inserts succeed; JSON, I/O and server
	 * errors are printed and give false. The transaction starts after parsing and is marked
	 * successful only once insertDataIntoTable returns, so a throw inside it makes endTransaction
	 * in the finally block roll back its writes.
	 */
	private boolean getDataFromServer(String dayId) {
		JSONObject json;
		boolean retVal = false;

		try {
			json = new JSONObject(WebService.convertStreamToString(WebService.getData(getString(R.string.lineup, dayId), null)));
			db_handler.getDb().beginTransaction();
			retVal = true;
			insertDataIntoTable(json, dayId);

			db_handler.getDb().setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ServerErrorException e) {
			e.printStackTrace();
			return false;
		} finally {
			// the fetch may fail before the transaction was begun
			if (db_handler.getDb().inTransaction()) {
				db_handler.getDb().endTransaction();
			}
		}

		return retVal;

	}

	/**
	 * Applies four optional sections in order: stages, shows, festivalDayStages, artists. Each
	 * passes every entry of its update list to the matching add method, then every id of its
	 * delete list to the matching delete method. A missing section or list is skipped; a
	 * wrong-typed element throws JSONException and stops the rest. Example:
	 * {"shows":{"DeleteShowList_ids":["7"]}} only deletes show "7".
	 */
	public void insertDataIntoTable(JSONObject json, String dayId)
			throws JSONException {
		JSONArray arrayStages;
		JSONArray arrayShows;
		JSONArray arrayArtist;

		if (!json.isNull("stages")) {
			JSONObject stages = json.getJSONObject("stages");
			arrayStages = stages.optJSONArray("updateStagesList");

			if (arrayStages != null)
				for (int i = 0; i < arrayStages.length(); i++) {
					db_handler.addStage(new PStage(arrayStages.getJSONObject(i)), dayId);
				}

			JSONArray deletedStages = stages
					.optJSONArray("DeleteStagesList_ids");

			if (deletedStages != null)
				for (int i = 0; i < deletedStages.length(); i++) {
					String deletedStageId = deletedStages.getString(i);
					if (dayId != null && deletedStageId != null) {
						db_handler.deleteStage(deletedStageId, dayId);
					}
				}
		}
		if (!json.isNull("shows")) {
			JSONObject shows = json.getJSONObject("shows");
			arrayShows = shows.optJSONArray("updateShowList");

			if (arrayShows != null)
				for (int i = 0; i < arrayShows.length(); i++) {

					PShow show = new PShow(arrayShows.getJSONObject(i));
					db_handler.addShow(show);

				}

			JSONArray deletedShows = shows.optJSONArray("DeleteShowList_ids");

			if (deletedShows != null)
				for (int i = 0; i < deletedShows.length(); i++) {
					db_handler.deleteShow(deletedShows.getString(i));
				}

		}
		// Festival day deletions are read from "DeleteShowList_ids" inside this section, the same
		// key name the shows section uses.
		if (!json.isNull("festivalDayStages")) {
			JSONObject festivalDays = json.getJSONObject("festivalDayStages");
			arrayShows = festivalDays.optJSONArray("updateFastivalDayList");
			if (arrayShows != null) {
				for (int i = 0; i < arrayShows.length(); i++) {
					PDayIds dayidss = new PDayIds(arrayShows.getJSONObject(i));
					db_handler.addFestivalDay(dayidss);
				}
			}

			JSONArray deletedFestivals = festivalDays
					.optJSONArray("DeleteShowList_ids");
			if (deletedFestivals != null)
				for (int i = 0; i < deletedFestivals.length(); i++) {
					db_handler.deleteFestivalId(deletedFestivals.getString(i));
				}

		}

		if (!json.isNull("artists")) {
			JSONObject artists = json.getJSONObject("artists");
			arrayArtist = artists.optJSONArray("updateArtistList");

			if (arrayArtist != null)
				for (int i = 0; i < arrayArtist.length(); i++) {
					PArtist artist = new PArtist(arrayArtist.getJSONObject(i));
					db_handler.addArtist(artist);
				}

			JSONArray deletedArtists = artists
					.optJSONArray("DeleteArtistList_ids");

			if (deletedArtists != null)
				for (int i = 0; i < deletedArtists.length(); i++) {
					db_handler.deleteArtist(deletedArtists.getString(i));
				}

		}

	}

	public void setAlarm(long row_id, int year, int month, int day, int hour,
			int minute, int alarmCode) {
		Log.i("", year + " " + month + " " + day + " " + hour + " :" + minute);
		Intent intent = new Intent(getActivity(), AlarmReceiver.class);
		intent.setAction("alarm");
		intent.putExtra("com.key.todo_long", row_id);
		PendingIntent sender = PendingIntent.getBroadcast(getActivity(),
				alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		// year, month, day, hour, minute, second
		calendar.set(year, month, day, hour, (minute - 5), 0);
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	/**
	 * Today's day of month selects the day ids to scan: up to 22 gives 4, 5 and 6, 23 gives 5 and
	 * 6, 24 gives 6, later gives none. An entry gets an alarm when its day is after today, or is
	 * today with a later hour, or its hour equals the current hour and its minute is not yet past.
	 */
	private void makeAlarms() {
		db_handler = new DatabaseHandler(getActivity());
		Calendar cal = Calendar.getInstance();

		ArrayList<Integer> dayIds = new ArrayList<Integer>();
		int date = cal.get(Calendar.DATE);
		if (date <= 22) {
			dayIds.add(4);
			dayIds.add(5);
			dayIds.add(6);
		} else if (date <= 23) {
			dayIds.add(5);
			dayIds.add(6);

		} else if (date <= 24) {
			dayIds.add(6);
		}

		Iterator<Integer> itrDateIds = dayIds.iterator();
		ArrayList<PUserLineup> listUMFUserLinup = new ArrayList<PUserLineup>();
		while (itrDateIds.hasNext()) {
			Integer dayId = itrDateIds.next();
			listUMFUserLinup = db_handler.getUserScheduleData("" + dayId);
			Iterator<PUserLineup> itrUMFUserLinups = listUMFUserLinup.iterator();

			while (itrUMFUserLinups.hasNext()) {
				PUserLineup umfUserLinup = itrUMFUserLinups.next();
				if (getDay(umfUserLinup.getDayID()) > cal.get(Calendar.DATE)) {

					// The show id is the request code, so it must parse as an int, else
					// NumberFormatException stops the loop.
					int alarmCode = Integer.parseInt(umfUserLinup.getArtistData().getShowId());
					setAlarm(umfUserLinup.getRowId(), 2013, 2, getDay("" + dayId), getHour(umfUserLinup.getArtistData().getShowtime()), getMinute(umfUserLinup.getArtistData().getShowtime()), alarmCode);
					Log.i("alarm code..", alarmCode + "");
				}
				else if (getDay(umfUserLinup.getDayID()) == cal.get(Calendar.DATE)
						&& getHour(umfUserLinup.getArtistData().getShowtime()) > cal.get(Calendar.HOUR_OF_DAY)) {
					int alarmCode = Integer.parseInt(umfUserLinup.getArtistData().getShowId());
					setAlarm(umfUserLinup.getRowId(), 2013, 2, getDay("" + dayId), getHour(umfUserLinup.getArtistData().getShowtime()), getMinute(umfUserLinup.getArtistData().getShowtime()), alarmCode);
					Log.i("alarm code..", alarmCode + "");
				} else if (getHour(umfUserLinup.getArtistData().getShowtime()) == cal.get(Calendar.HOUR_OF_DAY)
						&& getMinute(umfUserLinup.getArtistData().getShowtime()) >= cal.get(Calendar.MINUTE)) {
					int alarmCode = Integer.parseInt(umfUserLinup.getArtistData().getShowId());
					setAlarm(umfUserLinup.getRowId(), 2013, 2, getDay("" + dayId), getHour(umfUserLinup.getArtistData().getShowtime()), getMinute(umfUserLinup.getArtistData().getShowtime()), alarmCode);
				}
			}

		}
	}

	/**
	 * Maps ids "1" to "6" onto days of month 15, 16, 17, 22, 23 and 24 for comparison with
	 * Calendar.DATE; any other id returns -1.
	 */
	private int getDay(String dayId) {

		if (dayId.equals("1")) {
			return 15;
		} else if (dayId.equals("2")) {
			return 16;
		} else if (dayId.equals("3")) {
			return 17;
		} else if (dayId.equals("4")) {
			return 22;
		} else if (dayId.equals("5")) {
			return 23;
		} else if (dayId.equals("6")) {
			return 24;
		}
		return -1;
	}

	/**
	 * Expects "hh:mm" followed by "am" or "pm": hour digits at 0 to 1, minutes at 3 to 4, suffix
	 * at 5 to 6. A pm hour other than 12 gets 12 added, so "07:30pm" gives 19 and "12:15pm" stays
	 * 12.
	 */
	private int getHour(String time) {
		int startHour = Integer.parseInt(time.substring(0, 2));
		if (time.substring(5, 7).equals("pm") && startHour != 12) {
			startHour = startHour + 12;

		}
		return startHour;

	}

	private int getMinute(String time) {

		return Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * Runs only when Tools.isOnline reports a connection; any exception, including a
	 * NumberFormatException from a version id, is printed and dropped, so a failed check simply
	 * waits for the next resume.
	 */
	private class CheckForUpdate extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (Tools.isOnline(getActivity())) {
					Log.d("", "checking for update");
					doLineUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * On first run day "1" is loaded, and the server info is stored once that worked. After that,
	 * the data is refetched only when the server's version id is higher than the stored one.
	 */
	private void doLineUpdate() throws IOException, ServerErrorException, JSONException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor prefsEditor = prefs.edit();

		String updateRes = prefs.getString("com.update.json.key", null);
		// Fetched on every call, before either branch, and stored verbatim once a lineup load
		// succeeds.
		String updateServerInfo = WebService.convertStreamToString(WebService.getData(getString(R.string.update_url_2), null));
		Log.d("", "" + updateServerInfo);

		if (updateRes == null) {
			if (getDataFromServer("1")) {
				prefsEditor.putString("com.update.json.key", updateServerInfo);
				prefsEditor.putLong("com.pelnelio.wtf2015.lastupdate", Calendar.getInstance().getTimeInMillis());
				prefsEditor.commit();
			}

		} else {

			PUpdate oldRes = new PUpdate(new JSONObject(updateRes));
			PUpdate serverRes = new PUpdate(new JSONObject(updateServerInfo));

			int appVersion = Integer.valueOf(oldRes.getVersionId());
			int appVersionNew = Integer.valueOf(serverRes.getVersionId());

			// Example: stored 3 and server 5 set the force-update flag and save 3 under
			// KEY_UPDATE_VERSION; the final commit keeps those even when the fetch fails, while
			// the stored info stays at 3 so the next check tries again.
			if (appVersion < appVersionNew) {
				prefsEditor.putBoolean("com.update.json.isforceupdate", true);

				prefsEditor.putInt(KEY_UPDATE_VERSION, appVersion);

				if (getDataFromServer("1") == true) {
					prefsEditor.putString("com.update.json.key", updateServerInfo);
					prefsEditor.putLong("com.pelnelio.wtf2015.lastupdate", Calendar.getInstance().getTimeInMillis());
					prefsEditor.commit();


				}
			}
			prefsEditor.commit();
		}


	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db_handler != null) {
			// Released only here, and kept set: the update task may still be writing through it.
			db_handler.dbClose();
		}
	}

	@Override
	public void onResume() {
		// this is the part where the logic is placed to do update
		super.onResume();
		// Chosen on every resume, so the badge changes as soon as Activate closes.
		ImageView activate = (ImageView) getView().findViewById(R.id.activate);
		if(SessionHelper.getActivated(getActivity()))
		{
			activate.setImageResource(R.drawable.img_activated);
		} else {
			activate.setImageResource(R.drawable.img_activate);
		}

		// Recreated when still null so the update task has a handler to write through.
		if (db_handler == null)
			db_handler = new DatabaseHandler(getActivity());
		// The update check runs on every resume.
		new CheckForUpdate().execute();
	}
}
