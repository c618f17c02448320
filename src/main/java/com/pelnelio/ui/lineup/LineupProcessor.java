/*
 * Downloads the lineup for day 1 and day 2 from URLs formatted from a string resource. It applies
 * each day's stage, show and artist updates and deletions to the database inside one transaction,
 * then stores day 2's update_version in the default shared preferences. The transaction is marked
 * successful only after both days are parsed and inserted. On a server, IO or JSON failure it is
 * ended without that mark, and getLineup returns false.
 */
package com.pelnelio.ui.lineup;

import android.content.Context;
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

public class LineupProcessor {
	/**
	 * This is reset at the start of each getLineup call, so it reflects only the latest attempt.
	 */
	private boolean isSuccessful = false;
	private Context mContext = null;
	private DatabaseHandler db_handler = null;
	private SharedPreferences prefs = null;

	public LineupProcessor(Context context) {
		mContext = context;
		db_handler = new DatabaseHandler(mContext);
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Downloads the lineup of both days and inserts the data into the DB
	 */
	public boolean getLineup() {
		JSONObject json;
		JSONObject json1;
		isSuccessful = false;

		try {
			json = new JSONObject(
					WebService.convertStreamToString(WebService.getData(
							mContext.getString(R.string.lineup, 1), null)));
			// The transaction starts after the first download, so a failed day 1 fetch never
			// touches the database.
			db_handler.getDb().beginTransaction();
			insertDataIntoTable(json, "1");

			// Day 2
			json1 = new JSONObject(
					WebService.convertStreamToString(WebService.getData(
							mContext.getString(R.string.lineup, 2), null)));
			insertDataIntoTable(json1, "2");
			// Only day 2 supplies the version; if it is missing, getInt throws before the
			// transaction is marked, so neither day's changes are kept.
			int version = json1.getInt("update_version");
			db_handler.getDb().setTransactionSuccessful();
			SharedPreferences.Editor e = prefs.edit();
			// The version is saved only after both days succeed, so a failed run leaves the stored
			// version unchanged.
			e.putInt("com.umf.artistlineup3", version);
			e.commit();

			isSuccessful = true;
		} catch (ServerErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// the first download may fail before the transaction was begun
			if (db_handler.getDb().inTransaction()) {
				db_handler.getDb().endTransaction();
			}
		}

		return isSuccessful;
	}

	/**
	 * Each section or list that is absent or null is skipped, and within a section updates run
	 * before deletions. Stage deletions are scoped to the day and read from objects, while show
	 * and artist deletions are plain id strings applied regardless of day.
	 */
	public void insertDataIntoTable(JSONObject json, String dayId)
			throws JSONException {
		if (!json.isNull("stages")) {
			JSONObject stages = json.getJSONObject("stages");
			JSONArray updatetStages = stages.optJSONArray("updateStagesList");
			if (updatetStages != null) {
				for (int i = 0; i < updatetStages.length(); i++) {
					JSONObject jsonStage = updatetStages.getJSONObject(i);
					PStages stage = new PStages(jsonStage, dayId);
					db_handler.addStage(stage);
				}
			}

			JSONArray deletedStages = stages
					.optJSONArray("DeleteStagesList_ids");
			if (deletedStages != null) {
				for (int i = 0; i < deletedStages.length(); i++) {
					JSONObject jsonStage = deletedStages.getJSONObject(i);
					PStage st = new PStage(jsonStage);
					if (dayId != null) {
						db_handler.deleteStage(st.getId(), dayId);
					}
				}
			}
		}

		if (!json.isNull("shows")) {
			JSONObject shows = json.getJSONObject("shows");
			JSONArray showUpdate = shows.optJSONArray("updateShowList");
			if (showUpdate != null) {
				for (int i = 0; i < showUpdate.length(); i++) {
					JSONObject jsonShow = showUpdate.getJSONObject(i);
					PShow show = new PShow(jsonShow);
					db_handler.addShow(show);
				}
			}
			JSONArray showDelete = shows.optJSONArray("DeleteShowList_ids");
			if (showDelete != null) {
				for (int i = 0; i < showDelete.length(); i++) {
					String id = showDelete.getString(i);
					db_handler.deleteShow(id);
				}
			}
		}

		if (!json.isNull("artists")) {
			JSONObject artists = json.getJSONObject("artists");
			JSONArray updatedArtists = artists.optJSONArray("updateArtistList");
			if (updatedArtists != null) {
				for (int i = 0; i < updatedArtists.length(); i++) {
					JSONObject jsonArtist = updatedArtists.getJSONObject(i);
					PArtist artist = new PArtist(jsonArtist);
					db_handler.addArtist(artist);
				}
			}

			JSONArray deleteArtists = artists.optJSONArray("DeleteArtistList_ids");
			if (deleteArtists != null) {
				for (int i = 0; i < deleteArtists.length(); i++) {
					db_handler.deleteArtist(deleteArtists.getString(i));
				}
			}
		}

	}
}
