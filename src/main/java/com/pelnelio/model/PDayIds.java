/*
 * Holds one record that links an id to a festival day, a stage and an order index, all kept as
 * strings. Instances come from a JSON object, from explicit values or from an Android Parcel. The
 * Parcel constructor and writeToParcel must handle the four fields in the same order for CREATOR
 * to rebuild the object.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PDayIds extends BaseModel {

	private String m_strId = null;
	private String m_strFestivalDayId = null;
	private String m_strStageId = null;
	private String m_strOrderIndex = null;
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
	 * one side swaps values between fields.
	 */
	public PDayIds(Parcel in) {
		m_strId = in.readString();
		m_strFestivalDayId = in.readString();
		m_strStageId = in.readString();
		m_strOrderIndex = in.readString();
	}

	public PDayIds(String id, String festivalDayId, String stageId, String orderId) {
		m_strId = id;
		m_strFestivalDayId = festivalDayId;
		m_strStageId = stageId;
		m_strOrderIndex = orderId;
	}

	/**
	 * Fields come from the keys id, festival_day_id, stage_id and order_index through the
	 * inherited getFilteredString.
	 */
	public PDayIds(JSONObject json) throws JSONException {
		m_strId = getFilteredString(json, "id");
		m_strFestivalDayId = getFilteredString(json, "festival_day_id");
		m_strStageId = getFilteredString(json, "stage_id");
		m_strOrderIndex = getFilteredString(json, "order_index");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_strId);
		dest.writeString(m_strFestivalDayId);
		dest.writeString(m_strStageId);
		dest.writeString(m_strOrderIndex);
	}
	
	@Override
	protected boolean onValidate() {
		// Only the id is required; the other three fields may be null.
		return (m_strId != null);
	}
	
	@Override
	public String getDisplayName() {
		return m_strId;
	}
	
	public String getId() {
		return m_strId;
	}
	
	public String getFestivalDayId() {
		return m_strFestivalDayId;
	}
	
	public String getStageId() {
		return m_strStageId;
	}
	
	public String getOrderIndex() {
		return m_strOrderIndex;
	}
	
	public static final Parcelable.Creator<PDayIds>CREATOR = new Parcelable.Creator<PDayIds>() {
        public PDayIds createFromParcel(Parcel src) {
            return new PDayIds(src);
        }
        
        public PDayIds[] newArray(int size) {
            return new PDayIds[size];
        }
    };
}
