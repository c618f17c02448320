/*
 * Shows the splash screen and, on a worker thread, brings the local festival database up to date
 * before opening MainActivity. The worker registers device details with WSClient, then
 * doLineUpdate compares the stored update JSON with the server's copy and reloads day "1" through
 * getDataFromServer and insertDataIntoTable when the server reports a newer version. If the tables
 * are still empty afterwards, doInternalUpdate loads the bundled asset file through the same
 * insert path. When the server demands a newer app build, a message to progressHandler shows a
 * blocking dialog instead of moving on. On a database version change, makeAlarms also schedules
 * reminders for the user's saved shows.
 */
package com.pelnelio.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.PArtist;
import com.pelnelio.model.PDayIds;
import com.pelnelio.model.PShow;
import com.pelnelio.model.PStage;
import com.pelnelio.model.PUpdate;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.model.PhoneLocation;
import com.pelnelio.umf.AlarmReceiver;
import com.pelnelio.webservice.ServerErrorException;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.webservice.WebService;
import com.pelnelio.wtf2015.R;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActionBarActivity {

    /**
     * Device model with spaces turned into underscores, and the OS release; both are passed with
     * the device id to WSClient.populateUrlList.
     */
    String model, os;

    PhoneLocation phoneLocation;
    LocationListener locationListener;
    LocationManager locationManager;
    /**
     * Device id read from TelephonyManager in onCreate, before the worker thread that sends it is
     * started.
     */
    String imie;
    String longitude = null;
    String latitude = null;
    protected int _splashTime = 3000;
    private DatabaseHandler db_handler;

    /**
     * Preference key for the last applied server update JSON; if it is absent, doLineUpdate treats
     * the launch as a first run.
     */
    public static final String UPDATE_JSON = "com.update.json.key";
    public static final String IS_FORCE_UPDATE = "com.update.json.isforceupdate";
    public static final String ISUPDATE = "com.update.json.isupdate";

    /**
     * Written and read only on the splash worker thread; true means the update dialog is shown
     * instead of MainActivity.
     */
    boolean shouldUpdate = false;

    /**
     * Created in onCreate on the main thread, so its messages are handled there and the dialog is
     * built on the UI thread.
     */
    Handler progressHandler;
    /**
     * Assigned only in the else branch of doLineUpdate, which is also the only branch that sets
     * shouldUpdate, so the dialog's click listener reads it after it is set.
     */
    PUpdate serverRes;

    /**
     * Throws on network, server or JSON failure; the worker thread catches it, and its finally
     * block still runs the asset fallback and the navigation.
     */
    private void doLineUpdate() throws IOException, ServerErrorException, JSONException {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        String updateRes = prefs.getString(UPDATE_JSON, null);
        // Fetched on every call, before any preference is changed, so a failed request leaves the
        // stored state as it was.
        String updateServerInfo = WebService.convertStreamToString(WebService.getData(getString(R.string.update_url_2), null));

        //no update info stored locally yet; it is stored once day "1" was loaded
        if(updateRes==null){
            if(getDataFromServer("1")){
                prefsEditor.putString(UPDATE_JSON, updateServerInfo);
                prefsEditor.putLong("com.pelnelio.wtf2015.lastupdate", Calendar.getInstance().getTimeInMillis());
                prefsEditor.commit();
            }
        }
        else{
            PUpdate oldRes = new PUpdate(new JSONObject(updateRes));
            serverRes = new PUpdate(new JSONObject(updateServerInfo));
            // Both version ids must parse as integers. For example, stored "4" and server "5"
            // makes appVersion less than appVersionNew, so day "1" is reloaded.
            int appVersion = Integer.valueOf(oldRes.getVersionId());
            int appVersionNew = Integer.valueOf(serverRes.getVersionId());

            if(appVersion < appVersionNew){
                prefsEditor.putBoolean(IS_FORCE_UPDATE, true);
                // Keeps the version id that was replaced.
                prefsEditor.putInt("com.umf.artistlineup3", appVersion);
                // Day "1" is loaded again. The stored update JSON and its timestamp are replaced
                // only when this fetch succeeds, so a failed fetch is tried again on the next
                // launch.
                if(getDataFromServer("1")){
                    prefsEditor.putString(UPDATE_JSON, updateServerInfo);
                    prefsEditor.putLong("com.pelnelio.wtf2015.lastupdate", Calendar.getInstance().getTimeInMillis());
                    prefsEditor.commit();
                }
            }

            PackageInfo pInfo = null;

            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // For example, installed versionCode 10, server app version "11" and force flag "1"
            // set shouldUpdate. Any other force value lets the user continue.
            if(pInfo.versionCode < Integer.parseInt(serverRes.getAppVersion()) && serverRes.getForceUpdate().equals("1")){
                //display update alert
                shouldUpdate = true;
            }

            // This commit also saves the force flag and old version from above, even when the
            // reload of day "1" failed and nothing was committed there.
            prefsEditor.commit();
        }
    }

    /**
     * Fallback for when the server load gave no data. It uses the bundled asset and the same
     * insert path, so the app has lineup data offline.
     */
    private void doInternalUpdate(){
        if(!isDataAvailable()){
            String responseStr = readInternalFile();
            getDataFromFile(responseStr, "1");
        }
    }

    /**
     * Reads the asset "internal.txt" as UTF-8. On any error it returns whatever text was gathered
     * before the failure.
     */
    private String readInternalFile(){
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            isr = new InputStreamReader(getAssets().open("internal.txt"),"UTF-8");
            input = new BufferedReader(isr);
            String line = "";
            // Line breaks are dropped. getDataFromFile parses the joined text as one JSON object.
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    /**
     * Data counts as present only when both the artist list and the show list are non-null and
     * non-empty. One empty table is enough to trigger the asset load.
     */
    private boolean isDataAvailable(){
        List<PArtist> listArtist = null;
        List<PShow> listShow = null;

        if(db_handler!=null){
            listArtist = db_handler.getAllArtists();
            listShow = db_handler.getAllShow();

            if(listArtist==null || listArtist.isEmpty() || listShow==null || listShow.isEmpty()){
                return false;
            }

            else{
                return true;
            }
        }

        // With no open handler this reports data as present, so the asset load is skipped.
        return true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        ActionBar actionBar = getSupportActionBar();

        actionBar.hide();

        setContentView(R.layout.splashscreen);

        db_handler		=	new DatabaseHandler(SplashActivity.this);

        // A changed database version means the saved lineups may have changed, so reminder alarms
        // are scheduled again.
        if(db_handler.getOldVersion() != db_handler.getNewVersion()){
            makeAlarms();
        }

        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        imie 				= 	tManager.getDeviceId();
        locationManager 	=   (LocationManager) getSystemService(SplashActivity.LOCATION_SERVICE);
        // The GPS fix is preferred. The network fix is used only when GPS has none, and if neither
        // exists the coordinates stay null.
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        phoneLocation		=	PhoneLocation.getLocation();

        if (locationGPS != null) {
            longitude = String.valueOf(locationGPS.getLongitude());
            latitude = String.valueOf(locationGPS.getLatitude());
            phoneLocation.setPhoneLocation(locationGPS);
        } else if (locationNet != null) {
            longitude = String.valueOf(locationNet.getLongitude());
            latitude = String.valueOf(locationNet.getLatitude());
            phoneLocation.setPhoneLocation(locationNet);
        }

        model				=	getDeviceName();
        // For example, manufacturer "xyz" with model "Q1" gives "Xyz_Q1".
        model				=	model.replace(" ", "_");
        os					=	String.valueOf(android.os.Build.VERSION.RELEASE);

        // Runs the network and database work off the main thread: registration, then the
        // version-driven update, then the asset fallback, then either MainActivity or the dialog.
        Thread welcomeThread = new Thread() {

            @Override
            public void run() {
                try {

                    String baseUrl =	getString(R.string.artist_url);
                    WSClient.populateUrlList(baseUrl, imie, model, os);

                    doLineUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    // Runs even when doLineUpdate threw, so a device with no network still gets
                    // the bundled data.
                    doInternalUpdate();
                    if(!shouldUpdate){
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // Passes the launching intent's MAP, LOCATION and NAME extras through to
                        // MainActivity unchanged.
                        intent.putExtra("MAP", getIntent().getStringExtra("MAP"));
                        intent.putExtra("LOCATION", getIntent().getStringExtra("LOCATION"));
                        intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
                        startActivity(intent);
                        finish();
                    }else{
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "Retrieved Music";
                        // The worker thread cannot show a dialog itself, so what 1 tells
                        // progressHandler to show it on the main thread.
                        progressHandler.sendMessage(msg);
                    }
                }
            }
        };

        // Assigned before welcomeThread.start(), so the worker never sees a null handler when it
        // sends its message.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);

                        alert.setTitle("Notice");
                        alert.setMessage("There is a new version of this application " +
                                "available on the Google Play. Please open the Google Play and update to proceed");
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the splash and then opens the store link from serverRes,
                                // but only if that link is non-empty.
                                finish();
                                if(serverRes.getForceUpdateLink() != null && !serverRes.getForceUpdateLink().equals("")){
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(serverRes.getForceUpdateLink())));
                                }
                            }
                        });

                        alert.show();
                        break;
                }

            }
        };
        welcomeThread.start();
    }

    /**
     * Avoids repeating the maker when the model already starts with it. The check is
     * case-sensitive, so "xyz" and "xyz q1" give "Xyz q1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + "_" + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
     * empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns true only when the fetch, the parse and all inserts for the day succeeded inside a
     * single transaction. On any caught failure it returns false and the changes are rolled back.
     */
    private boolean getDataFromServer(String dayId) {

        try {
            // The lineup URL comes from a string resource formatted with dayId, so the resource
            // must hold a format placeholder.
            org.json.JSONObject json = new org.json.JSONObject(WebService.convertStreamToString(WebService.getData(getString(R.string.lineup, dayId), null)));
            db_handler.getDb().beginTransaction();
            insertDataIntoTable(json, dayId);
            db_handler.getDb().setTransactionSuccessful();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerErrorException e) {
            e.printStackTrace();
        } finally {
            // Commits if setTransactionSuccessful was reached, otherwise rolls back; the fetch
            // may fail before the transaction was begun.
            if (db_handler.getDb().inTransaction()) {
                db_handler.getDb().endTransaction();
            }
        }
        return false;
    }

    /**
     * Applies the asset JSON in one transaction. It returns false on a JSON error, and the partial
     * inserts are then rolled back.
     */
    private boolean getDataFromFile(final String text, String dayId){

        try{
            org.json.JSONObject json = new org.json.JSONObject(text);
            db_handler.getDb().beginTransaction();
            insertDataIntoTable(json, dayId);
            db_handler.getDb().setTransactionSuccessful();
        }catch (JSONException err){
            err.printStackTrace();
            return false;
        }finally{
            // Wrapped in a try because the parse can fail before beginTransaction. Ending a
            // transaction that was never begun throws, and that is swallowed here.
            try {
                db_handler.getDb().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies four optional sections in order: stages, shows, festival days and artists. Each has
     * an update list followed by a delete list. An id that appears in both lists therefore ends up
     * deleted. The key spellings must match the server's JSON exactly.
     */
    public void insertDataIntoTable(JSONObject json, String dayId) throws JSONException {

        if (!json.isNull("stages")) {
            JSONObject stages = json.getJSONObject("stages");

            // optJSONArray returns null when the list is missing, so a section may carry only
            // updates or only deletes.
            JSONArray arrayStages = stages.optJSONArray("updateStagesList");
            if (null != arrayStages) {
                for (int i = 0; i < arrayStages.length(); i++) {
                    PStage stage = new PStage(arrayStages.getJSONObject(i));
                    db_handler.addStage(stage,dayId);
                }
            }

            JSONArray deletedStages = stages.optJSONArray("DeleteStagesList_ids");
            if (null != deletedStages) {
                for (int i = 0; i < deletedStages.length(); i++) {
                    String deletedStageId = deletedStages.getString(i);
                    // Stage rows are keyed by stage and day, so a delete is skipped unless both
                    // are present.
                    if (dayId != null && deletedStageId != null)
                        db_handler.deleteStage(deletedStageId, dayId);

                }
            }
        }

        if (!json.isNull("shows")) {
            JSONObject shows = json.getJSONObject("shows");

            JSONArray arrayShows = shows.optJSONArray("updateShowList");
            if (null != arrayShows) {
                for (int i = 0; i < arrayShows.length(); i++) {
                    PShow show = new PShow(arrayShows.getJSONObject(i));
                    db_handler.addShow(show);
                }
            }

            JSONArray deletedShows = shows.optJSONArray("deleteShowList");
            if (null != deletedShows) {
                for (int i = 0; i < deletedShows.length(); i++) {
                    db_handler.deleteShow(deletedShows.getString(i));
                }
            }
        }

        if (!json.isNull("festivalDayStages")) {
            JSONObject festivalDays = json.getJSONObject("festivalDayStages");

            JSONArray arrayFestivalDays = festivalDays.optJSONArray("updateFastivalDayList");
            if (null != arrayFestivalDays) {
                for (int i = 0; i < arrayFestivalDays.length(); i++) {
                    PDayIds dayidss = new PDayIds(arrayFestivalDays.getJSONObject(i));
                    db_handler.addFestivalDay(dayidss);
                }
            }

            JSONArray deletedFestivals = festivalDays.optJSONArray("deleteFastivalDayList");
            if (null != deletedFestivals) {
                for (int i = 0; i < deletedFestivals.length(); i++) {
                    db_handler.deleteFestivalId(deletedFestivals.getString(i));
                }
            }
        }

        if (!json.isNull("artists")) {
            JSONObject artists = json.getJSONObject("artists");

            JSONArray arrayArtist = artists.optJSONArray("updateArtistList");
            if (null != arrayArtist) {
                for (int i = 0; i < arrayArtist.length(); i++) {
                    PArtist artist = new PArtist(arrayArtist.getJSONObject(i));
                    db_handler.addArtist(artist);
                }
            }

            JSONArray deletedArtists = artists.optJSONArray("DeleteArtistList_ids");
            if (null != deletedArtists) {
                for (int i = 0; i < deletedArtists.length(); i++) {
                    db_handler.deleteArtist(deletedArtists.getString(i));
                }
            }
        }
    }


    public void setAlarm(long id, int year, int month, int day,  int hour, int min,int alarmCode){
        Log.i("",year + " " + month + " " + day + " " + hour + " :" + min);
        Intent intent = new Intent(SplashActivity.this,
                AlarmReceiver.class);

        intent.setAction("alarm");
        intent.putExtra("com.key.todo_long", id);
        // The request code is the show id. Scheduling again for the same show updates its
        // PendingIntent, and AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(SplashActivity.this, alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Alarm goes off five minutes before the show starts
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a negative minute rolls back. For example, hour 20
        // and minute 2 gives 19:57.
        calendar.set(year, month, day, hour, min - 5, 0);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
    /**
     * Schedules reminders for each saved show that has not started yet, using getDay, getHour and
     * getMinute on the stored day id and show time.
     */
    private void makeAlarms(){
        // Replaces the handler created in onCreate, so later work in this activity uses this
        // instance.
        db_handler		=	new DatabaseHandler(this);
        Calendar cal 		= 	Calendar.getInstance();
        int currentDate		=   cal.get(Calendar.DATE);

        ArrayList<Integer>dayIds = new ArrayList<Integer>();

        // Only day id 18 is iterated, so only that day's saved lineup is read.
        dayIds.add(18);

        Iterator<Integer> itrDateIds = dayIds.iterator();

        ArrayList<PUserLineup> umfUserLineups		=	new ArrayList<PUserLineup>();

        while(itrDateIds.hasNext()){

            Integer day = itrDateIds.next();

            Iterator<PUserLineup> itrUMFUserLinups = db_handler.getUserScheduleData(""+day).iterator();


            while(itrUMFUserLinups.hasNext()){
                PUserLineup umfUserLinup =	itrUMFUserLinups.next();
                // The day of month from getDay is compared with today. A later day always
                // schedules an alarm, and today schedules one only if the show hour is still
                // ahead.
                if(getDay(umfUserLinup.getDayID()) > cal.get(Calendar.DAY_OF_MONTH)){
                    // Show ids must be numeric strings; otherwise Integer.parseInt throws and the
                    // remaining entries are not scheduled.
                    int alarmCode	=	Integer.parseInt(umfUserLinup.getArtistData().getShowId());
                    setAlarm(umfUserLinup.getRowId(), 2015, 07, getDay(""+day),getHour(umfUserLinup.getArtistData().getShowtime()),getMinute(umfUserLinup.getArtistData().getShowtime()),alarmCode);
                    Log.i("alarm code..",""+alarmCode);
                }else if(getDay(umfUserLinup.getDayID()) == cal.get(Calendar.DAY_OF_MONTH) && getHour(umfUserLinup.getArtistData().getShowtime()) > cal.get(Calendar.HOUR_OF_DAY)){
                    int alarmCode	=	Integer.parseInt(umfUserLinup.getArtistData().getShowId());
                    setAlarm(umfUserLinup.getRowId(), 2015, 07, getDay(""+day),getHour(umfUserLinup.getArtistData().getShowtime()),getMinute(umfUserLinup.getArtistData().getShowtime()),alarmCode);
                    Log.i("alarm code..",""+alarmCode);
                }else if(getHour(umfUserLinup.getArtistData().getShowtime()) == cal.get(Calendar.HOUR_OF_DAY)){
                    if(getMinute(umfUserLinup.getArtistData().getShowtime()) >= cal.get(Calendar.MINUTE)){
                        int alarmCode	=	Integer.parseInt(umfUserLinup.getArtistData().getShowId());
                        setAlarm(umfUserLinup.getRowId(), 2015, 07, getDay(""+day),getHour(umfUserLinup.getArtistData().getShowtime()),getMinute(umfUserLinup.getArtistData().getShowtime()),alarmCode);
                    }
                }
            }
        }
    }

    /**
     * Maps day ids to day-of-month values compared with Calendar.DAY_OF_MONTH. Unknown ids give
     * -1, which is never greater than today.
     */
    private int getDay(String id){

        if(id.equals("1")){
            return 15;
        }else if(id.equals("2")){
            return 16;
        }else if(id.equals("3")){
            return 17;
        }else if(id.equals("4")){
            return 22;
        }else if(id.equals("5")){
            return 23;
        }else if(id.equals("6")){
            return 24;
        }else if(id.equals("18")){
            return 9;
        }else{
            return -1;
        }
    }

    /**
     * Expects "hh:mm" followed by "am" or "pm". For example, "08:30pm" gives 20, "12:15pm" stays
     * 12, and "08:30am" stays 8.
     */
    private int getHour(String time){
        int startHour	=	Integer.parseInt(time.substring(0, 2));

        if(time.substring(5, 7).equals("pm")){
            if(startHour != 12){
                startHour = startHour + 12;
            }
        }

        return startHour;
    }

    /**
     * Reads the two digits after the colon; "08:30pm" gives 30.
     */
    private int getMinute(String time){
        return Integer.parseInt(time.substring(3, 5));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only here, and kept set: the splash thread may still be writing through it.
        if (db_handler != null) {
            db_handler.dbClose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (db_handler == null)
            db_handler = new DatabaseHandler(this);
    }

}
