/*
 * Parcelable record of an artist's show on a stage, holding ten strings: stage, show, image,
 * artist id and name, bio, stage URL, show time and two social IDs. It is filled once, by the
 * ten-argument constructor or from a Parcel, and read only through getters. It counts as valid
 * when it has a stage id and an artist id.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PArtistAdapterData extends BaseModel implements Parcelable{

	/**
	 * Unparcels through the Parcel constructor, whose reads follow writeToParcel field for field.
	 */
	public static final Parcelable.Creator<PArtistAdapterData> CREATOR = new Parcelable.Creator<PArtistAdapterData>(){

		@Override
		public PArtistAdapterData createFromParcel(Parcel in) {
			return new PArtistAdapterData(in);
		}

		@Override
		public PArtistAdapterData[] newArray(int size) {
			return new PArtistAdapterData[size];
		}
		
	};
	
	public PArtistAdapterData(Parcel in) {
		this.m_strStageid = in.readString();
		this.m_strShowid = in.readString( );
		this.m_strImageUrl = in.readString( );
		this.m_strArtistId = in.readString( );
		this.m_strArtistName = in.readString( );
		this.m_strBioText = in.readString( );
		this.m_strStageUrl = in.readString( );		
		this.m_strShowtime = in.readString();
		this.m_strTwitterID = in.readString();
		this.m_strFacebookID = in.readString();
    }
	
	/**
	 * Parameters follow the parcel order, stage id first and Facebook ID last. All are strings, so
	 * swapped arguments compile without error.
	 */
	public PArtistAdapterData(String stageid, String showid, String image_url, String artistid, String artistname, String biotext, String stageurl, String showTime, String m_strTwitterID, String m_strFacebookID) {
        m_strStageid = stageid;
        m_strShowid = showid;
        m_strImageUrl = image_url;
        m_strArtistId = artistid;
        m_strArtistName = artistname;
        m_strBioText = biotext;
        m_strStageUrl = stageurl;
        m_strShowtime= showTime;
        this.m_strTwitterID = m_strTwitterID;
        this.m_strFacebookID = m_strFacebookID;
        
    }
	
	// Socials
	private String m_strTwitterID;
	private String m_strFacebookID;
	
	
	/**
	 * The fields are declared after the constructors, but Java runs these null initializers before
	 * any constructor body, so the constructor assignments are kept.
	 */
	private String m_strStageid = null;
	private String m_strShowid = null;
	private String m_strImageUrl = null;
	private String m_strArtistId = null;
	private String m_strArtistName = null;
	private String m_strBioText = null;
	private String m_strStageUrl = null;
	private String m_strShowtime = null;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strStageid );	
		dest.writeString( m_strShowid );	
		dest.writeString( m_strImageUrl );	
		dest.writeString( m_strArtistId );	
		dest.writeString( m_strArtistName );	
		dest.writeString( m_strBioText );	
		dest.writeString( m_strStageUrl );	
		dest.writeString( m_strShowtime );	
		dest.writeString( m_strTwitterID );	
		dest.writeString( m_strFacebookID );	
	}
	
	public String getStageId() {
		return m_strStageid; 
	}
	
	public String getShowId() {
		return m_strShowid; 
	}

	public String getImageUrl() {
		return m_strImageUrl; 
	}
	
	public String getArtistId() {
		return m_strArtistId;
	}
	
	public String getArtistName()
	{
		return m_strArtistName;
	}
	
	public String getArtistBio()
	{
		return m_strBioText;
	}

	public String getStageUrl() {
		return m_strStageUrl; 
	}
	public String getShowtime() {
		return m_strShowtime; 
	}
	
	public String getTwitterID() {
		return m_strTwitterID; 
	}
	
	public String getFacebookID() {
		return m_strFacebookID; 
	}


	@Override
	protected boolean onValidate() {
		// A valid record may still have a null show id, image or name.
		return m_strStageid != null && m_strArtistId != null;
	}


	@Override
	public String getDisplayName() {		
		// Returns the artist name, which can be null even when isValid is true.
		return m_strArtistName;
	}
}
