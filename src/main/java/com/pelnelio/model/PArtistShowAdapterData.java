/*
 * Model of one show slot holding six strings: show, stage, time, artist, day and stage name. It is
 * built from a Parcel, from another instance, or from six arguments. It is valid when it has a
 * show id, which is also its display name. getShowTime12 turns an "HH:mm to HH:mm" show time into
 * 12-hour text and falls back to other forms when it cannot.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PArtistShowAdapterData extends BaseModel {

	public static final Parcelable.Creator<PArtistShowAdapterData> CREATOR = new Parcelable.Creator<PArtistShowAdapterData>(){

		@Override
		public PArtistShowAdapterData createFromParcel(Parcel in) {
			return new PArtistShowAdapterData(in);
		}

		@Override
		public PArtistShowAdapterData[] newArray(int size) {
			return new PArtistShowAdapterData[size];
		}
		
	};
	
	public PArtistShowAdapterData(Parcel in) {
		this.m_strShowId = in.readString( );
		this.m_strStageId = in.readString( );		
		this.m_strShowTime = in.readString( );
		this.m_strArtistId = in.readString( );
		this.m_strDayID = in.readString( );
		this.m_strStageName = in.readString( );	
    }
	
	/**
	 * Copies the six values from another instance through its getters, so a null argument throws
	 * NullPointerException.
	 */
	public PArtistShowAdapterData(PArtistShowAdapterData copydata)
	{
		this.m_strStageId = copydata.getStageId();
		this.m_strDayID = copydata.getDayId();
		this.m_strShowId = copydata.getShowId();
		this.m_strStageName = copydata.getStageName();
		this.m_strShowTime = copydata.getShowTime();
		this.m_strArtistId = copydata.getArtistId();
	}
	
	/**
	 * Argument order (stage, day, show, stage name, time, artist) differs from the parcel order
	 * (show, stage, time, artist, day, stage name).
	 */
	public PArtistShowAdapterData(String stageid, String dayID, String showid, String stagename, String showTime, String artistid) {
        m_strStageId = stageid;
        m_strDayID = dayID;
        m_strShowId= showid;
        m_strStageName= stagename;
        m_strShowTime = showTime;
        m_strArtistId = artistid;
        
    }
 
	private String m_strShowId = null;
	private String m_strStageId = null;	
	private String m_strShowTime = null;
	private String m_strArtistId = null;
	private String m_strDayID = null;
	private String m_strStageName = null;


	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strShowId );
		dest.writeString( m_strStageId );
		dest.writeString( m_strShowTime );
		dest.writeString( m_strArtistId );
		dest.writeString( m_strDayID );
		dest.writeString( m_strStageName );
	}
	
	
	@Override
	protected boolean onValidate() {
		return m_strShowId != null;
	}


	@Override
	public String getDisplayName() {		
		return m_strShowId;
	}
	
	public String getShowId() {
		return m_strShowId;
	}
	
	public String getStageId() {
		return m_strStageId;
	}

	public String getShowTime() {
		return m_strShowTime;
	}
	
	public String getArtistId() {
		return m_strArtistId;
	}
	
	public String getDayId() {
		return m_strDayID;
	}
	
	public String getStageName() {
		return m_strStageName;
	}
	
	public String getShowTime12() {
		String TimeReturn = "";
		if(m_strShowTime != null && !m_strShowTime.isEmpty())
		{
	        // New formatters are made on each call, so no formatter state is shared between calls.
	        // Locale.US fixes the AM/PM text.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm a", Locale.US);
	        // Example: "20:00 to 21:30" splits into "20:00 " and " 21:30", while a string of just
	        // "to" splits into no parts.
	        String timeval[] = m_strShowTime.split("to");
	        String sub1 = null;
	        String sub2 = null;
	        // For strings longer than eight characters, sub2 takes up to five characters from
	        // index 9, e.g. "21:30" from "20:00 to 21:30". Below, only whether sub2 is null
	        // matters.
	        if(m_strShowTime.length() > 8)
	        {
	        	sub1 = m_strShowTime.substring(0, 5);
	        	sub2 = m_strShowTime.substring(9, Math.min(14, m_strShowTime.length()));        	
	        }
	        else if(m_strShowTime.length() > 2)
	        {
	        	sub1 = m_strShowTime.substring(0, Math.min(5, m_strShowTime.length()));
	        }
	        // With no "to", a string of eight characters or fewer gets " TBA", so "20:00" gives
	        // "20:00 TBA". A longer one leaves TimeReturn empty and is returned as stored.
	        if(timeval.length == 1)
	        {
	        	// No end time
	        	if(sub2 == null)
		        	TimeReturn = m_strShowTime + " TBA";
	        }
	        else if(timeval.length == 0)
	        {
	        	TimeReturn = "Set Time TBA";
	        }
	        else
	        {
	        	// Only the first two parts are converted. If both parse, "20:00 to 21:30" gives
	        	// "08:00 PM to 09:30 PM", and any parse failure returns the stored string.
	        	try
	        	{
		        	Date d = dateFormat.parse(timeval[0]);
		        	Date d2 = dateFormat.parse(timeval[1]);
		        	String formatted = dateFormat2.format(d);
		        	String formatted2 = dateFormat2.format(d2);		        		        	
		        	TimeReturn = formatted + " to " + formatted2;
	        	}
	        	catch (Exception e)
	        	{
	        		TimeReturn = m_strShowTime;
	        	}
	        }
	        
	        
		}
        // A null or empty show time also ends here and is returned unchanged.
        if(TimeReturn.isEmpty())
        	TimeReturn = m_strShowTime;
        
        return TimeReturn;
    }
}
