/*
 * Links the user's Facebook and Twitter accounts and shows whether each one is connected. onCreate
 * sets up the shared FBUtility with an async runner, restores any saved Facebook session and
 * registers session listeners. It then hands the login button to the Facebook SDK, and if the
 * session is valid it fetches the profile at once. The profile's name, picture URL and id are
 * stored on the shared FBUtility. onResume rebinds the Twitter button on every resume, and
 * onActivityResult passes login results back to the SDK so a sign-in can finish.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.pelnelio.facebook.BaseRequestListener;
import com.pelnelio.facebook.FBUtility;
import com.pelnelio.facebook.LoginButton;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.wtf2015.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity  {
	static int ACTIVITY_NO = 13;
	 
	 public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	
	
	 private LoginButton mLoginButton;
	 FBUtility uti;
	 /**
	  * Permissions the login button requests when it is set up in onCreate.
	  */
	 String[] permissions = {"publish_stream"};
	 static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

	 
	 
	 private ImageView twitterButton;

	     private TwitterApp mTwitter;

	     

	     
	@Override  
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		View app = LayoutInflater.from(this).inflate( R.layout.account_activity,null);
		
		setContentView( app );
		
		 mLoginButton = (LoginButton) findViewById(R.id.facebook_button);

		// The async runner wraps this FBUtility's Facebook object, so requestUserData must run
		// only after this line.
		uti = FBUtility.getInstance(APP_ID);
		uti.mAsyncRunner = new AsyncFacebookRunner(uti.mFacebook);
		// Restoring before the isSessionValid check below lets a saved session skip the login step
		// and load the profile straight away.
		SessionStore.restore(uti.mFacebook, this);
	    // A successful login goes on to requestUserData through FbAPIsAuthListener, and logout
	    // events reach FbAPIsLogoutListener.
	    SessionEvents.addAuthListener(new FbAPIsAuthListener());
	    SessionEvents.addLogoutListener(new FbAPIsLogoutListener());
	    mLoginButton.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE, uti.mFacebook, permissions);
	    if (uti.mFacebook.isSessionValid()) {
	    	requestUserData();
	      }
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Passing zero for both animations turns off the transition into this screen.
		overridePendingTransition(0,0); 
		
		twitterButton = (ImageView) findViewById(R.id.twitter_login);
	    twitterButton.setOnClickListener(new View.OnClickListener() {           
	        public void onClick(View v) {
	            onTwitterClick();
	        }
	    });    
        // The Twitter object is fetched again on each resume, with its keys taken from string
        // resources. Setting the listener lets a finished login update the button.
        mTwitter = TwitterApp.getTwitter(this, getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
        mTwitter.setListener(mTwLoginDialogListener);
        if (mTwitter.hasAccessToken()) {
            if(mTwitter.getUsername().equals("")) {
            }
            // A stored token means the account is already linked, so the button shows the
            // logged-in image.
            twitterButton.setImageResource(R.drawable.twitter_out);
         }		
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login button's result (request code AUTHORIZE_ACTIVITY_RESULT_CODE) goes back to the SDK.
		uti.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * With a token, the user must confirm logout first. "Yes" clears the token and the shared
     * TwitterApp and puts back the login image, while "No" only closes the dialog. Without a
     * token, authorization starts and its result arrives at mTwLoginDialogListener.
     */
    private void onTwitterClick() {
        if (mTwitter.hasAccessToken()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Log out from the twitter?")
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(final DialogInterface dialog, final int id) {
                            mTwitter.resetAccessToken();
                            TwitterApp.resetTwitter();
                             twitterButton.setImageResource(R.drawable.twitter_button);
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                       }
                   });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            mTwitter.authorize();
        }
    }	
	
	/**
	 * A successful Twitter login switches the button to the logged-in image. A failure only shows
	 * a toast and leaves the image as it is.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener =  new TwitterApp.TwDialogListener() {
        public void onComplete(String value) {
            if(mTwitter.getUsername().equals("")) {

             }
             twitterButton.setImageResource(R.drawable.twitter_out);
        }
        
        public void onError(String value) {
            Toast.makeText(AccountActivity.this, "Twitter connection failed", Toast.LENGTH_LONG).show();
            
        }
    };
    
    public class FbAPIsAuthListener implements SessionEvents.AuthListener {

        /**
         * Login and logout share the same profile-loading path as a restored session in onCreate.
         */
        public void onAuthSucceed() {
        	requestUserData();
        }

        public void onAuthFail(String error) {
         
        }
      }

      /*
       * Callback after Logout
       */
      public class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
         
        }
        
        public void onLogoutFinish() {
        }
      }
    
    /**
     * Asks for the current user's name and picture. The reply is handled by UserRequestListener
     * rather than returned here.
     */
    public void requestUserData() {
        Bundle params = new Bundle();
        params.putString("fields", "name, picture");
        uti.mAsyncRunner.request("me", params, new UserRequestListener());
      }
    
    public class UserRequestListener extends BaseRequestListener {
        /**
         * Fields are assigned in order and the first missing key throws. For example, a reply
         * without "picture" keeps its new name, but url and userUID keep their old values.
         */
        public void onComplete(final String response, final Object state) {
          JSONObject jsonObject;
          try {
            jsonObject = new JSONObject(response);
     
            uti.name = jsonObject.getString("name");
            JSONObject picture = jsonObject.getJSONObject("picture");
            JSONObject data = picture.getJSONObject("data");
            uti.url = data.getString("url");
            uti.userUID = jsonObject.getString("id");
     
          } catch (JSONException e) {
            e.printStackTrace();
          }       
        }
      }	

    
    
	
}
