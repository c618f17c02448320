/*
 * Runs on the IntentService worker thread and syncs the festival lineup into the local database.
 * It fetches two daily JSON responses through WebService and hands each one to
 * insertDataIntoTable, which upserts and deletes stages, shows and artists through
 * DatabaseHandler. Both days are written inside one database transaction. On success, the
 * update_version of the second day is saved to the default SharedPreferences under
 * KEY_MODIFIED_TIME. Nothing is fetched unless a nonzero version is already stored there.
 */
package com.pelnelio;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PArtist;
import com.pelnelio.model.PShow;
import com.pelnelio.model.PStage;
import com.pelnelio.model.PStages;
import com.pelnelio.webservice.ServerErrorException;
import com.pelnelio.webservice.WebService;
import com.pelnelio.wtf2015.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadLineUpIntentService extends IntentService {
	/**
	 * Preference key for the last applied update_version; it is read and written only in
	 * onHandleIntent.
	 */
	private static final String KEY_MODIFIED_TIME = "com.umf.artistlineup3";
	private SharedPreferences prefs = null;
	private DatabaseHandler db_handler = null;

	public DownloadLineUpIntentService() {
		super("Downloader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		db_handler = new DatabaseHandler(this);

		// A missing key reads as 0. Zero means no stored version, so the whole download is skipped
		// until some other code stores a nonzero value.
		int time = prefs.getInt(KEY_MODIFIED_TIME, 0);
		if (time != 0) {
			try {

				// Day 1's lineup, written as day "1"; both days are written in one transaction.
				JSONObject json = new JSONObject(WebService.convertStreamToString(WebService.getData(getString(R.string.lineup, 1), null)));
				// This day-1 version is overwritten at the second fetch and is never saved by
				// itself.
				int version = json.getInt("update_version");

				// The transaction begins only after the first response has parsed. A network or
				// JSON failure there leaves no transaction open, which is why the finally block
				// checks inTransaction.
				db_handler.getDb().beginTransaction();
				insertDataIntoTable(json, "1");

				JSONObject json2 = new JSONObject(WebService.convertStreamToString(WebService.getData(getString(R.string.lineup, 2), null)));
				insertDataIntoTable(json2, "2");
				version = json2.getInt("update_version");
				db_handler.getDb().setTransactionSuccessful();

				// The saved version comes from the second response. Any exception above skips this
				// write and rolls back both days, so the old version stays stored.
				SharedPreferences.Editor e = prefs.edit();
				e.putInt(KEY_MODIFIED_TIME, version);
				e.commit();

			} catch (ServerErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path; if setTransactionSuccessful was not reached, the
				// transaction's writes roll back. The fetch may fail before it was begun.
				if (db_handler.getDb().inTransaction()) {
					db_handler.getDb().endTransaction();
				}
			}
		}
	}

	/**
	 * Applies the sections in the order stages, shows, artists, and within each does updates
	 * before deletions. A missing or null "stages", "shows" or "artists" key skips that section,
	 * and a missing list key skips that list. A malformed element throws JSONException to the
	 * caller, which aborts the transaction.
	 */
	public void insertDataIntoTable(JSONObject json, String day_id) throws JSONException {
		if (!json.isNull("stages")) {
			JSONObject stages = json.getJSONObject("stages");
			JSONArray arrayStages = stages.optJSONArray("updateStagesList");
			if (arrayStages != null) {
				for (int i = 0; i < arrayStages.length(); i++) {
					// Stage rows are tagged with day_id, so the same stage can exist once per day.
					PStages st = new PStages(arrayStages.getJSONObject(i), day_id);
					db_handler.addStage(st);
				}
			}

			arrayStages = stages.optJSONArray("DeleteStagesList_ids");
			if (arrayStages != null) {
				for (int i = 0; i < arrayStages.length(); i++) {
					PStage st = new PStage(arrayStages.getJSONObject(i));
					// Deletions are scoped by day; with a null day_id the stage delete is skipped,
					// while show and artist deletions below are not day-scoped.
					if (day_id != null) {
						db_handler.deleteStage(st.getId(), day_id);
					}
				}
			}
		}

		if (!json.isNull("shows")) {
			JSONObject shows = json.getJSONObject("shows");
			JSONArray arrayShows = shows.optJSONArray("updateShowList");
			if (arrayShows != null) {
				for (int i = 0; i < arrayShows.length(); i++) {
					PShow show = new PShow(arrayShows.getJSONObject(i));
					db_handler.addShow(show);
				}
			}

			arrayShows = shows.optJSONArray("DeleteShowList_ids");
			if (arrayShows != null) {
				for (int i = 0; i < arrayShows.length(); i++) {
					// Show and artist delete lists hold plain id strings, whereas stage deletes
					// are JSON objects parsed through PStage.
					db_handler.deleteShow(arrayShows.getString(i));
				}
			}
		}

		if (!json.isNull("artists")) {
			JSONObject artists = json.getJSONObject("artists");
			JSONArray arrayArtist = artists.optJSONArray("updateArtistList");
			if (arrayArtist != null) {
				for (int i = 0; i < arrayArtist.length(); i++) {
					PArtist artist = new PArtist(arrayArtist.getJSONObject(i));
					db_handler.addArtist(artist);
				}
			}

			arrayArtist = artists.optJSONArray("DeleteArtistList_ids");
			if (arrayArtist != null) {
				for (int i = 0; i < arrayArtist.length(); i++) {
					db_handler.deleteArtist(arrayArtist.getString(i));
				}
			}
		}

	}
}
