/*
 * Stores festival data (artists, shows, stages, the stage order of each festival day and a
 * schedule the user builds) in one SQLite database and reads it back as model objects. Each
 * handler opens the database through one helper shared by the whole process. Most writes first
 * delete the row with the same key and then insert, or they update a row if one exists, so each
 * key keeps one row. Queries join shows with artists or stages, and the lineup and schedule lists
 * are then sorted by start hour, where hours before noon count as after midnight. Schedule rows
 * hold their own copies of artist and stage fields, so clearing the catalogue tables leaves them
 * in place.
 */
package com.pelnelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelnelio.model.PArtist;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PArtistShowAdapterData;
import com.pelnelio.model.PDayIds;
import com.pelnelio.model.PShow;
import com.pelnelio.model.PStage;
import com.pelnelio.model.PStages;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.utils.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Every method runs on the database opened in the constructor, so a handler must be built before
 * use and must not be used after dbClose.
 */
public class DatabaseHandler {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Wharehouse";

	// Table names
	private static final String TABLE_ARTIST = "ARTIST";
	/**
	 * Schedule rows live in a separate table that dropTables does not clear, so the user's picks
	 * outlive a reload of the catalogue.
	 */
	private static final String TABLE_SHOW = "SHOWS";
	private static final String TABLE_STAGES = "STAGES";
	private static final String TABLE_USERSCHEDULE = "USERSCHEDULE";
	
	/**
	 * Links a festival day to its stages, with an order index that getStage sorts by.
	 */
	private static final String TABLE_FESTIVAL_DAYS = "FESTIVAL_DAY_STAGES";

	// Table column names
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_BIO_TEXT = "bio_text";
	private static final String KEY_IMAGE = "image_url";
	private static final String KEY_ARTIST_ID = "artist_id";
	private static final String KEY_TWITTER_ID = "twitterid";
	private static final String KEY_FACEBOOK_ID = "facebookid";

	private static final String KEY_SHOW_ID = "show_id";
	private static final String KEY_STAGE_ID = "stage_id";
	private static final String KEY_SHOW_TIME = "show_time";
	private static final String KEY_DAY_ID = "day_id";

	private static final String KEY_STAGE_NAME = "stage_name";
	/**
	 * The stage longitude column is named "long"; queries here name it bare in a select list.
	 */
	private static final String KEY_LON = "long";
	private static final String KEY_LAT = "lat";
	
	
	private static final String KEY_FESTIVAL_DAY_ID = "festival_day_id";
	private static final String KEY_ORDER_INDEX = "order_index";

	private static final String TAG = "DatabaseHandler";

	/**
	 * Static, so the first Context passed to any constructor builds the helper, and later contexts
	 * are ignored for the life of the process.
	 */
	private static OpenHelper openHelper;
	private SQLiteDatabase db;
	/**
	 * Built in the constructor as a 12-hour "hh:mm" format in the US locale.
	 */
	DateFormat df;

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Deletes the rows of four tables but keeps the tables themselves; the user schedule is left
	 * untouched.
	 */
	public void dropTables() {
		deleteArtists();
		deleteShow();
		deleteStage();
		deleteFestivalDay();
	}

	/**
	 * Constructor
	 */
	public DatabaseHandler(Context context) {

		
		// Only the first handler creates the helper; every later handler reuses it and the same
		// underlying database.
		if (openHelper == null) {
			openHelper = new OpenHelper(context);
		}
		
		// This may create or upgrade the schema before returning, so it can take a while on the
		// first open. Each handler holds its own reference to the shared database.
		db = openHelper.getWritableDatabase();
		// Pairs with the close in dbClose, so the database stays open while any handler still
		// holds a reference.
		db.acquireReference();
		df = new SimpleDateFormat("hh:mm", Locale.US);
	}

	public void dbClose() {
		// Gives back only this handler's reference, so the shared database stays open for the
		// other handlers and for work still running on it.
		db.close();
	}

	// Deleting all Artists
	public void deleteArtists() {
		// A null where clause makes delete remove every row of the table.
		db.delete(TABLE_ARTIST, null, null);
	}

	public void deleteFestivalDay() {
		db.delete(TABLE_FESTIVAL_DAYS, null, null);
	}

	// Deleting all Show
	public void deleteShow() {
		db.delete(TABLE_SHOW, null, null);
	}

	// Deleting all stages
	public void deleteStage() {
		db.delete(TABLE_STAGES, null, null);
	}

	// Versions recorded by the last upgrade
	private static int oldVersiondb;
	/**
	 * Static fields written only by onUpgrade, so both getters return 0 until an upgrade has run
	 * in this process.
	 */
	private static int newVersiondb;

	public int getOldVersion() {
		return oldVersiondb;
	}

	public int getNewVersion() {
		return newVersiondb;
	}

	/**
	 * Creates the five tables when the database file is new and rebuilds them all when the version
	 * number rises, which loses every stored row, the user schedule included.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Every value column is TEXT, so ids, times and order indexes are compared as strings
			// in SQL. The integer id is the SQLite row id.
			String CREATE_ARTIST_TABLE = "CREATE TABLE IF NOT EXISTS ARTIST("
					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ARTIST_ID
					+ " TEXT," + KEY_NAME + " TEXT," + KEY_BIO_TEXT + " TEXT,"
					+ KEY_IMAGE + " TEXT, " + KEY_TWITTER_ID + " TEXT, "
					+ KEY_FACEBOOK_ID + " TEXT" + ")";

			String CREATE_SHOW_TABLE = "CREATE TABLE IF NOT EXISTS SHOWS("
					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_STAGE_ID
					+ " TEXT," + KEY_SHOW_ID + " TEXT," + KEY_SHOW_TIME
					+ " TEXT," + KEY_ARTIST_ID + " TEXT, " + KEY_DAY_ID
					+ " TEXT" + ")";

			String CREATE_STAGE_TABLE = "CREATE TABLE IF NOT EXISTS STAGES("
					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_DAY_ID
					+ " TEXT," + KEY_STAGE_ID + " TEXT," + KEY_STAGE_NAME
					+ " TEXT," + KEY_IMAGE + " TEXT, " + KEY_LON + " TEXT,"
					+ KEY_LAT + " TEXT" + ")";

			// "image_urlstage" is written only by addRecordUserSchedule and is not selected by any
			// query here.
			String CREATE_USER_SCHEDULE_TABLE = "CREATE TABLE IF NOT EXISTS USERSCHEDULE("
					+ KEY_ID
					+ " INTEGER PRIMARY KEY,"
					+ KEY_DAY_ID
					+ " TEXT,"
					+ KEY_STAGE_NAME
					+ " TEXT,"
					+ KEY_STAGE_ID
					+ " TEXT,"
					+ KEY_IMAGE
					+ " TEXT,"
					+ KEY_SHOW_ID
					+ " TEXT,"
					+ "image_urlstage"
					+ " TEXT,"
					+ KEY_ARTIST_ID
					+ " TEXT, "
					+ KEY_NAME
					+ " TEXT,"
					+ KEY_BIO_TEXT
					+ " TEXT,"
					+ KEY_SHOW_TIME
					+ " TEXT,"
					+ KEY_TWITTER_ID
					+ " TEXT, "
					+ KEY_FACEBOOK_ID
					+ " TEXT"
					+ ")";
			
			String CREATE_FESTIVAL_DAY_TABLE = "CREATE TABLE IF NOT EXISTS FESTIVAL_DAY_STAGES ("
					+ KEY_ID + " INTEGER PRIMARY KEY,"					
					+ KEY_FESTIVAL_DAY_ID + " TEXT,"
					+ KEY_STAGE_ID + " TEXT,"
					+ KEY_ORDER_INDEX + " TEXT"					
					+ ")";

			db.execSQL(CREATE_ARTIST_TABLE);
			db.execSQL(CREATE_SHOW_TABLE);
			db.execSQL(CREATE_STAGE_TABLE);
			db.execSQL(CREATE_FESTIVAL_DAY_TABLE);
			db.execSQL(CREATE_USER_SCHEDULE_TABLE);

		}

		/**
		 * Runs when DATABASE_VERSION is higher than the stored version. The schema is replaced,
		 * not migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop older table if existed
			Log.i("Older version", oldVersion + " " + newVersion);
			
			// Dropping before onCreate matters: onCreate uses CREATE IF NOT EXISTS, so without the
			// drops the old table layouts would stay in place.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOW);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_STAGES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERSCHEDULE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FESTIVAL_DAYS);

			// Records the versions so callers can tell after the constructor that an upgrade wiped
			// the data.
			oldVersiondb = oldVersion;
			newVersiondb = newVersion;

			// Create tables again
			onCreate(db);
		}
	}

	/**
	 * Adds an artist, or replaces one with the same artist id. The new row gets a fresh row id.
	 */
	public void addArtist(PArtist Artist) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_ARTIST_ID, Artist.getId());
		initialValues.put(KEY_NAME, Artist.getName());
		initialValues.put(KEY_BIO_TEXT, Artist.getBioText());
		initialValues.put(KEY_IMAGE, Artist.getImageUrl());
		initialValues.put(KEY_TWITTER_ID, Artist.getTwitterId());
		initialValues.put(KEY_FACEBOOK_ID, Artist.getFacebookId());

		// The delete runs before the insert so only one row per artist id is kept.
		deleteArtist(Artist.getId());// delete already exists artist
		// Inserting Row
		db.insert(TABLE_ARTIST, null, initialValues);
	}

	/**
	 * Looks up an artist by its artist id. It returns null when nothing matches and the last row
	 * when several match.
	 */
	public PArtist getArtist(int id) {
		LogUtil.d(TAG, "getArtist id:" + id);
		// The int id is put into the where clause as a quoted string, which matches the TEXT
		// artist_id column.
		Cursor cursor = db.query(true, TABLE_ARTIST, new String[] { KEY_ARTIST_ID,
				KEY_NAME, KEY_BIO_TEXT, KEY_IMAGE, KEY_TWITTER_ID,
				KEY_FACEBOOK_ID }, KEY_ARTIST_ID + "='" + id + "'", null, null,
				null, null, null);

		PArtist artist = null;

		if (cursor.moveToFirst()) {
			do {
				artist = new PArtist(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return artist;

	}

	/**
	 * Lists a day's shows on one stage, each joined with its artist's details, in the order set by
	 * MyShowTimeComparable.
	 */
	public ArrayList<PArtistAdapterData> getLineupArtists(String day_id,
			String stageid) {
		LogUtil.d(TAG, "getLineupArtists day_id:" + day_id + ", stageid:" + stageid);
		ArrayList<PArtistAdapterData> data = new ArrayList<PArtistAdapterData>();
		// Shows has no image_url column, so both the qualified and the bare image_url read the
		// artist's image. Columns 2 and 6 therefore carry the same value.
		Cursor cursor = db
				.rawQuery(
						"select DISTINCT stage_id, show_id, artist.image_url, artist.artist_id, artist.name, artist.bio_text, image_url, show_time, twitterid, facebookid from shows, artist where day_id =? "
								+ "and stage_id = ? and artist.artist_id = shows.artist_id",
						new String[] { day_id, stageid });

		if (cursor.moveToFirst()) {
			do {
				PArtistAdapterData objectItem = new PArtistAdapterData(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getString(7),
						cursor.getString(8), cursor.getString(9));
				data.add(objectItem);
			} while (cursor.moveToNext());
		}
		// This comparator puts the latest start first. For example, a 01:00 show becomes hour 25
		// and comes before a 21:00 show.
		Collections.sort(data, new MyShowTimeComparable());
		return data;
	}

	// Getting All Artists
	public List<PArtist> getAllArtists() {
		LogUtil.d(TAG, "getAllArtists");
		List<PArtist> listArtist = new ArrayList<PArtist>();
		PArtist artist;

		Cursor cursor = db.query(true, TABLE_ARTIST, new String[] { KEY_ARTIST_ID,
				KEY_NAME, KEY_BIO_TEXT, KEY_IMAGE, KEY_TWITTER_ID,
				KEY_FACEBOOK_ID }, null, null, null, null, "name COLLATE NOCASE", null);

		if (cursor.moveToFirst()) {
			do {
				artist = new PArtist(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5));
				listArtist.add(artist);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// return artist list
		LogUtil.d(TAG, "getAllArtists size:" + listArtist.size());
		return listArtist;
	}

	// Getting artist Count
	public int getArtistCount() {

		Cursor cursor = db.query(true, TABLE_ARTIST, new String[] { KEY_ARTIST_ID,
				KEY_NAME, KEY_BIO_TEXT, KEY_IMAGE, KEY_TWITTER_ID,
				KEY_FACEBOOK_ID }, null, null, null, null, null, null);

		int c = 0;

		if (cursor.moveToFirst()) {
			// getCount is read only after moveToFirst succeeds, so an empty result keeps c at 0.
			c = cursor.getCount();
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// return count
		return c;
	}

	

	// Deleting single artist
	public boolean deleteArtist(String artistid) {

		return db.delete(TABLE_ARTIST, KEY_ARTIST_ID + "= ?",
				new String[] { String.valueOf(artistid) }) > 0;
	}

	

	// ////////////////////////////////////////////////////////////////////////
	// STAGES
	// ////////////////////////////////////////////////////////////////////////

	// Adding or updating the stages of a day
	public void addStage(PStages stages) {

		ArrayList<PStage> list = (ArrayList<PStage>) stages.getList();
		for (PStage item : list) {

			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DAY_ID, stages.getDayId());
			initialValues.put(KEY_STAGE_ID, item.getId());
			initialValues.put(KEY_STAGE_NAME, item.getStageName());
			initialValues.put(KEY_IMAGE, item.getImageUrl());
			initialValues.put(KEY_LON, item.getLongitude());
			initialValues.put(KEY_LAT, item.getLatitude());
			// The existence check and the update both match on stage id alone, so a stage id
			// stored for an earlier day has that row rewritten with this day's values.
			boolean isExist = checkIfStageExists(item.getId(), stages.getDayId());
			if (isExist) {
				updateStage(item.getId(), stages.getDayId(), initialValues);
			} else {
				// Inserting Row
				db.insert(TABLE_STAGES, null, initialValues);
			}
		}
	}

	/**
	 * Unlike the list form, this leaves day_id out of the values. An inserted row has no day, and
	 * an update leaves the stored day unchanged.
	 */
	public void addStage(PStage item, String day_id) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_STAGE_ID, item.getId());
		initialValues.put(KEY_STAGE_NAME, item.getStageName());
		initialValues.put(KEY_IMAGE, item.getImageUrl());
		initialValues.put(KEY_LON, item.getLongitude());
		initialValues.put(KEY_LAT, item.getLatitude());
		boolean isExist = checkIfStageExists(item.getId(), day_id);
		if (isExist) {
			updateStage(item.getId(), day_id, initialValues);
		} else {
			// Inserting Row
			db.insert(TABLE_STAGES, null, initialValues);
		}
	}

	/**
	 * Returns the stages linked to the fixed festival day, in order_index order. It returns null,
	 * not an empty PStages, when no rows match.
	 */
	public PStages getStage(String day_id) {
		LogUtil.d(TAG, "getStage day_id:" + day_id);
		// order_index is TEXT, so the sort is textual: "10" comes before "2".
		String query = "select DISTINCT stages.stage_id, stage_name, image_url, long, lat from "
				+ "stages, festival_day_stages where stages.stage_id = festival_day_stages.stage_id "
				+ "and festival_day_stages.festival_day_id = ? order by order_index";

		// the festival day is fixed; day_id is only used for the result
		Cursor cursor = db.rawQuery(query, new String[] { "18" });

		ArrayList<PStage> list = new ArrayList<PStage>();
		PStages stages = null;
		if (cursor != null && cursor.moveToFirst()) {
			
			do {
				PStage stage = new PStage(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4));
				LogUtil.d(TAG, "stage: " + stage.toString());
				list.add(stage);
			} while (cursor.moveToNext());
			stages = new PStages(day_id, list);
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} else {
			LogUtil.d(TAG, "cursor is null");
		}

		return stages;
	}

	// Getting All STages
	public List<PStages> getAllStages() {

		Cursor cursor = db.query(true, TABLE_STAGES, new String[] { KEY_DAY_ID,
				KEY_STAGE_ID, KEY_STAGE_NAME, KEY_IMAGE, KEY_LON, KEY_LAT },
				null, null, null, null, KEY_DAY_ID +" ASC ", null);

		// looping through all rows and adding to list

		List<PStages> listStages = new ArrayList<PStages>();
		// Collects the stages of the day being read. It is swapped for a new list each time a
		// group closes.
		ArrayList<PStage> list = new ArrayList<PStage>();
		
		String day_id = null;

		if (cursor.moveToFirst()) {
			do {
				String tempId = cursor.getString(0);
				// With NULLs sorted first, rows with no day id keep day_id null until the first
				// real id appears, and they join that day's group.
				if (day_id == null) {
					day_id = tempId;
					
				}else if (tempId != null && !day_id.equals(tempId)) {
					// a new day starts: store the stages of the previous one
					PStages stages = new PStages(day_id, list);
					
					list = new ArrayList<PStage>();
					day_id = tempId;
					listStages.add(stages);
				}
				// The current row goes into the current group after any group switch, so it lands
				// under its own day.
				PStage stage = new PStage(cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5));
				list.add(stage);
	
			} while (cursor.moveToNext());
			// store the stages of the last day
			listStages.add(new PStages(day_id, list));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// return stage list
		return listStages;
	}

	// Getting stages Count
	public int getStagesCount() {

		return 0;
	}

	/**
	 * Lists every show of one artist with its stage name, ordered by day id. The artistId argument
	 * is copied into each result.
	 */
	public ArrayList<PArtistShowAdapterData> getArtistPerformances(
			String artistId) {

		Cursor cursor = db
				.rawQuery(
						"select DISTINCT shows.stage_id, shows.day_id, shows.show_id, stage_name, show_time from shows, stages, festival_day_stages where shows.artist_id =? AND festival_day_stages.stage_id = stages.stage_id and shows.stage_id =stages.stage_id  ORDER BY shows.day_id ",
						new String[] { artistId });

		ArrayList<PArtistShowAdapterData> data = new ArrayList<PArtistShowAdapterData>();
		if (cursor.moveToFirst()) {
			do {
				PArtistShowAdapterData objectitem = new PArtistShowAdapterData(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), artistId);
				data.add(objectitem);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return data;
	}

	// Checks whether a stage is already stored
	public boolean checkIfStageExists(String stage, String day_id) {
		String q = "select * from " + TABLE_STAGES + " where " + KEY_STAGE_ID
				+ "= ?";
		Log.i("q", q);
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(stage) });

		boolean exist = false;

		if (cursor.getCount() > 0) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	/**
	 * Rewrites every stage row with this stage id and returns true when at least one row changed;
	 * day_id is not used.
	 */
	public boolean updateStage(String stage, String day_id, ContentValues cv) {
		return db.update(TABLE_STAGES, cv, KEY_STAGE_ID + "= ?",
				new String[] { String.valueOf(stage) }) > 0;
	}

	// Deleting single stage
	public boolean deleteStage(String stage, String day_id) {

		// Checking for parameter whether it is null
		if (stage == null) {
			return false;
		}
		return db.delete(TABLE_STAGES, KEY_STAGE_ID + "= ?", new String[] { stage }) > 0;
	}

	// //////////////////////////////////////////////////////////////////
	// SHOW
	// /////////////////////////////////////////////////////////////////

	// Adding new show
	public void addShow(PShow pshows) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SHOW_ID, pshows.getId());
		initialValues.put(KEY_STAGE_ID, pshows.getStageId());
		initialValues.put(KEY_SHOW_TIME, pshows.getShowTimeId());
		initialValues.put(KEY_ARTIST_ID, pshows.getArtistId());
		initialValues.put(KEY_DAY_ID, pshows.getDayId());
		deleteShow(pshows.getId());// delete already exists show
		// Inserting Row
		db.insert(TABLE_SHOW, null, initialValues);

		//UPDATE SCHEDULE
		if (CheckIfAddedUserShedule(pshows.getDayId(),pshows.getArtistId(),pshows.getId(),pshows.getStageId())) {
			updateUserSchedule(pshows.getDayId(),pshows.getArtistId(),pshows.getId(),pshows.getStageId(), pshows.getShowTimeId());
		}
	}

	// Getting single show
	public PShow getShow(int showId) {

		Cursor cursor = db.query(true, TABLE_SHOW, new String[] { KEY_SHOW_ID,
				KEY_STAGE_ID, KEY_SHOW_TIME, KEY_ARTIST_ID, KEY_DAY_ID },
				KEY_SHOW_ID + "='" + showId + "'", null, null, null, null, null);

		PShow shows = null;

		if (cursor != null && cursor.moveToFirst()) {
			do {
				shows = new PShow(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4));
			} while (cursor.moveToNext());
			if (!cursor.isClosed()) {
				cursor.close();
			}	
		} 
		return shows;
	}

	// Getting All Shows
	public List<PShow> getAllShow() {
		LogUtil.d(TAG, "getAllShow");
		Cursor cursor = db.query(true, TABLE_SHOW, new String[] { KEY_SHOW_ID,
				KEY_STAGE_ID, KEY_SHOW_TIME, KEY_ARTIST_ID, KEY_DAY_ID }, null,
				null, null, null, null, null);

		List<PShow> showList = new ArrayList<PShow>();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				PShow show = new PShow(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4));
				showList.add(show);
			} while (cursor.moveToNext());
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		// return show list

		LogUtil.d(TAG, "getAllShow size:" + showList.size());
		return showList;
	}

	// Getting Show Count
	public int getShowCount() {

		return 0;
	}

	// Deleting single show
	public boolean deleteShow(String ids) {

		return db.delete(TABLE_SHOW, KEY_SHOW_ID + "= ?",
				new String[] { String.valueOf(ids) }) > 0;

	}

	/**
	 * Removes a schedule entry only when all four of day, artist, stage and show match.
	 */
	public void deleteMySchedule(String day_id, String artistid, String Show_id,
			String stage_id) {
		db.delete(TABLE_USERSCHEDULE, KEY_DAY_ID + "= ? AND "
				+ KEY_ARTIST_ID + "= ? AND " + KEY_STAGE_ID
				+ "= ? AND " + KEY_SHOW_ID + "= ?", new String[] {
				String.valueOf(day_id), String.valueOf(artistid),
				String.valueOf(stage_id), String.valueOf(Show_id) });
	}

	/**
	 * Returns the whole schedule, ordered by SQL alone: by day id, then by show time as text with
	 * the highest first. No comparator is applied.
	 */
	public ArrayList<PUserLineup> getTotalScheduleData() {
		LogUtil.d(TAG, "getTotalScheduleData");
		String q = "select distinct " + KEY_DAY_ID + ", " + KEY_STAGE_NAME
				+ ", " + KEY_STAGE_ID + ", " + KEY_SHOW_ID + ", " + KEY_IMAGE
				+ ", " + KEY_ARTIST_ID + ", " + KEY_NAME + ", " + KEY_BIO_TEXT
				+ ", " + KEY_SHOW_TIME + ", " + KEY_TWITTER_ID + ", "
				+ KEY_FACEBOOK_ID + ", "+ KEY_ID + "  from " + TABLE_USERSCHEDULE + " order by " + KEY_DAY_ID + ", " + KEY_SHOW_TIME + " DESC";
		ArrayList<PUserLineup> lineup = new ArrayList<PUserLineup>();
		Cursor c = db.rawQuery(q, null);
		if (c.moveToFirst()) {
			do {
				// Columns 2 to 10 become the artist data. The stage image slot is passed null, and
				// the row id from column 11 is read as an int.
				PUserLineup ob = new PUserLineup(
						c.getString(0),
						c.getString(1),
						new PArtistAdapterData(c.getString(2), c.getString(3),
								c.getString(4), c.getString(5), c.getString(6),
								c.getString(7), null, c.getString(8),
								c.getString(9), c.getString(10)),
						c.getInt(11));
				lineup.add(ob);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return lineup;
	}

	/**
	 * Returns the schedule entries of the fixed day '18' whatever day_id is passed. They are
	 * sorted so the earliest start comes first.
	 */
	public ArrayList<PUserLineup> getUserScheduleData(String day_id) {		
		LogUtil.d(TAG, "getUserScheduleData day_id:" + day_id);
		String q = "select distinct " + KEY_DAY_ID + ", " + KEY_STAGE_NAME
				+ ", " + KEY_STAGE_ID + ", " + KEY_SHOW_ID + ", " + KEY_IMAGE
				+ ", " + KEY_ARTIST_ID + ", " + KEY_NAME + ", " + KEY_BIO_TEXT
				+ ", " + KEY_SHOW_TIME + ", " + KEY_TWITTER_ID + ", "
				+ KEY_FACEBOOK_ID + ", "+ KEY_ID + " from " + TABLE_USERSCHEDULE + " where "
				+ KEY_DAY_ID + "= '18'" + " order by " + KEY_SHOW_TIME + " DESC";
		ArrayList<PUserLineup> lineup = new ArrayList<PUserLineup>();
		Cursor c = db.rawQuery(q, null);
		if (c.moveToFirst()) {
			do {
				PUserLineup ob = new PUserLineup(
						c.getString(0),
						c.getString(1),
						new PArtistAdapterData(c.getString(2), c.getString(3),
								c.getString(4), c.getString(5), c.getString(6),
								c.getString(7), null, c.getString(8),
								c.getString(9), c.getString(10)),
						c.getInt(11));
				lineup.add(ob);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		
		// Reversing MyShowTimeUserComparable undoes its latest-first order. A 21:00 show then
		// precedes a 01:00 show (hour 25), so after-midnight sets come last.
		Collections.sort(lineup, Collections.reverseOrder(new MyShowTimeUserComparable()));
		return lineup;
	}

	/**
	 * Returns every schedule entry, latest start first, using the same row mapping as
	 * getTotalScheduleData.
	 */
	public ArrayList<PUserLineup> getAllUserScheduleData() {
		LogUtil.d(TAG, "getAllUserScheduleData");
		String q = "select distinct " + KEY_DAY_ID + ", " + KEY_STAGE_NAME
				+ ", " + KEY_STAGE_ID + ", " + KEY_SHOW_ID + ", " + KEY_IMAGE
				+ ", " + KEY_ARTIST_ID + ", " + KEY_NAME + ", " + KEY_BIO_TEXT
				+ ", " + KEY_SHOW_TIME + ", " + KEY_TWITTER_ID + ", "
				+ KEY_FACEBOOK_ID + ", "+ KEY_ID + " from " + TABLE_USERSCHEDULE;
		ArrayList<PUserLineup> lineup = new ArrayList<PUserLineup>();
		Cursor c = db.rawQuery(q, null);
		if (c.moveToFirst()) {
			do {
				PUserLineup ob = new PUserLineup(
						c.getString(0),
						c.getString(1),
						new PArtistAdapterData(c.getString(2), c.getString(3),
								c.getString(4), c.getString(5), c.getString(6),
								c.getString(7), null, c.getString(8),
								c.getString(9), c.getString(10)),
						c.getInt(11));
				lineup.add(ob);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		Collections.sort(lineup, new MyShowTimeUserComparable());
		return lineup;
	}

	/**
	 * True when a schedule row has this artist, stage and show, on any day; day_id is not part of
	 * the query.
	 */
	public boolean CheckIfAddedUserShedule(String day_id, String artistid,
			String Show_id, String stage_id) {
		String q = "select * from " + TABLE_USERSCHEDULE + " where "
				+ KEY_ARTIST_ID + "= ? AND " + KEY_STAGE_ID
				+ "= ? AND " + KEY_SHOW_ID + "= ?";
		Log.i("q", q);
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(artistid),
				String.valueOf(stage_id), String.valueOf(Show_id) });
		boolean exist = false;

		if (cursor.getCount() > 0) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	/**
	 * Works as a toggle. An absent entry is inserted and its row id is returned; a present entry
	 * is deleted and -1 is returned. SQLiteDatabase.insert also returns -1 when the insert fails,
	 * so -1 cannot tell a removal from a failure.
	 */
	public int addRecordUserSchedule(PArtistShowAdapterData userAddArtist,
			PArtistAdapterData m_artistData) {
		int id = -1;
		if (!CheckIfAddedUserShedule(userAddArtist.getDayId(),
				userAddArtist.getArtistId(), userAddArtist.getShowId(),
				userAddArtist.getStageId())) {

			ContentValues values = new ContentValues();

			values.put(KEY_DAY_ID, userAddArtist.getDayId());
			values.put(KEY_STAGE_NAME, userAddArtist.getStageName());
			values.put(KEY_STAGE_ID, userAddArtist.getStageId());
			// The artist image comes from m_artistData, while the day, stage, show and time come
			// from userAddArtist.
			values.put(KEY_IMAGE, m_artistData.getImageUrl());
			values.put(KEY_SHOW_ID, userAddArtist.getShowId());
			values.put("image_urlstage", m_artistData.getStageUrl());
			values.put(KEY_ARTIST_ID, m_artistData.getArtistId());
			values.put(KEY_NAME, m_artistData.getArtistName());
			values.put(KEY_BIO_TEXT, m_artistData.getArtistBio());
			values.put(KEY_SHOW_TIME, userAddArtist.getShowTime());
			values.put(KEY_TWITTER_ID, m_artistData.getTwitterID());
			values.put(KEY_FACEBOOK_ID, m_artistData.getFacebookID());

			id = (int) db.insert(TABLE_USERSCHEDULE, null, values);
			Log.e(DatabaseHandler.class.toString(), "added record" + id);

		} else {// if record already exists delete it
			deleteMySchedule(userAddArtist.getDayId(),
					userAddArtist.getArtistId(), userAddArtist.getShowId(),
					userAddArtist.getStageId());
		}
		return id;
	}

	/**
	 * Sets the show time on schedule rows matching all four keys. The result is false in every
	 * case, so a caller cannot learn from it whether a row changed.
	 */
	public boolean updateUserSchedule(String day_id, String artistid,
			String Show_id, String stage_id, String show_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_SHOW_TIME, show_time);

		db.update(TABLE_USERSCHEDULE, cv, KEY_DAY_ID + "= ? AND "
				+ KEY_ARTIST_ID + "= ? AND "
				+ KEY_STAGE_ID + "= ? AND " + KEY_SHOW_ID + "= ?", new String[] {
				String.valueOf(day_id), String.valueOf(artistid),
				String.valueOf(stage_id), String.valueOf(Show_id) });
		return false;
	}

	/**
	 * Selects by row id, so at most one entry comes back. It carries only the show time, show id,
	 * stage id, stage name and artist name, and its day and id are null and 0.
	 */
	public ArrayList<PUserLineup> getUserScheduleAlarmTime(int id) {
		String q = "select distinct " + KEY_SHOW_TIME + ", " + KEY_SHOW_ID
				+ ", " + KEY_STAGE_ID + ", " + KEY_STAGE_NAME + ", "
				+ KEY_NAME + " from " + TABLE_USERSCHEDULE + " where " + KEY_ID +"= '" + id + "'" + " order by " + KEY_SHOW_TIME ;

		ArrayList<PUserLineup> lineup = new ArrayList<PUserLineup>();
		Cursor c = db.rawQuery(q, null);
		if (c.moveToFirst()) {
			do {
				PUserLineup ob = new PUserLineup(
						null,
						c.getString(3),
						new PArtistAdapterData(c.getString(2), c.getString(1),
								null, null, c.getString(4), null, null,
								c.getString(0), null, null), 0);
				lineup.add(ob);
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		Collections.sort(lineup, new MyShowTimeUserComparable());
		return lineup;
	}
	
	/**
	 * Stores a day-stage link under its own row id, replacing any earlier row with that id.
	 */
	public void addFestivalDay(PDayIds dayId) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_ID, dayId.getId());
		values.put(KEY_FESTIVAL_DAY_ID, dayId.getFestivalDayId());
		values.put(KEY_STAGE_ID, dayId.getStageId());
		values.put(KEY_ORDER_INDEX, dayId.getOrderIndex());		
		
		// if record already exists delete it
		deleteFestivalId(dayId.getId());
		db.insert(TABLE_FESTIVAL_DAYS, null, values);
	}

	// Getting single festival day
	public PDayIds getFestivalDay(int id) {

		Cursor cursor = db.query(true, TABLE_FESTIVAL_DAYS, new String[] {
				KEY_ID, KEY_FESTIVAL_DAY_ID, KEY_STAGE_ID, KEY_ORDER_INDEX }, KEY_FESTIVAL_DAY_ID
				+ "='" + id + "'", null, null, null, null, null);

		PDayIds festivalDay = null;

		if (cursor.moveToFirst()) {
			do {
				festivalDay = new PDayIds(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return festivalDay;
	}

	/**
	 * Deletes by row id, the key that addFestivalDay writes into KEY_ID.
	 */
	public boolean deleteFestivalId(String festivalId) {
		return db.delete(TABLE_FESTIVAL_DAYS, KEY_ID + "= ?",
				new String[] { String.valueOf(festivalId) }) > 0;
	}

	/**
	 * Orders lineup rows by the start hour of "HH:mm to HH:mm" show times, latest first, with
	 * hours 00 to 11 counted as 24 to 35.
	 */
	public class MyShowTimeComparable implements Comparator<PArtistAdapterData> {
		public int compare(PArtistAdapterData o1, PArtistAdapterData o2) {
			int num = -1;
			try {

				// Splitting "21:00 to 22:30" on "to" gives "21:00 " and " 22:30". The first two
				// characters of the first part give the start hour, 21.
				String[] arr1 = o1.getShowtime().split("to");
				String[] arr2 = o2.getShowtime().split("to");
				if (arr1.length == 2 && arr2.length == 2) {
					int value1 = Integer.valueOf(arr1[0].substring(0, 2));
					int value2 = Integer.valueOf(arr2[0].substring(0, 2));
					if (value1 < 12) {
						value1 = value1 + 24;
					}
					if (value2 < 12) {
						value2 = value2 + 24;
					}
					// When o1 starts earlier the result is 1, so o1 goes after o2 and the latest
					// start comes first. Equal hours return 0.
					if (value1 < value2)
						num = 1;
					else if (value1 > value2)
						num = -1;
					else
						num = 0;
				} else {
					// When either time has no single "to", only name order decides: the result is
					// 0 when o1's name sorts first or equal, and -1 otherwise.
					if (o1.getArtistName().compareTo(o2.getArtistName()) <= 0)
						num = 0;
					else
						num = -1;
				}
			} catch (Exception e) {
				// A null time or name, a non-numeric hour or a part shorter than two characters
				// ends here and makes the pair compare as equal.
				e.printStackTrace();
				num = 0;
			}
			return num;
		}
	}

	/**
	 * Orders schedule entries by the start hour of their artist data, latest first, with hours
	 * before noon counted as after midnight. When either entry has no artist data, the pair
	 * compares as equal.
	 */
	public class MyShowTimeUserComparable implements
			Comparator<PUserLineup> {
		public int compare(PUserLineup o1, PUserLineup o2) {
			int num = 1;
			try {
				if (o1.getArtistData() != null && o2.getArtistData() != null) {
					String[] arr1 = o1.getArtistData().getShowtime()
							.split("to");
					String[] arr2 = o2.getArtistData().getShowtime()
							.split("to");
					// Only the first time's split is checked. The second time's start is read
					// whatever its split gives, and a short or non-numeric value falls to the
					// catch.
					if (arr1.length == 2) {

						int value1 = Integer
								.valueOf(arr1[0].substring(0, 2));

						int value2 = Integer
								.valueOf(arr2[0].substring(0, 2));
						if (value1 < 12) {
							value1 = value1 + 24;
						}
						if (value2 < 12) {
							value2 = value2 + 24;
						}
						if (value1 < value2)
							num = 1;
						else if (value1 > value2)
							num = -1;
						else
							num = 0;
					} else {
						// Without a parsable first time, the names decide: o1 goes first when its
						// name sorts before or equal to o2's.
						if (o1.getArtistData().getArtistName()
								.compareTo(o2.getArtistData().getArtistName()) <= 0)
							num = -1;
						else
							num = 1;
					}
				} else {
					num = 0; 
				}
				
			} catch (Exception e) {
				// Any failure while reading times or names makes the pair compare as equal instead
				// of stopping the sort.
				e.printStackTrace();
				num = 0;
			}
			return num;
		}
	}
}
