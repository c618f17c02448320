/*
 * Lets the user write a fan post, optionally attach a camera or gallery photo, and upload it as a
 * multipart POST in the background. The address comes from the MODULE and ID extras in onCreate.
 * onStart then fills userName, imageUrl and userType from Facebook when that account is linked,
 * otherwise from Twitter. post() starts PostTask, whose sendJson reads these fields plus messege
 * and yourSelectedImage, so onStart and a photo result must come before it. For the wall module,
 * post() then shows an icon menu that offers to share the text on Facebook or Twitter.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.adapters.IconContextMenu;
import com.pelnelio.facebook.BaseRequestListener;
import com.pelnelio.facebook.FBUtility;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class FanPostActivity extends Activity {

	// Your Facebook Application ID must be set before running this example
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	// Twitter
	private TwitterApp mTwitter;
	
	/**
	 * Preference keys; KEY_ISFBLINKED decides in onStart and in the share menu whether the
	 * Facebook path is taken.
	 */
	private static final String KEY_ISFBLINKED = "com.fb.linkedfb";
	private static final String KEY_ISTWITTERLINKED = "com.fb.linkedtwitter";

	private ImageButton clear;
	private EditText post_mesege;
	
	/**
	 * Post text captured in post() and read later by sendJson, shareonfacebook and the Twitter
	 * share intent, so post() must run before any of them.
	 */
	private String messege;
	String module;
	String id;
	/**
	 * Upload endpoint, computed once in onCreate by getUrl.
	 */
	private String url;
	private String imageUrl;
	    
	/**
	 * Filled in onStart by getFacebookUser or getTwitterUser, with userType "FB" or "TW"; they
	 * stay null when onStart redirects to settings instead.
	 */
	private String userName;
	private String userId;
	private String userType;
	
	private LinearLayout post;
	
	FBUtility uti;
	
	/**
	 * Marks camera results in onActivityResult; gallery picks use 1111 instead.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	/**
	 * Downscaled bitmap from the latest camera or gallery result; sendJson adds it as the "image"
	 * part whenever it is non-null.
	 */
	Bitmap yourSelectedImage = null;
	
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences prefs = null;

	/**
	 * The camera app writes the full-size picture to this path through EXTRA_OUTPUT, and
	 * decodeUri(String) reads it back.
	 */
	String imageFilePath;
	
	/**
	 * Dialog id passed to showDialog in post() and matched in onCreateDialog.
	 */
	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	
	/**
	 * Action ids handed back by the icon menu's click listener.
	 */
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_4_ACTION = 4;
	
	LocationListener locationListener;
	LocationManager locationManager;
	/**
	 * Set only in sendJson from the last known fix; with no fix they keep earlier values, or stay
	 * null so the location field becomes "null;null".
	 */
	String longitude = null;
	String latitude = null;
	
    /* Gallery  Activities*/
    private Cursor cursor;
    private int columnIndex;
    ImageButton galleryOpenButton;
	
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		//Facebook
		uti=FBUtility.getInstance(APP_ID);
		facebook = new Facebook(APP_ID);
	
		SessionStore.restore(facebook, this);
        SessionEvents.addAuthListener(new SampleAuthListener());
        SessionEvents.addLogoutListener(new SampleLogoutListener());
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp_image.jpg";
		
		setContentView(R.layout.fan_post_view);
		
		TextView title_bar_text = (TextView)findViewById(R.id.txtname);
		title_bar_text.setText("POST");
		
		Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, FanPostActivity.this);
        title_bar_text.setTypeface(gothamBold);
        
		// Needs extras carrying MODULE, and ID unless the module is "wall", because getUrl
		// dereferences module right away.
		Bundle bundle = getIntent().getExtras();
	    
		module = bundle.getString("MODULE");
		id = bundle.getString("ID");
		url = getUrl();
	    
        Resources res = getResources();
		// Built here but shown only from post(), after a wall upload has started.
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		iconContextMenu.addItem(res, "Facebook", R.drawable.music_facebook_share , MENU_ITEM_1_ACTION);
		iconContextMenu.addItem(res, "Twitter", R.drawable.music_twitter_share, MENU_ITEM_2_ACTION);
		iconContextMenu.addItem(res, "No Thanks", R.drawable.nothanks, MENU_ITEM_4_ACTION);
		
		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

			@Override
			public void onClick(int menuId) {

				switch (menuId){
				
				case MENU_ITEM_1_ACTION :
					Bundle positionFb = new Bundle();
					positionFb.putInt("POSITION", 1);
					// Sharing to Facebook needs the linked flag; without it a login dialog closes
					// the screen.
					if(prefs.getBoolean(KEY_ISFBLINKED, false))
					{
					shareonfacebook();
					 
					}
					else
					{
						facebookerror();
					}
					break;
					
				case MENU_ITEM_2_ACTION :
					Bundle positionTwitter = new Bundle();
					positionTwitter.putInt("POSITION", 4);	
					
					// Sharing to Twitter needs a stored access token; without one the client is
					// reset and a login dialog closes the screen.
					mTwitter = TwitterApp.getTwitter(getBaseContext(),getString(R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
					if(mTwitter==null){
						twittererror();
					}
					else if (!mTwitter.hasAccessToken()) {
						TwitterApp.resetTwitter();
						twittererror();
					}
					else
					{
						// Hands the post text to TwitterShare in "post" mode; this screen stays
						// open behind it.
						Bundle tweeter_bundle = new Bundle();
						tweeter_bundle.putString("MESSEGE", messege);
						tweeter_bundle.putString("MODE", "post");
						Intent intent = new Intent(getBaseContext(), TwitterShare.class);
						intent.putExtras(tweeter_bundle);
						startActivity(intent);
					}
					break;
					
				case MENU_ITEM_4_ACTION :
					finish();
				break;
				}
			}
			
		});
		
		LinearLayout post_button=(LinearLayout)findViewById(R.id.title_info_button);
		post_button.setBackgroundResource(R.drawable.ic_action_post);
		post_button.setVisibility(View.VISIBLE);
		
		clear = (ImageButton) findViewById(R.id.BtnSlide);
		clear.setImageResource(R.drawable.zarrow_y);
		post_mesege = (EditText) findViewById(R.id.fan_post_messege);
		galleryOpenButton = (ImageButton) findViewById(R.id.photo_button);
		galleryOpenButton.setVisibility(View.VISIBLE);
		// A long press on the photo button opens the menu built in onCreateContextMenu.
		registerForContextMenu(galleryOpenButton);

		post_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				post();
			}
		});

		// The arrow button closes the screen without posting.
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	private void shareonfacebook() {
	
		// Only the post text goes through JSONObject.quote, so quotes inside it are escaped, e.g.
		// He said "hi" becomes "He said \"hi\""; the string resources are inserted unescaped.
		String messageToPost="{\"name\":\""+getString(R.string.app_name)+"\",\"href\":\"http://www.acmeapp.example\",\"caption\":"+JSONObject.quote(messege)+",\"media\":[{\"type\":\"image\",\"src\":\""+getString(R.string.facebook_image)+"\",\"href\":\"http://www.acmeapp.example/\"}],\"properties\":{\"Powered By\":{\"text\":\"Acmeapp\",\"href\":\"http://www.acmeapp.example\"}}}";
		Bundle parameters = new Bundle();
		 parameters.putString("attachment", messageToPost);
		 // Opens the stream.publish dialog; WallPostDialogListener finishes the activity on every
		 // outcome.
		 facebook.dialog(this, "stream.publish", parameters, new WallPostDialogListener());
		 
	}

	/**
	 * Pressing OK finishes the activity. The upload started in post() keeps running because
	 * PostTask holds only the application context.
	 */
	private void facebookerror() {
		
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(FanPostActivity.this)
		.setTitle("Login Required")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage("To post in facebook you have to login.")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
		
	}

	private void twittererror() {
			
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(FanPostActivity.this)
			.setTitle("Login Required")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("To post in twitter you have to login.")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertDialog.show();
		
	}


	private void showToast(String messege) {
		Toast.makeText(getApplicationContext(), messege, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Builds the icon menu the first time showDialog(CONTEXT_MENU_ID) is called; any other id gets
	 * the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case CONTEXT_MENU_ID:
			return iconContextMenu.createMenu("");
		}
		return super.onCreateDialog(id);
	}

	/**
	 * The wall module posts to the base address plus "wall"; any other module comments on one
	 * item, e.g. module "news" and id "42" give base + "news/42/comment".
	 */
	private String getUrl()
	{
		String url;
		if(module.equalsIgnoreCase("wall"))
			url = getString(R.string.artist_url) + module;
		else
		url = getString(R.string.artist_url) + module +"/"+ id +"/comment";	
	    
		return url;
	}

	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	
	    super.onCreateContextMenu(menu, v, menuInfo);  
	    // All three items take the button's id, so onContextItemSelected tells them apart by
	    // title, and Cancel falls through to return false.
	    menu.add(0, v.getId(), 0, "Take Photo");
	    menu.add(0, v.getId(), 0, "Upload Existing Photo");
	    menu.add(0, v.getId(), 0, "Cancel");
	  
	} 
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	        if(item.getTitle()=="Take Photo"){takePhoto(item.getItemId());}
	        else if(item.getTitle()=="Upload Existing Photo"){
	            pickPhoto(item.getItemId());
	        } else {
	            return false;
	        }
	        return true;
	}
	
	/**
	 * Asks the camera to save the full-size image at imageFilePath instead of returning a
	 * thumbnail; onActivityResult decodes it from there.
	 */
	public void takePhoto(int id) {
		
		File imageFile = new File(imageFilePath);
		Uri imageFileUri = Uri.fromFile(imageFile);
		Intent i = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(i, CAMERA_PIC_REQUEST);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,
	                                int resultCode,
	                                Intent caractImage) {
	    super.onActivityResult(requestCode, resultCode, caractImage);
	    // A cancelled pick or capture opens nothing.
	    if (resultCode != RESULT_OK) {
	        return;
	    }
	    // A failed decode leaves null here, which replaces any image chosen earlier.
	    if (requestCode == CAMERA_PIC_REQUEST) {
	        Bitmap bmp = null;
	        try {	
	        	bmp = decodeUri(imageFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	        yourSelectedImage = bmp;
	    }  

		// 1111 is the request code used by pickPhoto. Only a successful pick carries a content Uri
		// in getData().
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			Uri selectedImage = caractImage.getData();
			try {
				yourSelectedImage = decodeUri(selectedImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Nothing to upload when no picture was taken or chosen
		if (yourSelectedImage == null) {
			return;
		}
		
		int height = yourSelectedImage.getHeight();
		int width = yourSelectedImage.getWidth();
		
		// The bitmap travels to UploadPhotoActivity as a parcelable extra and also stays in
		// yourSelectedImage, so a later post() from this screen attaches it too.
		Intent intent=new Intent(getBaseContext(),UploadPhotoActivity.class);
		intent.putExtra("IMAGE", yourSelectedImage);
		startActivity(intent);
	}

		
	public void pickPhoto(int id) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent,1111);
	}
		
	/**
	 * Runs on every return to the screen, so the identity is reloaded after the user links an
	 * account in settings. A linked Facebook account wins over Twitter. With no Twitter client or
	 * token, MainActivity opens on its settings page and the user fields stay unset.
	 */
	@Override
	public void onStart(){
		
		super.onStart();
		
		if(!prefs.getBoolean(KEY_ISFBLINKED, false))
		{
			//Twitter Start
			Bundle twitter_position = new Bundle();
			twitter_position.putInt("POSITION", 1);
			mTwitter = TwitterApp.getTwitter(this,getString(R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
			if(mTwitter==null){
				Intent intent=new Intent(getBaseContext(),MainActivity.class);
				intent.putExtra("SETTINGS", "settings");
				startActivity(intent);
			}
			else if (!mTwitter.hasAccessToken()) {
				TwitterApp.resetTwitter();
				Intent intent=new Intent(getBaseContext(),MainActivity.class);
				intent.putExtra("SETTINGS", "settings");
				startActivity(intent);
			}
			else
			{
				getTwitterUser();
			}	
		}
		else {
			getFacebookUser();
		}
		
	
	}
	
	private void post() {
		messege = post_mesege.getText().toString();
		// Only the exact empty string is rejected; text of just spaces is posted.
		if(messege.equalsIgnoreCase(""))
		{
			
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(FanPostActivity.this)
			.setTitle("Messege !")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("Post is empty.")
			.setNeutralButton("OK", null);
			alertDialog.show();
		}
		else
		{
		    
			// Uses the application context so the notification and toast still work after finish()
			// below.
			new PostTask(getApplicationContext()).execute();
			// Only wall posts offer sharing; every other module closes the screen at once while
			// the upload continues.
			if (module.equals("wall")){
				showDialog(CONTEXT_MENU_ID);
			}
			else	
				finish();
		}
	}

	/**
	 * Makes one 200x200 centre-cropped ImageView per cursor row, loading the row's string at
	 * columnIndex as a Uri. A recycled convertView is returned as it is.
	 */
	private class ImageAdapter extends BaseAdapter {
		
		private Context context;
		
		public ImageAdapter(Context localContext) {
			context = localContext;
		}

		public int getCount() {
			return cursor.getCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			if (convertView == null) {
				picturesView = new ImageView(context);
				cursor.moveToPosition(position);
				int imageID = cursor.getInt(columnIndex);
				Log.i("Image",""+cursor.getString(columnIndex));
				picturesView.setImageURI(Uri.parse(cursor.getString(columnIndex)));
				picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picturesView.setPadding(5, 5, 5, 5);
				picturesView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
			} else {
				picturesView = (ImageView) convertView;
			}
			return picturesView;
		}
	}

	/**
	 * Name and picture come from preferences, with "" when absent; the id comes from the static
	 * FBUtility field.
	 */
	public void getFacebookUser()
	{
		userId= FBUtility.userUID;
		imageUrl = prefs.getString("PROFILEPIC", "");
		userName = prefs.getString("USERNAME", "");
		userType="FB";
	      
	}
	
	/**
	 * Reads the profile from the TwitterApp instance that onStart obtained just before.
	 */
	public void getTwitterUser()
	{
	    	
	  userName=null;
	  imageUrl=null;
		
	  userName=mTwitter.getUsername();
	  imageUrl=mTwitter.getProfileImage();
	  userType="TW";
	    	
    }
    
	/**
	 * Runs on the PostTask worker thread. It builds one multipart POST to url with an
	 * optional "image" part (JPEG, quality 75) and a "json" part. Every exception is caught and
	 * logged, so the task always reaches onPostExecute. Returns the server's status code, or "0"
	 * when the request failed.
	 */
	protected String sendJson() {
	
		try {

			HttpClient httpClient = new DefaultHttpClient();
			
			// Browser-compatible mode writes part headers in the simple form that HTML form
			// uploads use.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		 
			HttpPost postRequest = new HttpPost(url);
			Log.i("URL Fan wall",""+url);
			if(yourSelectedImage !=null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 75 is applied to the already downscaled bitmap, so the upload stays
				// small.
				yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();	
				ByteArrayBody imagePart = new ByteArrayBody(data, "fanphoto.jpg");

				reqEntity.addPart("image", imagePart);
			}
		
			// Only cached fixes are read and no updates are requested, so the upload never waits
			// for a fix; GPS wins over the network provider.
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if(locationGPS != null)
			{
				
					longitude = String.valueOf(locationGPS.getLongitude());
					latitude = String.valueOf(locationGPS.getLatitude());
					
			}
			else if(locationNet != null)
			{
				
					longitude = String.valueOf(locationNet.getLongitude());
					latitude = String.valueOf(locationNet.getLatitude());
					
				
			}
			JSONObject json = new JSONObject();
			JSONObject imageObject = new JSONObject();
			
			try {
				
				imageObject.put("uri", imageUrl);

				json.put("image_uri",imageUrl);
				json.put("user_name", userName);
				json.put("user_type",userType);
				json.put("comment",messege);
				json.put("image", imageObject);
				// Latitude then longitude joined by ";", e.g. "48.85;2.35".
				json.put("location", latitude+";"+longitude);
				Log.i("JSON Details:",""+imageUrl+", "+userName+", "+userType+", "+messege+", "+imageObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			reqEntity.addPart("json", new StringBody(json.toString(), Charset.forName("UTF-8")));
			postRequest.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder responseBuilder = new StringBuilder();

			// The body is drained line by line; only the status code reaches onPostExecute.
			while ((sResponse = reader.readLine()) != null) {
				responseBuilder = responseBuilder.append(sResponse);
			}
			return String.valueOf(response.getStatusLine().getStatusCode());

		} catch (Exception e) {
			Log.e(e.getClass().getName(), ""+e.getMessage());
		}
		return "0";
	}
	/**
	 * Decodes twice: first bounds only, then with inSampleSize set to the largest power of two
	 * that keeps both sides at 140 or more. For 1000x800, halving gives 500x400 (scale 2) and
	 * 250x200 (scale 4); the next half, 125, is under 140, so scale 4 yields about 250x200. A side
	 * under 280 keeps scale 1.
	 */
	private Bitmap decodeUri(String selectedImage) throws FileNotFoundException {

		// Decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImage,options);
		
		// The new size we want to scale to
		final int REQUIRED_SIZE = 140;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// Decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		return BitmapFactory.decodeFile(selectedImage,options2);
	}
	/**
	 * Same sizing as the path version, but reads through the content resolver. The stream is
	 * opened twice because the bounds pass consumes the first one. A Uri that cannot be opened
	 * throws FileNotFoundException.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

		// Decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 140;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// Decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options2);
	}

	/**
	 * Shows a notification before the upload and completes it afterwards, whether or not the
	 * upload succeeded, and tells the user when it failed.
	 */
	private class PostTask extends AsyncTask<String, Integer, String> {
	 
		/**
		 * Posts and updates the system notification for one upload.
		 */
		private NotificationHelper mNotificationHelper;

		public PostTask(Context context){
		   mNotificationHelper = new NotificationHelper(context);
		} 

		@Override
		protected void onPreExecute(){
		   mNotificationHelper.createNotification("Sending data to ACMEAPP");  
		}

		@Override
		protected String doInBackground(String... url)
		{
		   
			return sendJson();
		}

		@Override
		protected void onProgressUpdate(Integer... progress){
			mNotificationHelper.progressUpdate(progress[0]);
			
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is the HTTP status as text. Any 2xx counts as success; everything else,
			// including "0" from a failed request, shows the retry toast. sendJson only returns
			// digits, so parseInt cannot throw here.
			if(Integer.parseInt(result)>=200&& Integer.parseInt(result)<300){}
			else showToast("Post failed, please try again.");

		   //Close the progress notification
			mNotificationHelper.completed();
		}

	}

	/**
	 * Facebook.request blocks on the network, so the "me" query runs on its own thread and only
	 * logs the raw response.
	 */
	public void requestUserData() {
		Thread thr = new Thread() {
			@Override
			public void run() {
				Bundle fbbundle = new Bundle();
				fbbundle.putString("fields", "name, picture");
		        String jsonUser = "";
				try {
					jsonUser = facebook.request("me");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	Log.i("Token", jsonUser);

		      }
	    }; 
	    thr.start();
	    
	}
	

	/**
	 * Registered in onCreate; session events need no action on this screen.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
      

        @Override
        public void onLogoutBegin() {

           
        }

       
        @Override
        public void onLogoutFinish() {

           
        }
    }
	
	public class SampleAuthListener implements SessionEvents.AuthListener {

		  @Override
		  public void onAuthSucceed() {
		   
		  }
		  

		  @Override
		  public void onAuthFail(String error) {
		  }
		}
	
	
	
	/**
	 * Copies name, picture.data.url and id from a Graph user response into FBUtility in that
	 * order. A JSON error partway leaves the fields before it updated and the rest unchanged.
	 */
	public class UserRequestListener extends BaseRequestListener {

      @Override
      public void onComplete(String response, final Object state) {

          
          try {
              
        	  JSONObject jsonObject = new JSONObject(response);
        	  uti.name=jsonObject.getString("name");
              JSONObject image_object = jsonObject.getJSONObject("picture");   
              JSONObject image_object2 = image_object.getJSONObject("data");   
              uti.url=image_object2.getString("url");       
              uti.userUID = jsonObject.getString("id");
              
              Log.i("Token",""+uti.name+" "+uti.url+" "+uti.userUID);
              
          } catch (JSONException e) {
              e.printStackTrace();
          }
        
       
      }
  }
	
	 /**
	  * A post_id in the result means the post was published; with or without one, and on any error
	  * or cancel, the screen closes.
	  */
	 class WallPostDialogListener implements Facebook.DialogListener {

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

}
