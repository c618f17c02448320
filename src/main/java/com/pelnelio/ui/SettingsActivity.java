/*
 * Builds the settings screen, which links and unlinks Facebook and Twitter and stores a
 * notification switch, with all state kept in the default shared preferences. Facebook goes
 * through a SocialAuthAdapter whose results come back to ResponseListener; that listener saves the
 * profile, then mapLogin records the link flag and updates the button. Twitter uses the TwitterApp
 * and TwitterSession helpers: linkTwitter either opens the OAuth screen or clears the tokens.
 * restoreLoginState runs last in setup, so the buttons show the saved link state and Facebook is
 * authorized again when it was linked.
 */
package com.pelnelio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelnelio.model.BaseModel;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.twitter.TwitterOAuthActivity;
import com.pelnelio.twitter.TwitterSession;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

import twitter4j.auth.AccessToken;

public class SettingsActivity extends BaseFragment{

	/**
	 * Set true by mapLogin and false by mapLogout; it decides whether a Facebook tap logs in or
	 * out, and whether restoreLoginState authorizes again.
	 */
	public static final String KEY_ISFBLINKED = "com.fb.linkedfb";
	private static final String KEY_ISTWITTERLINKED = "com.fb.linkedtwitter";
	/**
	 * Epoch milliseconds of the last update; 0 or no entry hides the label.
	 */
	public static final String KEY_LAST_UPDATE = "com.pelnelio.wtf2015.lastupdate";
	static int ACTIVITY_NO = 13;
	private ToggleButton btnNotification = null;

	/**
	 * Static, so it is held at class level; each call to onInitActivityLogic replaces it with an
	 * adapter bound to that instance's ResponseListener.
	 */
	private static SocialAuthAdapter adapter = null;
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
	/**
	 * Index 0 is Facebook, and every Facebook call in this class uses providers[0].
	 */
	private final SocialAuthAdapter.Provider[] providers ={SocialAuthAdapter.Provider.FACEBOOK,SocialAuthAdapter.Provider.TWITTER};
	/**
	 * Set by ResponseListener.onComplete; mapLogin reads this field, not its own argument.
	 */
	private String providerName = null;
	private SharedPreferences prefs = null;
	private Button btnToggleFb = null;
	private Button btnToggleTwitter = null;
	private ProgressBar progBar = null;
	private TwitterApp mTwitter;
	private TwitterSession mSession;
	/**
	 * Same default preferences file as prefs; it holds only the "notification" flag here.
	 */
	SharedPreferences notification;
	
	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel...data) {
		View app = inflater.inflate(R.layout.activity_settings, null);
		
		TextView txtLastUpdated = (TextView) app.findViewById(R.id.txtlastupdate);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		long lastupdated = prefs.getLong(KEY_LAST_UPDATE, 0);
		if (lastupdated != 0){
			Date d = new Date(lastupdated);
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
			
			txtLastUpdated.setText(getString(R.string.stn_lastupdate, df.format(d)));
		}else{
			txtLastUpdated.setVisibility(View.GONE);
		}
		
		// The listener is attached at once, so a Twitter login that completes later can update the
		// button.
		mTwitter = TwitterApp.getTwitter( getActivity().getApplicationContext(),  getString(R.string.twitter_consumer_key),  getString(R.string.twitter_secret_key));
		mTwitter.setListener(mTwLoginDialogListener);
		mSession = new TwitterSession(getActivity().getApplicationContext());
		
				progBar = (ProgressBar) app.findViewById(R.id.generic_progressbar);
				notification = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				
		btnToggleFb = (Button) app.findViewById(R.id.stn_btn_togglefb);
		btnToggleFb.setOnClickListener(onFBClicked);
		btnToggleTwitter = (Button) app.findViewById(R.id.stn_btn_toggletwitter);
		btnToggleTwitter.setOnClickListener(onTwitterClicked);
		
		//Notifications
		btnNotification = (ToggleButton) app.findViewById(R.id.btn_notifi_toggle);
		// Defaults to true, so notifications count as on until the user turns them off.
		btnNotification.setChecked(notification.getBoolean("notification", true));
		btnNotification.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences.Editor editor = notification.edit();
				// A ToggleButton has already flipped its checked state when onClick runs, so the
				// stored value matches what the user now sees.
				if (btnNotification.isChecked()) 
					editor.putBoolean("notification", true);
				else editor.putBoolean("notification", false);

				editor.commit();
				
				Toast toast = Toast.makeText(getActivity(), "Notification on/off", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		
		
		TextView title_bar_text=(TextView) app.findViewById(R.id.txtname);
		
		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		
		title_bar_text.setText("SETTINGS");
		
		Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		
		title_bar_text.setTypeface(gothamBold);
		
		mToggleDrawer.setOnClickListener(onDrawerClicked);
		
		// Must exist before restoreLoginState, which may call authorize on it.
		adapter = new SocialAuthAdapter(new ResponseListener());
		
		restoreLoginState();
		return app;
	}

	private View.OnClickListener onTwitterClicked = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					linkTwitter();
				}
				
			};
			
		private View.OnClickListener onFBClicked = new View.OnClickListener(){
				

				@Override
				public void onClick(View v) {
						
						// When unlinked, authorize starts a login that reports to
						// ResponseListener. When linked, the profile is saved first while the
						// provider is still active, and the flag is cleared only if signOut
						// reports success; otherwise the state stays linked.
						if (prefs.getBoolean(KEY_ISFBLINKED, false) == false){
							
							adapter.authorize(getActivity(), providers[0]);
							
						}else{
							
						   getUserDetails();
						   boolean isSuccessful = adapter.signOut(getActivity(), providers[0].toString());
						   if (isSuccessful)
						   {
							mapLogout("facebook");
						   }
						  
								
						}
					}
					
				};



	
		private void restoreLoginState() {
		
			// A linked Facebook account is authorized again, so its completion runs through
			// ResponseListener and re-saves the profile and flag. The Twitter button is changed
			// only when a token exists; otherwise the layout's text stays.
			if(prefs.getBoolean(KEY_ISFBLINKED, false) == false){
				btnToggleFb.setText(getString(R.string.stn_btn_loginfb));
			}
			else{
				btnToggleFb.setText(getString(R.string.stn_btn_logoutfb));
				adapter.authorize(getActivity(), providers[0]);
			}
			
			
			
			if(mTwitter.hasAccessToken()){
				String username = mTwitter.getUsername();
				username = (username.equals("")) ? "" : " (" + username + ")"  ;
				btnToggleTwitter.setText(getString(R.string.stn_btn_logouttwitter));
			}
		}
	
		public void getUserDetails(){
			
			String userProfilePic;
			// With no active provider, nothing is written.
			if (adapter.getCurrentProvider()== null) {
				
		
				}
			else { 
				Profile profile = adapter.getUserProfile();
				
				final SharedPreferences.Editor editPrefs = prefs.edit();
				
				// If the profile is null, the commit below writes nothing new.
				if (profile != null){
					editPrefs.putString("USERNAME", profile.getFullName());
					
					// Insert an "s" after "http" so the profile picture is loaded over https
					userProfilePic = profile.getProfileImageURL().substring(0,4).concat("s");
					userProfilePic = userProfilePic.concat(profile.getProfileImageURL().substring(4));
					editPrefs.putString("PROFILEPIC", userProfilePic);
					
					
					Log.i("Name", profile.getFullName()+" "+profile.getProfileImageURL());
				}
				
				editPrefs.commit();
				}
			
			
		}

		
		
		private void mapLogin(String provider){
			SharedPreferences.Editor e = prefs.edit();
			// If providerName is null, the commit writes nothing. Any name other than "facebook",
			// compared without case, is treated as Twitter, and the grant's key and secret are
			// copied into the shared TwitterApp for later Twitter calls.
			if (providerName != null){
				if (providerName.equalsIgnoreCase("facebook")){
					e.putBoolean(KEY_ISFBLINKED, true);
					// getString needs the fragment to be attached, and this callback can arrive
					// after it has left its activity.
					if (isAdded() != false)
						btnToggleFb.setText(getString(R.string.stn_btn_logoutfb));
				}else{
					e.putBoolean(KEY_ISTWITTERLINKED, true);
					
					if (isAdded() != false)
						btnToggleTwitter.setText(getString(R.string.stn_btn_logouttwitter));
					
					String key = adapter.getCurrentProvider().getAccessGrant().getKey();
					String secret = adapter.getCurrentProvider().getAccessGrant().getSecret();
					
					TwitterApp.getTwitter().setOAuthAccessToken(new AccessToken(key, secret));
					
				
				}
			}
			e.commit();
		}
		
		/**
		 * Unlike mapLogin, this method uses its parameter and updates the buttons without an
		 * isAdded check.
		 */
		private void mapLogout(String providerName){
			
			SharedPreferences.Editor e = prefs.edit();
			if (providerName != null){
				if (providerName.equalsIgnoreCase("facebook")){
					e.putBoolean(KEY_ISFBLINKED, false);
					btnToggleFb.setText(getString(R.string.stn_btn_loginfb));
				}else{
					e.putBoolean(KEY_ISTWITTERLINKED, false);
					btnToggleTwitter.setText(getString(R.string.stn_btn_logintwitter));
				}
			}
			e.commit();
		}
		
	
		
		
		/**
		 * Starts the OAuth screen when there is no token. Otherwise it clears the token on this
		 * instance and on the shared one, and resets the stored session.
		 */
		private void linkTwitter(){
			
			// mTwitter is set in onInitActivityLogic, so this branch applies only before setup has
			// run.
			if (mTwitter == null)
			    {
					
					final Intent intent = new Intent(getActivity(), TwitterOAuthActivity.class);
					startActivity(intent);		
			    	Log.i("Access Token","outer if...");
					        				
			        }
			else if (!mTwitter.hasAccessToken()) {
						
						
						final Intent intent = new Intent(getActivity(), TwitterOAuthActivity.class);
						startActivity(intent);
				}else{
					mTwitter.setAccessToken(null);
					TwitterApp.getTwitter().setOAuthAccessToken(null);
					mSession.resetAccessToken();
					btnToggleTwitter.setText(getString(R.string.stn_btn_logintwitter));
				}
		}
		/**
		 * Receives the outcome of every adapter.authorize call, including the one made by
		 * restoreLoginState.
		 */
		private final class ResponseListener  implements DialogListener{

			@Override
			public void onComplete(Bundle values) {
				
				Log.d("Custom-UI", "Successful");
				
				getUserDetails();
				
				// providerName must be set before mapLogin, because mapLogin reads the field;
				// getUserDetails does not depend on it.
				providerName = values.getString("provider");
				Log.d("Custom-UI", "providername = " + providerName);
				mapLogin(providerName);
				
			}
			
			@Override
			public void onError(SocialAuthError error) {
				
				// Errors, cancels and back presses are only logged; the flags and buttons keep
				// their previous values.
				Log.d("Custom-UI","Error");
					error.printStackTrace();
			}

			@Override
			public void onCancel() {
				Log.d("Custom-UI","Cancelled");
			}
			
			@Override
			public void onBack() {
				Log.d("Custom-UI","Dialog Closed by pressing Back Key");
			}
			
			
		}
		
		/**
		 * Attached to mTwitter in onInitActivityLogic. On success it sets a fixed English label
		 * rather than the string resource used elsewhere, and on failure it only shows a toast.
		 */
		private final  TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener(){
			@Override
			public void onComplete(String value) {
				
				String username = mTwitter.getUsername();
				username = (username.equals("")) ? "No Name" : username;
				
				
				btnToggleTwitter.setText("Logout from Twitter");
				
			}
			@Override
			public void onError(String value) {
				
				Toast.makeText(getActivity(),"Twitter connection failed", Toast.LENGTH_LONG).show();
				
			}
			
		};
		
	}
