/*
 * Describes one stage: an id, a name, an image URL, and a latitude and longitude kept as strings.
 * It is created from JSON, from explicit values, or from a Parcel through CREATOR. The Parcel
 * constructor must read the five fields in the same order that writeToParcel writes them. PStages
 * builds a list of these from a JSON array.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PStage extends BaseModel {

	private String m_strId = null;
	private String m_strStageName = null;
	private String m_strImageUrl = null;
	private String m_Lat =  null;
	private String m_Long =  null;

	public PStage( Parcel in ) {
		m_strId = in.readString();
		m_strStageName = in.readString();
		m_strImageUrl = in.readString();
		m_Lat = in.readString();
		m_Long = in.readString();
	}

	public PStage( String id, String stage_name, String image_url, String lat, String longi ) {
		m_strId = id;
		m_strStageName = stage_name;
		m_strImageUrl = image_url;
		m_Lat=lat;
		m_Long=longi;
	}

	public PStage( JSONObject json ) throws JSONException {
		// The id comes from the stage_id key and the coordinates from the lat and lon keys.
		m_strId = getFilteredString( json, "stage_id" );
		m_strStageName = getFilteredString( json, "stage_name" );
		m_strImageUrl = getFilteredString( json, "image_url" );	
		m_Lat = getFilteredString(json, "lat");
		m_Long = getFilteredString(json, "lon");

	}
	
    public static final Parcelable.Creator<PStage>CREATOR = new Parcelable.Creator<PStage>() {
        public PStage createFromParcel(Parcel src) {
            return new PStage(src);
        }
        
        public PStage[] newArray(int size) {
            return new PStage[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strId );
		dest.writeString( m_strStageName );
		dest.writeString( m_strImageUrl );
		dest.writeString( m_Lat );
		dest.writeString( m_Long );

	}
	
	@Override
	protected boolean onValidate() {
		// A stage needs an id and a name; the image URL and coordinates may be null.
		return ( m_strId != null && m_strStageName != null );
	}
	
	@Override
	public String getDisplayName() {
		return m_strStageName;
	}
	
	public String getId() {
		return m_strId;
	}
	
	public String getStageName() {
		return m_strStageName;
	}	

	public String getImageUrl() {
		return m_strImageUrl;
	}

	public String getLatitude () {return m_Lat;}
	public String getLongitude () {return m_Long;}

	@Override
	public String toString() {
		// Lists every field as name:value, separated by commas, for example "m_strId:3,
		// m_strStageName:Main, m_strImageUrl:null, m_Lat:null, m_Long:null".
		StringBuilder sb = new StringBuilder();
		sb.append( "m_strId:" + (m_strId != null ? m_strId : "null") ).append( ", " );
		sb.append( "m_strStageName:" + (m_strStageName != null ? m_strStageName : "null") ).append( ", " );
		sb.append( "m_strImageUrl:" + (m_strImageUrl != null ? m_strImageUrl : "null") ).append( ", " );
		sb.append( "m_Lat:" + (m_Lat != null ? m_Lat : "null") ).append( ", " );
		sb.append( "m_Long:" + (m_Long != null ? m_Long : "null") );
		return sb.toString();
	}
}
