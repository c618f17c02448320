/*
 * Shows one artist's details and their performances, with a button on each show that adds it to or
 * removes it from the user's schedule. onInitActivityLogic takes the artist from its first model
 * argument and fills in the name, social buttons, image and bio. It then reads the artist's
 * performances from DatabaseHandler and builds one table row per show, styled by whether that show
 * is already scheduled. Each add or remove click either sets a reminder alarm through setAlarm or
 * cancels it, then restyles the button from the database. The handler is closed in onPause and
 * reopened in onResume, so clicks made while it is null do nothing.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PArtistShowAdapterData;
import com.pelnelio.tools.ImageDownloader;
import com.pelnelio.umf.AlarmReceiver;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.LogUtil;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ArtistDetailedActivity extends BaseFragment{

	private final static String TAG = "ArtistDetaisled";

	/**
	 * Extra key that carries the schedule row id to AlarmReceiver.
	 */
	public static final String KEY_TO_DO_ROW = "com.key.todo_long";

	private TextView m_txtTitle = null;
	private Button m_btnTwitter = null;
	private Button m_btnFacebook = null;
	private TableLayout tbl_layout = null;
	private ImageView img_Artist = null;
	private TextView txtDesc = null;
	private ImageButton mScheduleButton = null;

	private PArtistAdapterData m_artistData = null;
	private ImageDownloader m_ImageDownloader = null;
	private DatabaseHandler m_DatabaseHandler = null;
	private ArrayList<PArtistShowAdapterData> artistShowData = null;
	
	/**
	 * Request code for the artist Twitter screen, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE = 2;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data) {

		View app = inflater.inflate(R.layout.activity_artistdetailed, null); 

		m_ImageDownloader = new ImageDownloader(getActivity());
		m_DatabaseHandler = new DatabaseHandler(getActivity());

		m_txtTitle = (TextView)app.findViewById(R.id.txt_title);
		m_btnTwitter = (Button) app.findViewById(R.id.btnTwitter);
		m_btnFacebook = (Button)app.findViewById(R.id.btnFacebook);
		tbl_layout =(TableLayout)app.findViewById(R.id.tblLayoutItems);
		img_Artist =(ImageView) app.findViewById(R.id.imgImage);
		txtDesc =(TextView)app.findViewById(R.id.txtDesc);
		final Button btnShowSchedule=(Button)app.findViewById(R.id.show_schedule_button);
		TextView title_bar_text=(TextView)app.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton)app.findViewById(R.id.BtnSlide);
		mToggleDrawer.setImageResource(R.drawable.zarrow_y);
		Typeface bold=FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		Typeface book=FontHelper.getFont(FontHelper.GOTHAM_BOOK, getActivity());
		title_bar_text.setTypeface(bold);
		m_btnTwitter.setTypeface(book);
		m_btnFacebook.setTypeface(book);
		txtDesc.setTypeface(book);
		btnShowSchedule.setVisibility(Button.VISIBLE);

		title_bar_text.setText("ARTIST LOUNGE");
		mToggleDrawer.setImageResource(R.drawable.zarrow_y);
		// Only the first argument is used, and only when it is a PArtistAdapterData. Otherwise
		// m_artistData stays null, and none of the listeners below, including the back arrow's,
		// are attached.
		if(data != null && data.length > 0 && data[0] instanceof PArtistAdapterData)
		{
			m_artistData = (PArtistAdapterData)data[0];
		}


		if(m_artistData != null){

			m_txtTitle.setTypeface(bold);
			m_txtTitle.setText(m_artistData.getArtistName());
			m_btnTwitter.setText(m_artistData.getTwitterID());
			m_btnFacebook.setText(m_artistData.getFacebookID());
			
			// A null id or one that is only whitespace hides the button. For example, "  " trims
			// to "" and hides it.
			if(m_artistData.getTwitterID() == null || m_artistData.getTwitterID().trim().equals(""))
			{
				m_btnTwitter.setVisibility(Button.GONE);
			}
			
			if(m_artistData.getFacebookID() == null || m_artistData.getFacebookID().trim().equals(""))
			{
				m_btnFacebook.setVisibility(Button.GONE);
			}
			
			if(m_artistData.getImageUrl() != null)
			{
				img_Artist.setTag(m_artistData.getImageUrl());
				m_ImageDownloader.DisplayImage(m_artistData.getImageUrl(), img_Artist);
			}

			txtDesc.setText(m_artistData.getArtistBio());

			// A null list leaves the performance table with no rows.
			artistShowData= m_DatabaseHandler.getArtistPerformances(m_artistData.getArtistId());

			if(artistShowData!=null){
				for(int i=0;i<artistShowData.size();i++){
					PArtistShowAdapterData showItem=artistShowData.get(i);
					RelativeLayout row=(RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.row_artist_addschedule, null);
					ImageView view=(ImageView)row.findViewById(R.id.imgartisticon);
					Button btnAdd=(Button)row.findViewById(R.id.btnAddToSchedule);
					// Every row shares one listener, and the tag holds the show so the click knows
					// which show it was.
					btnAdd.setOnClickListener(onClickedAddToSchedule);
					btnAdd.setTag(showItem);
					// The first styling uses the same day, artist, show and stage check that the
					// click listener repeats after each change.
					if(m_DatabaseHandler.CheckIfAddedUserShedule(artistShowData.get(i).getDayId(),artistShowData.get(i).getArtistId(),showItem.getShowId(),showItem.getStageId())){
						btnAdd.setText("REMOVE FROM MY SCHEDULE");
						btnAdd.setTextColor(getResources().getColor(R.color.secondary));
						btnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_brown));
					}else{
						btnAdd.setText("ADD TO MY SCHEDULE");
						btnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_blue));
						btnAdd.setTextColor(getResources().getColor(R.color.secondary2));
					}

					// Day ids that getWeek does not know give null label text.
					if(showItem.getDayId()!=null)
						((TextView)row.findViewById(R.id.txtname)).setText(getWeek(showItem.getDayId()));

					// The 12-hour time is set only when the stage name is non-null.
					if(showItem.getStageName()!=null)
						((TextView)row.findViewById(R.id.txttime)).setText(showItem.getShowTime12());
					tbl_layout.addView(row);

				}
			}
			
			// Tapping the outer layout can only hide the table, never show it.
			app.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "onClick");
					if(tbl_layout.getVisibility()==TableLayout.VISIBLE)
						tbl_layout.setVisibility(TableLayout.INVISIBLE);
				}
			});
			mToggleDrawer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back removes this fragment from the host activity's back stack.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			// Flips the table between visible and invisible and switches the button icon to match.
			// Invisible keeps the table's space in the layout.
			btnShowSchedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tbl_layout.getVisibility()==TableLayout.VISIBLE){
						tbl_layout.setVisibility(TableLayout.INVISIBLE);
						btnShowSchedule.setBackgroundResource(R.drawable.show_scheduleicon_normal);
					}else{
						tbl_layout.setVisibility(TableLayout.VISIBLE);
						btnShowSchedule.setBackgroundResource(R.drawable.show_scheduleicon_active);
					}
				}
			});

			m_btnTwitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_artistData != null && m_artistData.getTwitterID() != null && !m_artistData.getTwitterID().trim().equals(""))
					{
						// The artist is passed on, and a RESULT_OK reply leads to onActivityResult
						// below.
						startPelnelioActivity(ArtistTwitterActivity.class, REQUEST_CODE, new BaseModel[]{m_artistData});
					}
				}
			});

			m_btnFacebook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_artistData != null && m_artistData.getFacebookID() != null && !m_artistData.getFacebookID().trim().equals(""))
					{
						// The page opens in WebActivity, with the title and the link, built from
						// the trimmed Facebook id, passed in the Bundle.
						Intent intent = new Intent(getActivity(), WebActivity.class);
				    	Bundle b = new Bundle();
				    	b.putString("TITLE", "FACEBOOK");
				    	b.putString("LINK", "https://m.facebook.com/" + m_artistData.getFacebookID().trim());
				    	intent.putExtras(b);
				    	startActivity(intent);							
					}
				}
			});

		}
		return app;
	}

	/**
	 * Turns a known day id into its display label and returns null for any other id.
	 */
	private String getWeek(String dateVal) {
		if(dateVal.equals("14"))
			return "SUNDAY 09/15";
		else if(dateVal.equals("15"))
			return "SAT 13";
		else if(dateVal.equals("18"))
			return "SUNDAY 08/09";
		return null;
	}
	/**
	 * Gives the value that setAlarm uses as the day of the month for a known day id, and -1 for
	 * any other id.
	 */
	private int getDay(String dateVal) {
		if(dateVal.equals("14"))
			return 14;
		else if(dateVal.equals("15"))
			return 15;
		else if(dateVal.equals("18"))
			return 9;
		return -1;
	}
	/**
	 * Expects "hh:mmxx" with the am/pm marker at index 5–7. For example, "07:30pm" gives 19,
	 * "12:15pm" stays 12 and "12:15am" gives 0. A 24-hour "HH:mm" keeps its hour.
	 */
	private int getHour(String time) {
		// Text without digits at indexes 0–1 throws NumberFormatException, which the click
		// listener's try block catches.
		int hour=Integer.parseInt(time.substring(0,2));
		if(time.startsWith("pm",5)&&hour!=12)
			hour+=12;
		else if(time.startsWith("am",5)&&hour==12)
			hour=0;
		return hour;
	}

	private int getMinute(String time) {
		// Reads the characters at indexes 3–4, so "07:30pm" gives 30.
		return Integer.parseInt(time.substring(3,5));
	}



	/**
	 * A returned row id of -1 means no row was added, so no alarm is set and the show's alarm, if
	 * any, is cancelled. The button state is then re-read from the database either way.
	 */
	private View.OnClickListener onClickedAddToSchedule = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PArtistShowAdapterData tag=(PArtistShowAdapterData)v.getTag();
			// The handler is null between onPause and onResume, and any click in that window is
			// ignored.
			if (tag!=null&&m_DatabaseHandler!=null) {
				int row_id=m_DatabaseHandler.addRecordUserSchedule(tag, m_artistData);
				if(row_id!=-1){
					try
					{
						// The show id becomes the PendingIntent request code, so each show has its
						// own alarm, and adding it again replaces the old one through
						// FLAG_UPDATE_CURRENT. A non-numeric id throws here, so no alarm is set,
						// but the row stays added.
						int alarmCode=Integer.parseInt(tag.getShowId());
						// The hour and minute come from the raw show time, not its 12-hour form.
						// For example, "07:30pm" gives 19 and 30, so the alarm is set for 19:25.
						setAlarm(row_id,2015,7,getDay(tag.getDayId()),getHour(tag.getShowTime()),getMinute(tag.getShowTime()),alarmCode);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}else{
					// Removed: its reminder goes too (same action and request code as setAlarm).
					Intent intent = new Intent(getActivity(), AlarmReceiver.class);
					intent.setAction("alarm");
					((AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getActivity(), Integer.parseInt(tag.getShowId()), intent, PendingIntent.FLAG_UPDATE_CURRENT));
				}
				// The button is restyled from the database, not from row_id, so its label always
				// matches what is stored.
				if(m_DatabaseHandler.CheckIfAddedUserShedule(tag.getDayId(),tag.getArtistId(),tag.getShowId(),tag.getStageId())){
					((Button)v).setText("REMOVE FROM MY SCHEDULE");
					((Button)v).setTextColor(getResources().getColor(R.color.secondary));
					((Button)((View)v.getParent()).findViewById(R.id.btnAddToSchedule)).setBackgroundDrawable(getResources().getDrawable(R.drawable.border_brown));
				}else{
					((Button)v).setText("ADD TO MY SCHEDULE");
					((Button)v).setTextColor(getResources().getColor(R.color.secondary2));
					((Button)((View)v.getParent()).findViewById(R.id.btnAddToSchedule)).setBackgroundDrawable(getResources().getDrawable(R.drawable.border_blue));
				}
			}
		}
	};	


	@Override
	public void onResume() {
		super.onResume();
		// Reopens the handler that onPause closed.
		if(m_DatabaseHandler == null)
		{
			m_DatabaseHandler = new DatabaseHandler(getActivity());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(m_DatabaseHandler != null)
		{
			// Setting the field to null after closing is what makes the click listener skip
			// database work while the screen is paused.
			m_DatabaseHandler.dbClose();
			m_DatabaseHandler = null;
		}
	}

	/**
	 * Sets a wakeup broadcast to AlarmReceiver five minutes before the given time, carrying row_id
	 * under KEY_TO_DO_ROW, when month (0-based, as Calendar's), day, hour and minute are still
	 * ahead of now. The year is not compared.
	 */
	public void setAlarm(long row_id,int year,int month,int day,int hour,int minute,int alarmCode){
		Log.i("",year+" "+month+" "+day+" "+hour+" :"+minute);
		// The current time that the show time is compared against.
		Calendar cal=Calendar.getInstance();

		// The first case takes a later month, or a later day in this month. The second compares the
		// hour on the same day. The third compares the minute in the same hour.
		if(month>cal.get(Calendar.MONTH)||month==cal.get(Calendar.MONTH)&&day>cal.get(Calendar.DATE)){
			Intent intent = new Intent(getActivity(), AlarmReceiver.class);
			intent.setAction("alarm");

			intent.putExtra(KEY_TO_DO_ROW, row_id);
			// This request code and the "alarm" action match the cancel call in
			// onClickedAddToSchedule, so that cancel finds this alarm.
			PendingIntent sender = PendingIntent.getBroadcast(getActivity(), alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient. Minute 2 becomes minute 57 of the previous hour.
			calendar.set(year, (month), day, hour, minute-5, 0);

			AlarmManager am = (AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
			am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);

		}else if(month==cal.get(Calendar.MONTH)&&day==cal.get(Calendar.DATE)&&hour>cal.get(Calendar.HOUR_OF_DAY)){
			Intent intent = new Intent(getActivity(), AlarmReceiver.class);
			intent.setAction("alarm");

			intent.putExtra(KEY_TO_DO_ROW, row_id);
			PendingIntent sender = PendingIntent.getBroadcast(getActivity(), alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, (month), day, hour, minute-5, 0);

			AlarmManager am = (AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);
			Log.i("Hour difference","ok....");
		}else if(month==cal.get(Calendar.MONTH)&&day==cal.get(Calendar.DATE)&&hour==cal.get(Calendar.HOUR_OF_DAY)&&minute>cal.get(Calendar.MINUTE)){
			Intent intent = new Intent(getActivity(), AlarmReceiver.class);
			intent.setAction("alarm");

			intent.putExtra(KEY_TO_DO_ROW, row_id);
			PendingIntent sender = PendingIntent.getBroadcast(getActivity(), alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, (month), day, hour, minute-5, 0);

			AlarmManager am = (AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);
		}
	}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	// A RESULT_OK reply from the Twitter screen switches the host MainActivity to its settings
	// item. The cast needs the host to be a MainActivity.
	if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK)
	{
		((MainActivity)getActivity()).selectItem(MainActivity.POS_SETTINGS);
	}
}
}
