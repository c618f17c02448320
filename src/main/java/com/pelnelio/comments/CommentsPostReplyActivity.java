/*
 * Lets a user with a Facebook session write a reply to a post, sends it to the server as JSON and,
 * on success, offers to share the text. onCreate restores the Facebook session and wires the
 * views. onStart either opens the account screen or copies the user's details from the shared
 * FBUtility instance. post() checks the text, runs sendJson on a worker thread and, back on the UI
 * thread, opens the share menu through showDialog and onCreateDialog. The messege field carries
 * the submitted text from post() to the server request and to both share paths.
 */
package com.pelnelio.comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.adapters.IconContextMenu;
import com.pelnelio.facebook.FBUtility;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.ui.AccountActivity;
import com.pelnelio.ui.TwitterShare;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsPostReplyActivity extends Activity {
		
	/**
	 * Passed to FBUtility.getInstance in onCreate to obtain the shared Facebook helper.
	 */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	private EditText post_mesege;
	private LinearLayout cancel;
	private LinearLayout post;
	private Button clear;
	private ImageButton photo;
	
	/**
	 * User details filled in by getFacebookUser and sent with each reply; they stay null until
	 * onStart has seen a valid session.
	 */
	private String userId;
	private String imageUrl;
	private String userName;
	private String userType;
	
	FBUtility uti;
	String module;
	String id;
	/**
	 * Post being replied to, read from the POSTID extra (0 if the key is absent) and appended to
	 * the comment URL in sendJson.
	 */
	private int post_id;
	
	/**
	 * Text last submitted by post(); read later by sendJson on a worker thread and by the Facebook
	 * and Twitter share paths.
	 */
	private String messege;
	
	/**
	 * Used both as the IconContextMenu id and as the managed dialog id passed to showDialog, so
	 * onCreateDialog can match it.
	 */
	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	/**
	 * Action codes returned by the share menu; the switch in the menu listener dispatches on these
	 * values.
	 */
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_4_ACTION = 4;
	
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Restores the saved Facebook session into the shared helper before onStart and the share
        // menu call isSessionValid.
        uti = FBUtility.getInstance(APP_ID);
        uti.mAsyncRunner = new AsyncFacebookRunner(uti.mFacebook);
        SessionStore.restore(uti.mFacebook, this);
        
        // The launching intent must carry extras; getExtras returns null otherwise and the reads
        // below would throw.
        Bundle extra = this.getIntent().getExtras();
        
        post_id = extra.getInt("POSTID");
        module = extra.getString("MODULE");
        id = extra.getString("ID");
        
		setContentView(R.layout.fan_post_view);
		
		cancel = (LinearLayout)findViewById(R.id.title_info_button);
		post = (LinearLayout)findViewById(R.id.fan_post_button);
		post.setVisibility(View.VISIBLE);
		photo = (ImageButton)findViewById(R.id.photo_button);
		clear = (Button)findViewById(R.id.generic_button2);
		// The photo button from the shared layout is hidden, since this screen sends only text.
		photo.setVisibility(View.INVISIBLE);
		post_mesege = (EditText)findViewById(R.id.fan_post_messege);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Resources res = getResources(); // Resource object to get Drawables
        // Builds the share menu that is shown after a successful send; its dialog is created in
        // onCreateDialog.
        iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
        iconContextMenu.addItem(res, "Facebook", R.drawable.music_facebook_share, MENU_ITEM_1_ACTION);
        iconContextMenu.addItem(res, "Twitter", R.drawable.music_twitter_share, MENU_ITEM_2_ACTION);      
        iconContextMenu.addItem(res, "No Thanks", R.drawable.nothanks, MENU_ITEM_4_ACTION);
        
        
        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener(){
			@Override
			public void onClick(int menuId){
				switch(menuId){
					
					case MENU_ITEM_1_ACTION:
					{
						Bundle facebookbundle = new Bundle();
						facebookbundle.putInt("POSITION", 1);
						
						// Without a valid session the user is told to log in, and the activity
						// closes when they press Ok.
						if(uti.mFacebook.isSessionValid()){
							shareonfacebook();
						}else{
							facebookerror();
						}
					}
					break;
					
					case MENU_ITEM_2_ACTION:{
						Bundle twitterBundle = new Bundle();
						twitterBundle.putInt("POSITION", 4);
						
						Bundle messegebundle = new Bundle();
						messegebundle.putString("MESSEGE", messege);
						messegebundle.putString("MODE", "post");
						
						// Hands the submitted text to TwitterShare in post mode; this activity
						// stays open behind it.
						Intent twitterintent = new Intent(getBaseContext(),TwitterShare.class);
						twitterintent.putExtras(messegebundle);
						startActivity(twitterintent);
					}
					break;

					case MENU_ITEM_4_ACTION:{
						finish();
					}
					break;

				}
			}
		});
        
        clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post_mesege.setText("");
			}
		});
        
        post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
    }
    
    /**
     * Runs each time the screen becomes visible, so after returning from AccountActivity the
     * session is checked again and the user details are copied if it is now valid.
     */
    public void onStart(){
    	super.onStart();

    	if(!uti.mFacebook.isSessionValid()){
        	Bundle extra = new Bundle();
			extra.putInt("POSITION", 1);
			Intent intent = new Intent(getBaseContext(), AccountActivity.class);
			intent.putExtras(extra);
			startActivity(intent);
        }else{
        	getFacebookUser();
        }
    }

	private void post(){
		// Stored in the field so the worker thread and the share handlers see the same text.
		messege = post_mesege.getText().toString();
		
		// Only a completely empty string is rejected; text made only of whitespace is still sent.
		if(messege.equalsIgnoreCase("")){
			new AlertDialog.Builder(CommentsPostReplyActivity.this).setTitle("Messege !").setIcon(android.R.drawable.ic_dialog_alert).setMessage("Post is empty.").setNeutralButton("Ok", null).show();
		}else{
			 // Indeterminate, non-cancelable progress dialog that stays up until the worker
			 // reports back.
			 final ProgressDialog progress = ProgressDialog.show(this, "", "Posting Please Wait", true,false);
			 // The network request runs off the UI thread; the result comes back through
			 // runOnUiThread because dialogs and toasts must be shown on the UI thread.
			 new Thread(new Runnable() { public void run() {
				 final boolean sent = sendJson();
				 runOnUiThread(new Runnable() { public void run() {
					 progress.cancel();
					 // Success opens the share menu; showDialog has it built once by
					 // onCreateDialog and reuses it on later calls.
					 if (sent) showDialog(CONTEXT_MENU_ID); else showToast("Reply failed, please try again.");
				 } });
			 } }).start();
		}
	}
    
    private void shareonfacebook(){
		 
		// Attachment for the stream.publish dialog, built by hand as a JSON string;
		// JSONObject.quote wraps the reply text in quotes and escapes characters such as quotes
		// and backslashes.
		String messageToPost = "{\"name\":\""+ getString(R.string.app_name) +"\",\"href\":\"http://www.studio.example\",\"caption\":"+ JSONObject.quote(messege) +",\"media\":[{\"type\":\"image\",\"src\":\""+ getString(R.string.facebook_image) +"\",\"href\":\"http://www.studio.example/\"}],\"properties\":{\"Powered By\":{\"text\":\"Example Studio\",\"href\":\"http://www.studio.example\"}}}";
		Bundle parameter = new Bundle();
		parameter.putString("attachment", messageToPost);
		
		// The listener reports the outcome and closes this activity.
		uti.mFacebook.dialog(this, "stream.publish", parameter,new WallPostDialogListener());
	}
    
    /**
     * Shows a login-required alert; pressing Ok closes the reply screen.
     */
    private void facebookerror(){
		new AlertDialog.Builder(CommentsPostReplyActivity.this).setTitle("Login Required").setIcon(android.R.drawable.ic_dialog_alert).setMessage("To post in facebook you have to login.")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
	
	private void twittererror(){
		new AlertDialog.Builder(CommentsPostReplyActivity.this).setTitle("Login Required").setIcon(android.R.drawable.ic_dialog_alert).setMessage("To post in facebook you have to login.")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
	
    /**
     * Every callback shows a toast and then finishes the activity, so the reply screen closes
     * whatever the dialog outcome.
     */
    class WallPostDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			String postId = values.getString("post_id");
			// A returned post_id means the post was published; completing without one is treated
			// as a cancel.
			if (postId != null) {
				showToast("Message posted to your facebook wall!");
			} else {
				showToast("Wall post cancelled!");
			}
			finish();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
			finish();
		}

		@Override
		public void onError(DialogError e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
			finish();
		}

		@Override
		public void onCancel() {
			showToast("Wall post cancelled!");
			finish();
		}
	}
    
    /**
     * Uses the application context, so the toast is not tied to this activity, which often
     * finishes right after showing it.
     */
    private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {}

		@Override
		public void onAuthFail(String error) {}
	}// End SampleAuthListener

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() {}

		@Override
		public void onLogoutFinish() {}
	}// End SampleLogoutListener
    
    /**
     * Called by the framework for showDialog; only CONTEXT_MENU_ID is handled here, and other ids
     * fall back to the default.
     */
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		case CONTEXT_MENU_ID:
			dialog = iconContextMenu.createMenu("Share on");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
    
    /**
     * Copies the logged-in user's id, picture URL and name from the shared helper and tags the
     * reply as coming from a Facebook user.
     */
    public void getFacebookUser(){
    	userId = uti.userUID;
        imageUrl = uti.url; 
        userName = uti.name; 
        userType = "FB";
    }
    
    // Returns whether the server took the comment
    protected boolean sendJson() {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Endpoint is the artist_url string resource followed by comment/ and the post id, for
		// example the base plus comment/42 for post 42.
		HttpPost httppost = new HttpPost(getString(R.string.artist_url)+"comment/"+post_id);

		// Body has user_name, user_type, comment, image with a uri, and an empty location;
		// org.json's put removes a key whose value is null, so missing user details are left out
		// rather than sent as null.
		JSONObject json = new JSONObject();
		
		JSONObject jsonImage = new JSONObject();
		try {
			jsonImage.put("uri", imageUrl);

			json.put("user_name", userName);
			json.put("user_type", userType);
			json.put("comment", messege);
			json.put("image", jsonImage);
			json.put("location", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity se = null;
		try {
			// Wraps the serialized JSON as the request entity, encoded as UTF-8.
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httppost.setEntity(se);
		
		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Content-type", "application/json");

		new BasicResponseHandler();
		try {
			// Any status below 300 counts as accepted; protocol or I/O errors are logged and end
			// in false, which post() reports with a failure toast.
			return httpclient.execute(httppost).getStatusLine().getStatusCode() < 300;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
