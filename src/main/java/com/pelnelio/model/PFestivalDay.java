/*
 * Holds a festival day id, a stage id and an order index read from JSON or an Android Parcel, and
 * writeToParcel and the Parcel constructor use the same field order. It has no id of its own and
 * no display name. It is valid only when all three values are present.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PFestivalDay extends BaseModel {
	
	private String mFestivalDayId = null;
	private String mStageId	= null;
	private String mOrderIndex = null;
	
	public PFestivalDay(Parcel in) {
		mFestivalDayId	= in.readString();
		mStageId		= in.readString();
		mOrderIndex		= in.readString();
	}
	
	public PFestivalDay(JSONObject object) throws JSONException {
		mFestivalDayId	= getFilteredString(object,"festival_day_id");
		mStageId		= getFilteredString(object,"stage_id");
		mOrderIndex		= getFilteredString(object,"order_index");

	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFestivalDayId);
		dest.writeString(mStageId);
		dest.writeString(mOrderIndex);
	}

	@Override
	protected boolean onValidate() {
		return ( (mFestivalDayId != null) && (mStageId != null) && (mOrderIndex!=null) );
	}

	@Override
	public String getDisplayName() {
		// Always returns null, so callers get no label for this model.
		return null;
	}

	public static final Parcelable.Creator<PFestivalDay>CREATOR = new Parcelable.Creator<PFestivalDay>() {
        public PFestivalDay createFromParcel(Parcel src) {
            return new PFestivalDay(src);
        }
        
        public PFestivalDay[] newArray(int size) {
            return new PFestivalDay[size];
        }
    };

}
