/*
 * Artist model built from a JSON object, from six strings, or from a Parcel. The JSON constructor
 * takes each field through getFilteredString, so missing, JSON null or blank values become null.
 * isValid then requires an id and a name. The parcel read and write share one order: id, name,
 * image, twitter, facebook, bio.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PArtist extends BaseModel {

    private String m_strId = null;
    private String m_strName = null;
    private String m_strBioText = null;
    private String m_strImageUrl = null;
    private String m_strTwitterId = null;
    private String m_strFacebookId = null;

    public PArtist(Parcel in) {
        m_strId = in.readString( );
        m_strName = in.readString( );
        m_strImageUrl = in.readString( );
        m_strTwitterId = in.readString( );
        m_strFacebookId = in.readString( );
        m_strBioText = in.readString( );
    }

    /**
     * The bio is the third argument but is parcelled last. All six are strings, so a misplaced
     * argument still compiles.
     */
    public PArtist(String id, String name, String bioText, String image_url, String twitterid, String facebookid) {
        m_strId = id;
        m_strName = name;
        m_strImageUrl = image_url;
        m_strTwitterId = twitterid;
        m_strFacebookId = facebookid;
        m_strBioText = bioText;
    }

    /**
     * Reads the keys artist_id, name, image_url, twitter_id, facebook_id and biography_text, and
     * trims each value before storing it.
     */
    public PArtist(JSONObject json) throws JSONException {
        m_strId = getFilteredString(json, "artist_id");
        m_strName = getFilteredString(json, "name");
        m_strImageUrl = getFilteredString(json, "image_url");
        m_strTwitterId = getFilteredString(json, "twitter_id");
        m_strFacebookId = getFilteredString(json, "facebook_id");
        m_strBioText = getFilteredString(json, "biography_text"); // Description
    }

    public static final Parcelable.Creator<PArtist> CREATOR = new Parcelable.Creator<PArtist>( ) {

        @Override
        public PArtist createFromParcel(Parcel in) {
            return new PArtist(in);
        }

        @Override
        public PArtist[] newArray(int size) {
            return new PArtist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( m_strId );
        dest.writeString( m_strName );
        dest.writeString( m_strImageUrl );
        dest.writeString( m_strTwitterId );
        dest.writeString( m_strFacebookId );
        dest.writeString( m_strBioText );
    }

    @Override
    protected boolean onValidate() {
        return m_strId != null && m_strName != null;
    }

    @Override
    public String getDisplayName() {
        return m_strName;
    }

    public String getId() {
        return m_strId;
    }

    public String getName() {
        return m_strName;
    }

    public String getImageUrl() {
        return m_strImageUrl;
    }

    public String getTwitterId() {
        return m_strTwitterId;
    }

    public String getBioText() {
        return m_strBioText;
    }

    public String getFacebookId() {
        return m_strFacebookId;
    }

    /**
     * The only setter; every other field is fixed after construction.
     */
    public void setFacebookId(String m_strFacebookId) {
        this.m_strFacebookId = m_strFacebookId;
    }

}
