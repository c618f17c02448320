/*
 * Base activity that unpacks a "data" array from the launching intent into BaseModel objects and
 * passes it to the subclass's onInitActivityLogic. It then looks up a profile picture and greeting
 * view and hides them. On every resume, and on each Facebook session change reported through the
 * callback, updateUI fetches the signed-in user and shows or hides those views. The user is kept
 * in a static field that all subclasses share.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.pelnelio.model.BaseModel;
import com.pelnelio.wtf2015.R;

public abstract class BaseActivity extends Activity {
	private TextView textGreeting;
	private ProfilePictureView profilePictureView;
	/**
	 * Static, so a user fetched by one screen is seen by every BaseActivity subclass and stays set
	 * after that screen is gone.
	 */
	protected static GraphUser user;
	protected UiLifecycleHelper uiHelper;
	/**
	 * Handed to uiHelper in onCreate; whatever state or exception it reports, it just reruns
	 * updateUI.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		updateUI();
	}
	
	private void updateUI() {
		Session session = Session.getActiveSession();
		
		// With no active session a cached one is tried; if neither is open, no request is made and
		// the views keep their current state.
		if ( session == null ) 
			session = Session.openActiveSessionFromCache(this);
		if ( session != null && session.isOpened() ) {
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser user, Response response) {
					BaseActivity.user = user;
					if ( profilePictureView == null )
						Log.e("", "error with picture");
				
					else {
						// The id is cleared first and set again only for a non-null user; a null
						// user empties the greeting and hides both views.
						profilePictureView.setProfileId(null);
						if ( user != null ) {
							profilePictureView.setProfileId(user.getId());
							textGreeting.setText(getString(R.string.hello_user, user.getFirstName()));
							profilePictureView.setVisibility(View.VISIBLE);
							textGreeting.setVisibility(View.VISIBLE);
						} else {
							profilePictureView.setProfileId(null);
							textGreeting.setText("");
							profilePictureView.setVisibility(View.INVISIBLE);
							textGreeting.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(this, callback);
		super.onCreate(savedInstanceState);
		Bundle dataBndl = getIntent().getExtras();
		BaseModel[] data = null;
		if ( dataBndl != null && dataBndl.containsKey("data") ) {
			Parcelable[] dataSet = dataBndl.getParcelableArray("data");
			if( dataSet != null && dataSet.length > 0 ) {
				data = new BaseModel[dataSet.length];
				for( int i = 0; i < dataSet.length; i++ ) {
					data[i] = (BaseModel) dataSet[i];
				}
			}
		}
		// Subclasses must set their content view here, because the findViewById calls below can
		// only find the profile views after that.
		onInitActivityLogic(data);
		profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
		textGreeting = (TextView) findViewById(R.id.txtname);
		// Both views start hidden and become visible only once updateUI receives a non-null user.
		if ( profilePictureView != null && textGreeting != null ) {
			profilePictureView.setVisibility(View.INVISIBLE);
			textGreeting.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}
	
	protected abstract void onInitActivityLogic(BaseModel... data);

	protected void startPelnelioActivity(Class<?> cls, BaseModel... data) {
		startPelnelioActivity(cls, 0, data);
	}
	
	protected void startPelnelioActivity(Class<?> cls, int nRequestCode, BaseModel... data) {
		if ( cls != null ) {
			Intent intent = new Intent();
			// A null array is only logged; the activity still starts, just without a "data" extra.
			if ( data == null )
				Log.e(getClass().toString(), "error no data");
			intent.setClass(this, cls);
			if ( data != null )
				intent.putExtra("data", data);
			startActivityForResult(intent, nRequestCode);
		}
	}
}
