/*
 * Reads update information from a JSON response: a lineup version id from the lineup_update
 * object, and an Android app version, a force-update flag and a link from the app_update object.
 * Either section may be absent, which leaves its fields null. The object is valid only when the
 * lineup version id is present.
 */
package com.pelnelio.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class PUpdate extends BaseModel {

	private String mVersionId;
	private String mAppVersion;
	private String mForceUpdate;
	private String mForceUpdateLink;
	public PUpdate(JSONObject json) throws JSONException {
		mVersionId      = null;
		mAppVersion     = null;
		mForceUpdate    = null;
		mForceUpdateLink= null;

		
        JSONObject ob = json.optJSONObject("lineup_update");
        if (ob != null) {
        	mVersionId = ob.getString("version_id");
        }

        ob = json.optJSONObject("app_update");
        if (ob != null) {
        	// Inside a present app_update object all three keys are required, since getString
        	// throws JSONException for a missing key.
        	mAppVersion = ob.getString("android_app_version");
        	mForceUpdate = ob.getString("android_force_update");
        	mForceUpdateLink = ob.getString("android_updated_link");
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mVersionId);
		dest.writeString(mAppVersion);
		dest.writeString(mForceUpdate);
		dest.writeString(mForceUpdateLink);

	}

	@Override
	protected boolean onValidate() {
		return (mVersionId != null);
	}

	@Override
	public String getDisplayName() {
		return mVersionId;
	}
	
	public String getVersionId() {
		return mVersionId;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getForceUpdate() {
		return mForceUpdate;
	}

	public String getForceUpdateLink() {
		return mForceUpdateLink;
	}

}
