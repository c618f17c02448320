/*
 * Wraps the outcome of an API call as one string value, where the text "true" means success. Each
 * constructor turns its input into that value. isSuccess compares against it and getInt reads it
 * as a number, so one object can carry either a flag or a count. Equality and hashing depend on
 * that value alone.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PSimpleResult  extends BaseModel {
	
	private static final String LOGIC_TRUE = "true";
	private String mValue = null;
	
	public PSimpleResult( JSONObject json ) throws JSONException {
		// Success when description is "success" or status is "true"; otherwise the value stays
		// null, so isSuccess is false and getInt gives 0.
		if ( ("success".equals(getFilteredString(json, "description"))) 
		  || ("true".equals(getFilteredString(json, "status"))) ) {
			
			mValue = LOGIC_TRUE;
		}
	}
	
	public PSimpleResult( String strAPIResult ) {
		// Only the exact text "SUCCESS" becomes "true"; other text, such as "success", is kept as
		// it is and does not count as success.
		mValue = strAPIResult;
		if ( "SUCCESS".equals(strAPIResult) )
			mValue = LOGIC_TRUE;
	}
	
	public PSimpleResult( Parcel in ) {
		mValue = in.readString();
	}
	
	public PSimpleResult( int nValue ) {
		mValue = String.valueOf(nValue);
	}
	
	public PSimpleResult( boolean bvalue ) {
		// false leaves the value null rather than storing "false".
		if (bvalue)
			mValue = LOGIC_TRUE;
	}

	public boolean isSuccess() {
		return (LOGIC_TRUE.equals(mValue));
	}

	public String getString() {
		return mValue;
	}
	
	public int getInt() {
		// Parses the value as an integer; null or non-numeric text such as "true" gives 0.
		int nValue = 0;
		if (mValue != null) {
			try { 
				nValue = Integer.valueOf(mValue);
			} catch( NumberFormatException e ) {
			}
		}
		return nValue;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mValue);
	}

	@Override
	public String getDisplayName() {
		return mValue;
	}

    public static final Parcelable.Creator<PSimpleResult>CREATOR = new Parcelable.Creator<PSimpleResult>() {
        public PSimpleResult createFromParcel(Parcel src) {
            return new PSimpleResult(src);
        }
        
        public PSimpleResult[] newArray(int size) {
        	return new PSimpleResult[size];
        }
    };

	@Override
	protected boolean onValidate() {
		return true;
	}

	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PSimpleResult))
            return false;
        PSimpleResult other = (PSimpleResult) obj;
        if (mValue == null) {
            if (other.mValue != null)
                return false;
        } else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }
}
