/*
 * Groups the stages of one festival day under that day's id. It is filled from the stages array of
 * a JSON object, from an existing list, or from a Parcel. Reading back relies on the Parcel
 * constructor taking the id and then the list, in the order writeToParcel writes them.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PStages extends BaseModel {

	private String m_strId = null;
	private ArrayList<PStage> m_stages = null;
	
	public PStages( Parcel in ) {
		m_strId = in.readString();
		m_stages = new ArrayList<PStage>();
		// The PStage class loader lets the Parcel find PStage.CREATOR for each list element.
		in.readList( m_stages, PStage.class.getClassLoader() );
	}

	public PStages( String id, ArrayList<PStage> stages ) {
		m_strId = id;
		m_stages = stages;
	}

	public PStages( JSONObject json, String dayId ) throws JSONException {
		m_strId = dayId;
		// getJSONArray throws JSONException when the stages key is missing, so the constructor
		// fails with that exception.
		JSONArray arrOb = json.getJSONArray("stages");
		if ( arrOb != null ) {
			m_stages = new ArrayList<PStage>();
			for (int i = 0; i < arrOb.length(); i++) {
				PStage ob = new PStage( arrOb.getJSONObject(i) );
				m_stages.add( ob );
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strId );
		dest.writeList( m_stages );
	}
	
	@Override
	protected boolean onValidate() {
		return ( m_strId != null && m_stages != null );
	}
	
	@Override
	public String getDisplayName() {
		return m_strId;
	}
	
	public String getDayId() {
		return m_strId;
	}
	
	public List<PStage> getList() {
		return m_stages;
	}
	
	
    public static final Parcelable.Creator<PStages>CREATOR = new Parcelable.Creator<PStages>() {
        public PStages createFromParcel(Parcel src) {
            return new PStages(src);
        }
        
        public PStages[] newArray(int size) {
        	return new PStages[size];
        }
    };

	
}
