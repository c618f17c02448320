/*
 * Lets the user write a reply to a fan-wall post, sends it as JSON to the server in the
 * background, then offers a menu for sharing it on Facebook or Twitter. onCreate reads the post id
 * and forum id from the launching intent, builds the share menu and wires the buttons. onStart
 * chooses whose name and picture go with the reply: the Facebook profile kept in preferences when
 * the linked flag is set, otherwise the signed-in Twitter account, otherwise it sends the user to
 * settings. post() stores the message in a field that sendJson and shareonfacebook both read
 * later, starts PostTask and opens the share dialog, and every share choice ends by finishing the
 * activity.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.adapters.IconContextMenu;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.tools.Utility;
import com.pelnelio.twitter.TwitterApp;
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

public class FanPostReplyActivity extends Activity {

	private ImageButton clear;
	private Button cancel;
	private LinearLayout post;

	private LinearLayout photo;

	/**
	 * Replaced in onStart and again on each Twitter menu choice; null when TwitterApp.getTwitter
	 * gives no instance.
	 */
	private TwitterApp mTwitter;

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private EditText post_mesege;
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	/**
	 * Set only by post(); sendJson and shareonfacebook read it, and both run only after post() has
	 * stored it.
	 */
	private String messege;
	/**
	 * Numeric id of the post being replied to, from the "POSTID" extra; it is appended to the
	 * comment endpoint path.
	 */
	private int post_id;

	/**
	 * The identity fields below go into the JSON body; they are filled in onStart by
	 * getFacebookUser or getTwitterUser, and userType is "FB" or "TW".
	 */
	private String imageUrl;
	private String userId;
	private String userName;
	private String userType;

	String module;
	/**
	 * String extra "ID", forwarded unchanged to TwitterShare.
	 */
	String id;

	Utility uti;

	// Various menu options
	private final int CONTEXT_MENU_ID = 1;

	/**
	 * Built in onCreate; onCreateDialog turns it into the dialog shown by
	 * showDialog(CONTEXT_MENU_ID).
	 */
	private IconContextMenu iconContextMenu = null;

	// Context Menu indices
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_4_ACTION = 4;
	/**
	 * Preference key of a boolean marking a linked Facebook account; a missing value reads as
	 * false.
	 */
	private static final String KEY_ISFBLINKED = "com.fb.linkedfb";

	private SharedPreferences prefs = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The session is restored before the async runner wraps it, so runner requests use the
		// stored token.
		facebook = new Facebook(APP_ID);
		SessionStore.restore(facebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		mTwitter = TwitterApp.getTwitter(FanPostReplyActivity.this,
				this.getString(R.string.twitter_consumer_key),
				this.getString(R.string.twitter_secret_key));

		// The extras bundle is used without a null check; getInt gives 0 when "POSTID" is absent.
		Bundle extras = getIntent().getExtras();
		post_id = extras.getInt("POSTID");
		module = extras.getString("MODULE");
		id = extras.getString("ID");

		setContentView(R.layout.fan_post_view);

		TextView txtName = (TextView) findViewById(R.id.txtname);
		txtName.setText("FAN WALL REPLY");

		post = (LinearLayout) findViewById(R.id.fan_post_button);
		cancel = (Button) findViewById(R.id.generic_button2);
		cancel.setVisibility(View.VISIBLE);
		cancel.setBackgroundResource(R.drawable.fanpost_button);

		clear = (ImageButton) findViewById(R.id.BtnSlide);
		clear.setImageResource(R.drawable.zarrow_y);

		post_mesege = (EditText) findViewById(R.id.fan_post_messege);

		// The button with id generic_button2, made visible above, is the one that sends the reply.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				post();
			}
		});

		Resources res = getResources();
		iconContextMenu = new IconContextMenu(FanPostReplyActivity.this,
				CONTEXT_MENU_ID);
		iconContextMenu
				.addItem(res, "Facebook", R.drawable.music_facebook_share, MENU_ITEM_1_ACTION);
		iconContextMenu.addItem(res, "Twitter",
				R.drawable.music_twitter_share, MENU_ITEM_2_ACTION);

		iconContextMenu.addItem(res, "No Thanks", R.drawable.nothanks, MENU_ITEM_4_ACTION);

		iconContextMenu
				.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

					public void onClick(int menuId) {
						switch (menuId) {
						case MENU_ITEM_1_ACTION:
							Bundle bundle = new Bundle();

							bundle.putInt("POSITION", 1);
							// Facebook sharing needs the linked flag; without it a login alert
							// appears whose Ok button finishes the activity.
							if (prefs.getBoolean(KEY_ISFBLINKED, false)) {
								shareonfacebook();
							} else {
								facebookerror();
							}
							break;

						case MENU_ITEM_2_ACTION:
							Bundle bundle2 = new Bundle();
							bundle2.putInt("POSITION", 4);
							// Fetched again at selection time, so a token obtained since onStart
							// is picked up.
							mTwitter = TwitterApp.getTwitter(FanPostReplyActivity.this
									.getBaseContext(), getString(R.string.twitter_consumer_key),
									getString(R.string.twitter_secret_key));

							if (mTwitter == null) 
							{
								twittererror();
							} 
							else 
							{
								// Without an access token the shared Twitter state is reset before
								// the login alert is shown.
								if (!mTwitter.hasAccessToken()) 
								{
									TwitterApp.resetTwitter();

									twittererror();
									
								} 
								else 
								{
									Bundle bundle3 = new Bundle();
									// TwitterShare receives the message text, "reply" mode and the
									// forum id; this activity stays open behind it.
									bundle3.putString("MESSEGE", post_mesege.getText().toString());
									bundle3.putString("MODE", "reply");
									bundle3.putString("ID", id);
						

									Intent intent = new Intent(getBaseContext(), com.pelnelio.ui.TwitterShare.class);
									intent.putExtras(bundle3);
									startActivity(intent);
								}
							}
							break;

						case MENU_ITEM_4_ACTION:
							finish();
							break;
						}
					}
				});

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Facebook wins when linked; otherwise a Twitter instance with a token is used; otherwise
		// MainActivity opens with a SETTINGS extra and POSITION 1. For example, flag false and no
		// Twitter token leads to the settings screen.
		if (!prefs.getBoolean(KEY_ISFBLINKED, false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("POSITION", 1);
			mTwitter = TwitterApp.getTwitter(FanPostReplyActivity.this,
					getString(R.string.twitter_consumer_key),
					getString(R.string.twitter_secret_key));

			if (mTwitter == null) {
				Intent intent = new Intent(this.getBaseContext(),
						com.pelnelio.ui.MainActivity.class);
				intent.putExtra("SETTINGS", "settings");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				if (!mTwitter.hasAccessToken()) {
					TwitterApp.resetTwitter();
					Intent intent = new Intent(this.getBaseContext(),
							com.pelnelio.ui.MainActivity.class);
					intent.putExtra("SETTINGS", "settings");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					getTwitterUser();
				}
			}

		} else {
			getFacebookUser();
		}

	}

	/**
	 * Only an exactly empty text is refused with an alert; a message of spaces is sent. On success
	 * the share menu opens at once, without waiting for the upload to finish.
	 */
	private void post() {
		messege = post_mesege.getText().toString();
		if (messege.equalsIgnoreCase(""))
			new AlertDialog.Builder(this).setTitle("Messege !").setIcon(
					android.R.drawable.ic_dialog_alert).setMessage(
					"Post is empty.").setNeutralButton("Ok", null).show();
		else {
			new PostTask(getApplicationContext()).execute();
			showDialog(CONTEXT_MENU_ID);
		}
	}

	private void shareonfacebook() {

		// Only the message goes through JSONObject.quote, which adds the surrounding quotes and
		// escapes quotes and line breaks so the reply cannot break the JSON; the app name and
		// image resource are inserted raw.
		String messageToPost = "{\"name\":\""
				+ getString(R.string.app_name)
				+ "\",\"href\":\"http://www.stagehub.example\",\"caption\":"
				+ JSONObject.quote(messege)
				+ ","
				+ "\"media\":"
				+ "[{\"type\":\"image\",\"src\":\""
				+ getString(R.string.facebook_image)
				+ "\","
				+ "\"href\":\"http://www.stagehub.example/\"}],\"properties\":{\"Powered By\":{\"text\":\"Stagehub\",\"href\":\"http://www.stagehub.example\"}}}";

		Bundle parameters = new Bundle();
		parameters.putString("attachment", messageToPost);

		// WallPostDialogListener receives the outcome of the "stream.publish" dialog, and each of
		// its callbacks finishes the activity.
		facebook.dialog(FanPostReplyActivity.this, "stream.publish", parameters,
				new WallPostDialogListener());

	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {

		}

		public void onAuthFail(String error) {

		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {

		}
	}

	// Wall Post Dialog Listener
	class WallPostDialogListener implements Facebook.DialogListener {
		/**
		 * A "post_id" in the result counts as published; its absence is reported the same way as a
		 * cancel.
		 */
		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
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

	private void facebookerror() {
		new AlertDialog.Builder(FanPostReplyActivity.this).setTitle(
				"Login Required").setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("To post in facebook you have to login.")
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				}).show();
	}

	/**
	 * Shows the login-required alert for the Twitter path; Ok finishes the activity.
	 */
	private void twittererror() {
		new AlertDialog.Builder(FanPostReplyActivity.this).setTitle(
				"Login Required").setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("To post in facebook you have to login.")
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				}).show();

	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Android calls this the first time showDialog(CONTEXT_MENU_ID) runs and reuses the dialog
	 * afterwards, so the menu is built once per activity instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == CONTEXT_MENU_ID) {
			return iconContextMenu.createMenu("Share on");
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Missing preferences give empty strings, which are sent as-is.
	 */
	public void getFacebookUser() {
		imageUrl = prefs.getString("PROFILEPIC", "");
		userName = prefs.getString("USERNAME", "");
		userType = "FB";
	}

	/**
	 * Called from onStart only after mTwitter was checked non-null and holding an access token.
	 */
	public void getTwitterUser() {
		userName = null;
		imageUrl = null;

		userName = mTwitter.getUsername();
		imageUrl = mTwitter.getProfileImage();
		userType = "TW";
		Log.i("JSON Details on strt", userName + ", " + imageUrl);
	}

	// Sending JSON; returns the server's status code, or "0" when the request failed
	protected String sendJson() {

		// Runs on PostTask's worker thread. With post_id 42 the request goes to artist_url
		// followed by "comment/42".
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(getString(R.string.artist_url) + "comment/"
				+ post_id);

		 JSONObject j = new JSONObject();
		 // The image object nests the same URL under "uri", next to the flat "image_uri" field.
		 JSONObject i = new JSONObject();
		try {
			i.put("uri", imageUrl);

			j.put("image_uri", imageUrl);
			j.put("user_name", userName);
			j.put("user_type", userType);
			j.put("comment", messege);
			j.put("image", i);
			j.put("location", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("JSON Details:", j.toString());
		StringEntity se = null;
		try {
			se = new StringEntity(j.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		httppost.setEntity(se);

		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Content-type", "application/json");

		new BasicResponseHandler();
		// Stays "0" when execute throws, so PostTask reports a failure; the response body is never
		// read.
		String status = "0";
		try {
			status = "" + httpclient.execute(httppost).getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("JSON Details:", this.getString(R.string.artist_url) + "comment/"
				+ post_id);
		return status;
	}

	/**
	 * onPreExecute shows a notification, doInBackground returns the status code as text and
	 * onPostExecute checks it on the UI thread. For example, "201" passes quietly, while "0" from
	 * a network failure or "500" shows the retry toast.
	 */
	private class PostTask extends AsyncTask<String, Integer, String> {
		private NotificationHelper mNotificationHelper;

		public PostTask(Context context) {
			mNotificationHelper = new NotificationHelper(context);

		}

		@Override
		protected void onPreExecute() {

			mNotificationHelper.createNotification("Sending data to STAGEHUB");

		}

		@Override
		protected String doInBackground(String... url) {

			return sendJson();

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			mNotificationHelper.progressUpdate(progress[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			// The share menu shown after sending closes the screen.
			if (Integer.parseInt(result) < 200 || Integer.parseInt(result) >= 300)
				showToast("Reply failed, please try again.");
			// The notification is marked completed whatever the status was.
			mNotificationHelper.completed();

		}
	}
}
