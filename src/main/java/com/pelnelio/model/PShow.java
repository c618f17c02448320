/*
 * Represents one scheduled show: its id, stage, show time, artist and festival day, all stored as
 * strings. It can be built from explicit values, a JSON object or a Parcel. CREATOR rebuilds it by
 * reading the five fields back in the order writeToParcel writes them. The show time is kept as
 * raw text, so any parsing of it happens in the code that reads it.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PShow  extends BaseModel {

	private String m_strId = null;
	private String m_strStageId = null;
	private String m_strShowTime = null;
	private String m_strArtistId = null;
	private String m_strDayID = null;
	
	public PShow( Parcel in ) {
		m_strId = in.readString();
		m_strStageId = in.readString();
		m_strShowTime = in.readString();
		m_strArtistId = in.readString();
		m_strDayID = in.readString();
	}
	
	public PShow( String id, String stageid, String showTime, String artistid, String dayID ) {
		m_strId = id;
		m_strStageId = stageid;
		m_strShowTime = showTime;
		m_strArtistId = artistid;
		m_strDayID = dayID;
	}
	
	public PShow( JSONObject json ) throws JSONException {
		// The id comes from the show_id key and the day from festival_day_id, so these JSON keys
		// differ from the names used for the fields.
		m_strId = getFilteredString( json, "show_id" );
		m_strStageId = getFilteredString( json, "stage_id" );
		m_strShowTime = getFilteredString( json, "show_time" );	
		m_strArtistId = getFilteredString( json, "artist_id" );
		m_strDayID = getFilteredString( json, "festival_day_id" );	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strId );
		dest.writeString( m_strStageId );
		dest.writeString( m_strShowTime );
		dest.writeString( m_strArtistId );
		dest.writeString( m_strDayID );
	}
	
	@Override
	protected boolean onValidate() {
		return ( m_strId != null && m_strId != null );
	}
	
	@Override
	public String getDisplayName() {
		return m_strId;
	}
	
	public String getId() {
		return m_strId;
	}
	
	public String getStageId() {
		return m_strStageId;
	}
	
	/**
	 * Returns the raw show_time text, as read from JSON or passed to the constructor.
	 */
	public String getShowTimeId() {
		return m_strShowTime;
	}
	
	public String getArtistId() {
		return m_strArtistId;
	}
	
	public String getDayId() {
		return m_strDayID;
	}
	
	public static final Parcelable.Creator<PShow>CREATOR = new Parcelable.Creator<PShow>() {
        public PShow createFromParcel(Parcel src) {
            return new PShow(src);
        }
        
        public PShow[] newArray(int size) {
            return new PShow[size];
        }
    };

}
