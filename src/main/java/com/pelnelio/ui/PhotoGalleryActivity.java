package com.pelnelio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.adapters.PhotoAdapter;
import com.pelnelio.comments.CommentsActivity;
import com.pelnelio.facebook.FBUtility;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.model.ImageItem;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.tools.Socialize;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

import org.dorronia.eric.android.widget.ZoomableGallery;

/**
 * Shows the images passed in the "IMAGES" extra, starting at index "POSITION", and keeps share,
 * like, comment and view counts for the image on screen.
 */
public class PhotoGalleryActivity extends Activity {
	
	// Your Facebook Application ID must be set before running this example
		public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	    private ZoomableGallery mGallery ;
	    int position;
	    FBUtility uti;
	    ArrayList<ImageItem> imageList;
	    TextView caption;
	    private Handler mHandler = new Handler();
	    Socialize socialize = new Socialize();
	    TextView share_count,like_count,comment_count,view_count;
	    LinearLayout share_button,like_button,comment_button;
	    private static final int COMMENTPOSTREQUEST = 7777;
	    
	    /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.photo_gallery);
	        
	        
	        Bundle extras = getIntent().getExtras(); 
		    // POSITION is used as an index into imageList, so it must lie within the list's
		    // bounds.
		    position = extras.getInt("POSITION");
	        imageList = extras != null ? (ArrayList<ImageItem>) extras.get("IMAGES") : null;		
			System.out.print(true);
			uti = FBUtility.getInstance(APP_ID);

			// Set up the async runner on the shared Facebook instance
			uti.mAsyncRunner = new AsyncFacebookRunner(uti.mFacebook);
			
			SessionStore.restore(uti.mFacebook, this);
			
			LinearLayout tabBar = (LinearLayout) findViewById(R.id.tabBar);
			tabBar.setVisibility(View.GONE);
			
			share_button = (LinearLayout) findViewById(R.id.share_button1);
			share_count = (TextView) findViewById(R.id.share_count);
			like_button = (LinearLayout) findViewById(R.id.like_button);
			like_count = (TextView) findViewById(R.id.like_count);
			comment_button = (LinearLayout) findViewById(R.id.comment_button);
			comment_count = (TextView) findViewById(R.id.comment_count);
			view_count = (TextView) findViewById(R.id.view_count);
			
		  Context C = getApplicationContext(); 
	      // Records a view for the image that was opened. The polling task below only records a
	      // view when the selection moves away from this position.
	      PhotoGalleryActivity.CountTask go1 = new PhotoGalleryActivity.CountTask(C);
	      go1.execute("view", "image", (imageList.get(position).getId()));
	    
		share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registered just before showContextMenu, as in VideoDetail, so a tap opens the share menu.
				registerForContextMenu(share_button);
				v.showContextMenu();
			}
		});
		comment_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), CommentsActivity.class);
				i.putExtra("MODULE", "image");
				i.putExtra("ID", imageList.get(position).getId());
				startActivityForResult(i, COMMENTPOSTREQUEST);
			}
		});
		like_button.setOnClickListener(new View.OnClickListener() {          
			@Override
			public void onClick(View v) {
		    Context C = getApplicationContext(); 
		    CountTask go = new CountTask(C);
		    // A like goes to the image at the stored position. That field follows the gallery only
		    // through the 500 ms poll, so it can lag the visible image by up to half a second.
		    go.execute("like", "image",(imageList.get(position).getId()));
			}		
		});
	        
	        caption = (TextView) findViewById(R.id.name);
	        caption.setVisibility(View.GONE);
	        
	        mGallery = (ZoomableGallery) findViewById(R.id.gallery);
	        //setting the progress bar, to track the loading of an image
	        ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
	        loadingProgress.setVisibility(View.GONE);
      
	        // The PhotoAdapter is responsible for maintaining the data backing this Gallery.
	        // And for producing a view to represent each data entry.
	        mGallery.setAdapter(new PhotoAdapter(this, imageList, false,true,loadingProgress));
        
	        // Polls the gallery selection every 500 ms. A view is recorded only when the selection
	        // differs from the last stored position, so staying on one image sends nothing more.
	        final Runnable mUpdateTimeTask = new Runnable() {
	   	    public void run() {
	   	    	
	   	    	
	   	    		final int currentselectedposition = mGallery.getSelectedItemPosition();
	   	    		if (currentselectedposition != position){
	   	    			position = currentselectedposition;
	   	    			 Context C = getApplicationContext(); 
	   			    	 CountTask go = new CountTask(C);
	   			    	 go.execute("view", "image", (imageList.get(position).getId()));
	   			    	
	   	    		}

	   	    		
	   	    		// Running this thing again in 500 milliseconds
	   	    	mHandler.postDelayed(this, 500);
	   	       }
	   	      };
	   	      // Starts the poll. Each run posts itself again, so it repeats every 500 ms until onDestroy.
	   	      mHandler.postDelayed(mUpdateTimeTask, 500);
	        
	        //It looks better if the gallery does not send inter-touch movement events during fling.
	        //This may cause issues when implementiung on-scrolling for each perspective
	        mGallery.setCallbackDuringFling(false);
	        
	        // Setting the given image to be focused
	        mGallery.setSelection(position);
	        
	        // Provide some functionality to handle selection changes
	        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	            // This parameter hides the position field, which this listener leaves unchanged.
	            // The adapter must produce UMFImageView items, or the cast fails.
	            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	            	// Choosing to make the seleceted image display full size by default
	            	((UMFImageView)mGallery.getSelectedView()).switchToFull();
	            }
	
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	        });
	        
	        // Opens PhotoGalleryActivity at the tapped index and passes the same image list along.
	        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView parent, View v, int position, long id) {
	            	// Set the bundle with the position and the image objects
					Bundle locExtras = new Bundle();
					locExtras.putInt("POSITION", position);
					locExtras.putParcelableArrayList("IMAGES", imageList);
					
					// Construct the intent with the destination from the bundle
					Intent i = new Intent(getBaseContext(),PhotoGalleryActivity.class);
					// If PhotoGalleryActivity is already in the task, the activities above it are
					// closed instead of stacking a new copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					// Launch the activity with the new intent
					i.putExtras(locExtras);        		
					startActivity(i);
	            }
	        });
	        
	    }
	    
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			
			// A menu is built only for the share button. Every item carries the button's id, so
			// the handlers can tell items apart only by title.
			if(v==share_button) {
			    menu.add(0, v.getId(), 0, "Share via Facebook");
			    menu.add(0, v.getId(), 0, "Share via Twitter");
			    menu.add(0, v.getId(), 0, "Share via Email");
			    menu.add(0, v.getId(), 0, "Cancel");
			}
			
		}

		/**
		 * Titles that match none of the branches return false, so the selection stays unhandled
		 * here.
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {

			if(item.getTitle().equals("Share via Facebook")) {
				shareViaFacebook(item.getItemId());
				}
			else if(item.getTitle().equals("Share via Twitter")) {
				shareViaTwitter(item.getItemId());
				}
			else if(item.getTitle().equals("Share via Email")) {
				shareViaEmail(item.getItemId());
				}
			 else {
				return false;
				}
			
			return true;
			}
		
		/**
		 * Posts the shown photo through Facebook's "stream.publish" dialog; a share is recorded
		 * when a post id comes back.
		 */
		public void shareViaFacebook(int id) {
			final ImageItem photo = imageList.get(position);
			String messageToPost = "{\"name\":\"" + getString(R.string.app_name) + "\",\"href\":\"" + photo.getImageUrl() + "\",\"caption\":\"" + photo.getCaption() + "\",\"media\":[{\"type\":\"image\",\"src\":\"" + photo.getImageUrl() + "\",\"href\":\"" + photo.getImageUrl() + "\"}]}";
			Bundle parameters = new Bundle();
			parameters.putString("attachment", messageToPost);
			uti.mFacebook.dialog(this, "stream.publish", parameters, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					if (values.getString("post_id") != null)
						new CountTask(getApplicationContext()).execute("share", "image", photo.getId());
				}

				public void onFacebookError(FacebookError e) {
				}

				public void onError(DialogError e) {
				}

				public void onCancel() {
				}
			});
		}	
		
		/**
		 * Tweets the shown photo's caption and address when a Twitter token is stored, else opens
		 * Settings. Request code 777 is shared with the e-mail chooser, so onActivityResult counts it.
		 */
		public void shareViaTwitter(int id) {
			if (TwitterApp.getTwitter(this, getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key)).hasAccessToken()) {
				Intent i = new Intent(getBaseContext(), TwitterShare.class);
				i.putExtra("MESSEGE", imageList.get(position).getCaption() + " " + imageList.get(position).getImageUrl());
				i.putExtra("MODE", "post");
				startActivityForResult(i, 777);
			} else {
				Intent i = new Intent(getBaseContext(), MainActivity.class);
				i.putExtra("SETTINGS", "settings");
				startActivity(i);
			}
		}	
		
		/**
		 * Builds a plain-text send intent that uses the current image's caption. Request code 777
		 * ties the result to the share counter in onActivityResult.
		 */
		public void shareViaEmail(int id) {
		 
			   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			   //Set type, I set it to plain text. You may set it to image/jpeg
			   emailIntent.setType("plain/text");
			    
			   //Set the address that you want to send the information to
			   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { });
			    
			   //Set the subject line if you like, you can omit this line
			   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,imageList.get(position).getCaption());
			    
			   //Set the body, set it to the path to your file for images and from string resource for plain text
			   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					   "Hi,\n\nCheck out this hot track I'm listening to : " + imageList.get(position).getCaption() + "\n\n\nSent from my Android mobile phone.\n\nThanks.");
			    
			   //Start the mail app
			   startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), 777);
			
			
		}	
		
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        //refresh the counts for this image...
	        if (requestCode == COMMENTPOSTREQUEST && resultCode == Activity.RESULT_CANCELED) {
	        	
	        	 // After the comment screen returns RESULT_CANCELED, all four counts for the
	        	 // current image are reloaded.
	        	 Context C = getApplicationContext(); 
			     CountTask go = new CountTask(C);
			     go.execute("getallcounts", "image", (imageList.get(position).getId()));
	           
	    	  }
	        // A share is recorded only when the chooser returns with RESULT_CANCELED.
	        if (requestCode == 777 && resultCode == Activity.RESULT_CANCELED) {
	        	
	        	 Context C = getApplicationContext(); 
			     CountTask go = new CountTask(C);
			     go.execute("share", "image", (imageList.get(position).getId()));
	           
	    	  }
	        
	        }
	    
	    /**
	     * Runs a count action off the UI thread and then writes the returned counts into the four
	     * labels. A notification is shown while it runs.
	     */
	    private class CountTask extends AsyncTask<String, Integer, String[]> {

	  	  
			NotificationHelper mNotificationHelper;
			// Initialize a new NotificationHelper to set-up our progress notification
			public CountTask(final Context context) {
				mNotificationHelper = new NotificationHelper(context);
			}

		    @Override  
		    protected void onPreExecute() {
		    	
		    	mNotificationHelper.createNotification("Loading....");
		    }  
				
				
			
			@Override
			protected String[] doInBackground(String... arg0) {
			
				String url = getString(R.string.artist_url);
				// The arguments must be (action, type, id), so at least three strings are needed.
				String counts[] = socialize.setCount(arg0[0], url, arg0[1], arg0[2]); 
				return counts;
			}
			
			@Override  
		    protected void onProgressUpdate(Integer... progress) {  
		        mNotificationHelper.progressUpdate(progress[0]);
		    } 
			
			@Override
	        protected void onPostExecute(String[] counts) {
					
					// counts must hold at least four entries, in the order share, like, comment,
					// view.
					share_count.setText(counts[0]);
					like_count.setText(counts[1]);
					comment_count.setText(counts[2]);
					view_count.setText(counts[3]);
				
					mNotificationHelper.completed();
			
				
			}
		    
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
	    
	}
