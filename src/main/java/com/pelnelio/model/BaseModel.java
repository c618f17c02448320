/*
 * Abstract base for the JSON-backed models. Subclasses read their fields through the getFiltered
 * helpers and implement onValidate and getDisplayName, and isValid exposes onValidate. The helpers
 * return null, 0 or false when the object is null or the key is absent or JSON null. Each subclass
 * supplies its own Parcelable methods.
 */
package com.pelnelio.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel implements Parcelable {

	protected abstract boolean onValidate();
	public abstract String getDisplayName();
	
	/**
	 * Trims the value, and a blank or whitespace-only string becomes null, so callers only need to
	 * test for null.
	 */
	protected String getFilteredString(JSONObject jsonObj, String key) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(key)) {
			String s = jsonObj.getString(key).trim();
			if (s != null && !s.equals("")) {
				return s;
			}
		}
		return null;
	}
	
	protected JSONObject getFilteredJSONObj(JSONObject jsonObj, String key) throws JSONException  {	
		if ((jsonObj != null) && (!jsonObj.isNull(key))) {
			return jsonObj.getJSONObject(key);
		}
		return null;
	}
	
	protected double getFilteredDoubleNoRound(JSONObject jsonObj, String key) throws JSONException {
		return (jsonObj != null && !jsonObj.isNull(key)) ? jsonObj.getDouble(key) : 0;
	}
	
	// Rounded to two decimal places
	protected double getFilteredDouble(JSONObject jsonObj, String key) throws JSONException {
		// Example: 3.14159 becomes 314.159, rounds to 314 and returns 3.14. An absent key gives 0,
		// the same as a stored 0.
		return (jsonObj != null && !jsonObj.isNull(key)) ? Math.round(jsonObj.getDouble(key) * 100.0) / 100.0 : 0;
	}
	
	protected boolean getFilteredBoolean(JSONObject jsonObj, String key) throws JSONException {
		return (jsonObj != null && !jsonObj.isNull(key)) ? jsonObj.getBoolean(key) : false;
	}
	
	protected int getFilteredInt(JSONObject jsonObj, String key) throws JSONException {
		return (jsonObj != null && !jsonObj.isNull(key)) ? jsonObj.getInt(key) : 0;
	}
	
	protected long getFilteredLong(JSONObject jsonObj, String key) throws JSONException {
		return (jsonObj != null && !jsonObj.isNull(key)) ? jsonObj.getLong(key) : 0;
	}

	/**
	 * Any exception from the read or the Base64 decode ends in null. An image that BitmapFactory
	 * cannot decode also gives null.
	 */
	protected Bitmap getFilteredImage(JSONObject jsonObj, String key) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(key)) {
			try {
				byte[] img = Base64.decode(jsonObj.getString(key), Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(img, 0, img.length);
			} catch (Exception e) { }
		}
		return null;
	}
	
	public String getSortName() {
		return null;
	}
    
	public boolean isValid() { return onValidate(); }
	
	/**
	 * Reads an array nested one level down, at json[strWrapperKey][strKey], and returns null if
	 * either level is missing or null.
	 */
	protected JSONArray getFilteredJSONArray(JSONObject json, String strWrapperKey, String strKey) throws JSONException {
		JSONObject wrapperObj = getFilteredJSONObj(json, strWrapperKey);
		if (wrapperObj != null && !wrapperObj.isNull(strKey)) {
			return wrapperObj.getJSONArray(strKey);
		}
		return null;
	}
	
 
	/**
	 * Applies the same trim rule as the JSON overload to a plain string: null, empty or
	 * whitespace-only input gives null.
	 */
	protected String getFilteredString(String strVal) {
		
		if(strVal != null){
			String s = strVal.trim();
			if(s.length() > 0){
				return s;
			}
		}
		
		return null;
	}
}
