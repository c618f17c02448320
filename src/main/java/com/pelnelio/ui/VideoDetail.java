/*
 * Shows one video picked from a list passed in the launching intent: its title, year, description
 * and a thumbnail loaded off the main thread, plus share, like and comment buttons. Every count
 * change goes through CountTask. That includes a view on each start, a like on tap, a share after
 * a Facebook post or after a cancelled return from Twitter or mail, and a refresh after the
 * comment screen is cancelled. CountTask calls Socialize in the background and writes the four
 * returned counts into the share, like, comment and view labels. Each resume fetches comments on a
 * worker thread, which signals progressHandler to close the progress dialog and rebuild the
 * comment table.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.model.FanWallItem;
import com.pelnelio.model.VideoItem;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.tools.Socialize;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VideoDetail extends Activity
	{
		public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
		public static TextView titleText;
		LinearLayout share_button, like_button, comment_button;
		TextView share_count, like_count, comment_count, view_count;
		private TwitterApp mTwitter;
		ProgressDialog progress;
		Handler progressHandler;
		private String date;
		private String description;
		private ArrayList<VideoItem> videosList = null;
		private int currentPosition = 0;
		private TextView titleView1;
		private String imageUrl = null;
		private String title = null;
		private String note = null;
		private String videoUrl = null;
		private String id = null;
		private Bitmap bitmap;
		private ImageView imgView;
		private LinearLayout like1;
		private AsyncFacebookRunner mAsyncRunner;
		private Facebook facebook;
		/**
		 * Preference key read from the default SharedPreferences; when it is true the comment
		 * button opens the comment screen directly, with no Twitter check.
		 */
		private static final String KEY_ISFBLINKED = "com.fb.linkedfb";
		private TextView noteView;
		TextView dateView;
		TextView descriptionView;
		Socialize socialize = new Socialize();
		private SharedPreferences prefs=null;
		/**
		 * Request code for FanPostActivity; onActivityResult matches it to refresh all counts when
		 * that screen comes back cancelled.
		 */
		private static final int COMMENTPOSTREQUEST=7777;
		/**
		 * Filled by the worker thread in updateFanwall and read on the main thread by loadComments
		 * only after message 1 reaches progressHandler.
		 */
		private ArrayList<FanWallItem> fanwallList = null;
		
		@Override
		public void onCreate(Bundle icicle)
			{
				super.onCreate(icicle);
				setContentView(R.layout.video_detail);
				facebook = new Facebook(APP_ID);
				// Any stored session is restored into the Facebook instance before the async
				// runner wraps it.
				SessionStore.restore(facebook, this);
				SessionEvents.addAuthListener(new SampleAuthListener());
				SessionEvents.addLogoutListener(new SampleLogoutListener());
				mAsyncRunner = new AsyncFacebookRunner(facebook);
				
				TextView title_bar_text = (TextView) findViewById(R.id.txtname);
				ImageButton mToggleDrawer = (ImageButton) findViewById(R.id.BtnSlide);
				title_bar_text.setText("VIDEO");
				Typeface myTypeFace = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this);
				title_bar_text.setTypeface(myTypeFace);
				mToggleDrawer.setImageResource(R.drawable.zarrow_y);
				mToggleDrawer.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
							{
								finish();
							}
					});
				Typeface myTypeFace1 = FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, this);
				Bundle extras = getIntent().getExtras();
				
				// The launching intent must carry the VIDEOS list and VIDEO_POSITION; getInt falls
				// back to 0 when the position is absent.
				videosList = extras.getParcelableArrayList("VIDEOS");
				currentPosition = extras.getInt("VIDEO_POSITION");
				
				// Every displayed and shared field is copied once from the selected item; id is
				// the key for all count requests and for the comment URL.
				id = videosList.get(currentPosition).getId();
				title = videosList.get(currentPosition).getTitle();
				date = videosList.get(currentPosition).getYear();
				description = videosList.get(currentPosition).getDescription();
				imageUrl = videosList.get(currentPosition).getImageURL();
				note = videosList.get(currentPosition).getNote();
				videoUrl = videosList.get(currentPosition).getStreamURL();
				
				
				imgView = (ImageView) findViewById(R.id.video_detail_image);
				titleView1 = (TextView) findViewById(R.id.video_detail_title);
				dateView = (TextView) findViewById(R.id.video_detail_date);
				descriptionView = (TextView) findViewById(R.id.video_description);
				
				titleView1.setTypeface(myTypeFace1);
				titleView1.setText(title);
				dateView.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_LIGHT, this));
				dateView.setText(date);
				descriptionView.setTypeface(myTypeFace1);
				descriptionView.setText(description);
				
				// The thumbnail downloads in the background; if the download fails the view gets a
				// null bitmap and stays empty.
				ImageLoader imageloader = new ImageLoader(getBaseContext(), imgView);
				imageloader.execute(new String[] { imageUrl });
				prefs=PreferenceManager.getDefaultSharedPreferences(this);
				// getTwitter may return null, which is why shareViaTwitter and the comment handler
				// check the instance before use.
				mTwitter = TwitterApp.getTwitter(this, getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
				share_button = (LinearLayout) findViewById(R.id.share_button1);
				share_count = (TextView) findViewById(R.id.share_count);
				like_button = (LinearLayout) findViewById(R.id.like_button);
				like_count = (TextView) findViewById(R.id.like_count);
				comment_button = (LinearLayout) findViewById(R.id.comment_button);
				comment_count = (TextView) findViewById(R.id.comment_count);
				view_count = (TextView) findViewById(R.id.view_count);
				share_button.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
							{
								// The menu is built by onCreateContextMenu, which only adds items
								// when the view is share_button.
								registerForContextMenu(share_button);
								v.showContextMenu();
							}
					});
				like_button.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
							{
								CountTask backgroundTask = new CountTask(VideoDetail.this.getApplicationContext());
								// Arguments are action, module and id, handed in that order to
								// Socialize.setCount; the reply refreshes all four count labels.
								backgroundTask.execute(new String[] { "like", "video", id });
							}
					});
				comment_button.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
						{
							// Without a linked Facebook account, commenting needs a Twitter login
							if(!prefs.getBoolean(KEY_ISFBLINKED, false))
							{
								Bundle extras=new Bundle();
								extras.putInt("POSITION", 1);
								// Fetched again on each tap; a null instance or one without an
								// access token sends the user to MainActivity with the SETTINGS
								// extra instead of the comment screen.
								mTwitter = TwitterApp.getTwitter(getBaseContext(), getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
								if(mTwitter==null)
								{
									Intent i = new Intent(getBaseContext(), MainActivity.class);
									i.putExtra("SETTINGS", "settings");
									startActivity(i);
								}
								else
								{
									boolean hasAccessToken=mTwitter.hasAccessToken();
									if(hasAccessToken)
									{
										Bundle extra=new Bundle();
										extra.putString("MODULE", "video");
										extra.putString("ID", id);
										extra.putString("IMAGE", imageUrl);
										extra.putString("STREAM", videoUrl);
										extra.putString("NAME", title);
										Intent i=new Intent(getBaseContext(),FanPostActivity.class);
										i.putExtras(extra);
										// The comment screen reports back under
										// COMMENTPOSTREQUEST, handled in onActivityResult.
										startActivityForResult(i, COMMENTPOSTREQUEST);
									}
									else
									{
										// Drops the Twitter instance that has no token before
										// sending the user to settings.
										TwitterApp.resetTwitter();
										Intent i = new Intent(getBaseContext(), MainActivity.class);
										i.putExtra("SETTINGS", "settings");
										startActivity(i);
									}
								}
							}
							else
							{
								Bundle extras=new Bundle();
								extras.putString("MODULE", "video");
								extras.putString("ID", id);
								extras.putString("IMAGE", imageUrl);
								extras.putString("STREAM", videoUrl);
								extras.putString("NAME", title);
								Intent i=new Intent(getBaseContext(),FanPostActivity.class);
								i.putExtras(extras);
								startActivityForResult(i, COMMENTPOSTREQUEST);
							}
					}
				});
				
				imgView.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
							{
								// Hands the stream URL to whichever installed app can view it.
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
								browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
								startActivity(browserIntent);
							}
					});

			}
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				super.onCreateContextMenu(menu, v, menuInfo);
				if (v == share_button)
					{
						// All four items share the button's id as their item id, so
						// onContextItemSelected can only tell them apart by title.
						menu.add(0, v.getId(), 0, "Share on Facebook");
						menu.add(0, v.getId(), 0, "Share on Twitter");
						menu.add(0, v.getId(), 0, "Email to a Friend");
						menu.add(0, v.getId(), 0, "Cancel");
					}
			}

		@Override
		public boolean onContextItemSelected(MenuItem item)
			{
				// Dispatches on the item title; any unmatched title, such as Cancel, returns false
				// so the selection is not consumed.
				if (item.getTitle() == "Share on Facebook")
					{
						shareViaFacebook(item.getItemId());
					}
				else if (item.getTitle() == "Share on Twitter")
					{
						shareViaTwitter(item.getItemId());
					}
				else if (item.getTitle() == "Email to a Friend")
					{
						shareViaEmail(item.getItemId());
					}
				else
					{
						return false;
					}
				return true;
			}

		public void shareViaFacebook(int id)
			{
				shareonfacebook();
			}

		private void shareonfacebook()
			{
				// Builds the stream.publish attachment as a JSON string by concatenation: app name
				// as name, video URL as link, title as caption and the thumbnail as image media.
				String messageToPost = "{\"name\":\"" + getString(R.string.app_name) + "\",\"href\":\"" + videoUrl + "\",\"caption\":\"" + title + "\",\"media\":[{\"type\":\"image\",\"src\":\"" + imageUrl + "\",\"href\":\"" + videoUrl + "\"}],\"properties\":{\"Powered By\":{\"text\":\"AppVendor\",\"href\":\"http://www.appvendor.example\"}}}";
				Bundle parameters = new Bundle();
				parameters.putString("attachment", messageToPost);
				// The outcome arrives at WallPostDialogListener, which finishes this activity in
				// every case.
				facebook.dialog(this, "stream.publish", parameters, new WallPostDialogListener());
			}

		private void showToast(String message)
			{
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}

		public void shareViaTwitter(int id)
			{
				// A null instance and a missing token both open settings; only an authenticated
				// user reaches TwitterShare, with the stream URL as the message, under request
				// 777.
				if (mTwitter != null)
					{
						if (mTwitter.hasAccessToken())
							{
								Bundle extras = new Bundle();
								extras.putString("MESSEGE", videoUrl);
								extras.putString("MODE", "post");
								Intent i = new Intent(getBaseContext(), TwitterShare.class);
								i.putExtras(extras);
								startActivityForResult(i,777);
							}
						else
							{
								Intent i = new Intent(getBaseContext(), MainActivity.class);
								i.putExtra("SETTINGS", "settings");
								startActivity(i);
							}
					}
				else
					{
						Intent i = new Intent(getBaseContext(), MainActivity.class);
						i.putExtra("SETTINGS", "settings");
						startActivity(i);
					}
			}

		public void shareViaEmail(int id)
			{
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				// An empty recipient list leaves the address to the user; the chooser returns
				// under request 777, so a cancelled return is counted as a share.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi,\n\n"+title+" video from " + getString(R.string.app_name) + "\n\n\nSent from my Android mobile phone.\n\nThanks.");
				startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."),777);
			}

		/**
		 * Registered in onCreate; both callbacks are empty, so login results do nothing on this
		 * screen.
		 */
		public class SampleAuthListener implements SessionEvents.AuthListener
			{
				
				@Override
				public void onAuthSucceed()
					{
						
					}
				
				@Override
				public void onAuthFail(String error)
					{
						
					}
				
			}

		/**
		 * Registered in onCreate alongside the auth listener; logout events likewise change
		 * nothing here.
		 */
		public class SampleLogoutListener implements SessionEvents.LogoutListener
			{

				/**
				 * Called when the session logout begins.
				 */
				@Override
				public void onLogoutBegin()
					{
						
					}

				/**
				 * Called when the session has logged out.
				 */
				@Override
				public void onLogoutFinish()
					{
						
					}

			}

		/**
		 * Only a non-null post_id records a share; every callback, success or not, ends by
		 * finishing the activity.
		 */
		class WallPostDialogListener implements Facebook.DialogListener
			{

				@Override
				public void onComplete(Bundle values)
					{
						final String postId = values.getString("post_id");
						if (postId != null)
							{
								showToast("Message posted to your facebook wall!");
								CountTask backgroundTask = new CountTask(VideoDetail.this.getApplicationContext());
								backgroundTask.execute(new String[] { "share", "video", id });
							}
						else
							{
								showToast("Wall post cancelled!");
							}
						finish();
					}

				@Override
				public void onFacebookError(FacebookError e)
					{
						showToast("Failed to post to wall!");
						e.printStackTrace();
						finish();
					}

				@Override
				public void onError(DialogError e)
					{
						showToast("Failed to post to wall!");
						e.printStackTrace();
						finish();
					}

				@Override
				public void onCancel()
					{
						showToast("Wall post cancelled!");
						finish();
					}

			}

		/**
		 * Downloads one image URL in the background and sets it on the given view on the main
		 * thread. On a bad URL or an IO error it logs and sets a null bitmap. Used for the video
		 * thumbnail and for each commenter's picture.
		 */
		private class ImageLoader extends AsyncTask<String, Void, Bitmap>
			{
				ImageView image;

				public ImageLoader(Context ctx, ImageView image)
					{
						this.image = image;
					}

				@Override
				protected void onPreExecute()
					{
						super.onPreExecute();
					}

				protected void onPostExecute(Bitmap result)
					{
						image.setImageBitmap(result);
						super.onPostExecute(result);
					}

				@Override
				protected Bitmap doInBackground(String... params)
					{
						Bitmap bitmap = null;
						try
							{
								URL url = new URL(params[0]);
								bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
							}
						catch (MalformedURLException e)
							{
								e.printStackTrace();
							}
						catch (IOException e)
							{
								e.printStackTrace();
							}
						return bitmap;
					}
			}

		/**
		 * Sends one count action to the server through Socialize while a progress notification is
		 * shown. The result is read as share, like, comment and view counts at indices 0 to 3.
		 */
		private class CountTask extends AsyncTask<String, Integer, String[]>
			{
				private NotificationHelper mNotificationHelper;

				public CountTask(Context ctx)
					{
						mNotificationHelper = new NotificationHelper(ctx);
					}

				@Override
				protected void onPreExecute()
					{
						// The notification opened here is closed by completed() once the labels
						// are updated.
						mNotificationHelper.createNotification("Loading....");
					}

				@Override
				protected String[] doInBackground(String... url)
					{
						// The base address comes from the artist_url resource. Socialize builds the
						// request from it.
						String uri = getString(R.string.artist_url);
						return socialize.setCount(url[0], uri, url[1], url[2]);
					}

				protected void onProgressUpdate(Integer... progress)
					{
						mNotificationHelper.progressUpdate(progress[0]);
					}

				protected void onPostExecute(String[] result)
					{
						// Expects at least four entries; their order decides which label gets
						// which count.
						share_count.setText(result[0]);
						like_count.setText(result[1]);
						comment_count.setText(result[2]);
						view_count.setText(result[3]);
						mNotificationHelper.completed();
					}
			}
		
		public void updateFanwall()
		{
			// The dialog is indeterminate and not cancelable, so it stays up until the handler
			// gets message 1 or 10.
			progress = ProgressDialog.show(this,"", "Loading Please Wait", true, false);
	        // Built on the main thread, so handleMessage runs there and loadComments may touch
	        // views safely from it.
	        progressHandler = new Handler()
			{
				public void handleMessage(android.os.Message msg)
				{
					// Message 0 replaces the dialog text with the String in obj. Message 1 closes
					// the dialog and rebuilds the comments. Message 10 only closes the dialog.
					switch (msg.what)
					{
						case 0:
							progress.setMessage((String) msg.obj);
							break;
						case 1:
							progress.cancel();
							loadComments();
							break;
						case 10:
							progress.cancel();
						default:
							break;
					}
					super.handleMessage(msg);
				}
	        };
	        Thread songThread = new Thread(new Runnable()
			{
				public void run()
				{
					fanwallList = new ArrayList<FanWallItem>();
					// The URL is artist_url plus "video/", the id and "/comment"; for id 42 it
					// ends in video/42/comment. The returned list replaces the one just created.
					fanwallList = WSClient.connectToWebService(fanwallList, getString(R.string.artist_url)+"video/"+id+"/comment");
					Message msg= new Message();
					// Message 1 is sent once the call returns, whatever the list holds.
					msg.what=1;
					progressHandler.sendMessage(msg);
				}
			});
	        songThread.start();
		}
		@Override
		public void onStart()
			{
				super.onStart();
				CountTask backgroundTask = new CountTask(VideoDetail.this.getApplicationContext());
				// onStart also runs on return from the share and comment screens, so each such
				// return records another view.
				backgroundTask.execute(new String[] { "view", "video", id });				
			}
		
		public void loadComments()
		{
			TableLayout tl = (TableLayout) findViewById(R.id.myTableLayout);
			// Clearing first keeps repeated calls from onResume from stacking duplicate rows; an
			// empty list leaves the table empty.
			tl.removeAllViews();
			for(int i=0; i<fanwallList.size(); i++)
			{
				// One table row per comment, each inflated from comment_item with its own
				// ImageLoader for the user picture.
				TableRow tr = new TableRow(this);
				FanWallItem item = fanwallList.get(i);
				tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = li.inflate(R.layout.comment_item, null);
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
				ImageView image = (ImageView) v.findViewById(R.id.user_image);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView comment = (TextView) v.findViewById(R.id.comment);
				TextView date = (TextView) v.findViewById(R.id.date);
				ImageLoader imageloader = new ImageLoader(getBaseContext(), image);
				imageloader.execute(new String[] { item.getImageURL() });
				name.setText(item.getUserName());
				comment.setText(item.getComment());
				date.setText(item.getTimestamp());
				tr.addView(v);
				tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
			}
		}
		
		@Override
		public void onResume()
		{
			super.onResume();
			// Every resume, including the return from FanPostActivity, refetches comments behind
			// the progress dialog.
			updateFanwall();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);
				// Only cancelled returns trigger count requests; RESULT_OK from any screen does
				// nothing here.
				switch (resultCode)
					{
					case Activity.RESULT_OK:

						break;
					case Activity.RESULT_CANCELED:
						switch (requestCode)
							{
								case COMMENTPOSTREQUEST:
								{
									CountTask backgroundTask = new CountTask(VideoDetail.this.getApplicationContext());
									// getallcounts refreshes the labels without recording a new
									// action.
									backgroundTask.execute(new String[] { "getallcounts", "video", id });	
								}
								break;
								// Twitter share and e-mail both return with request code 777
								case 777:
								{
									CountTask backgroundTask = new CountTask(VideoDetail.this.getApplicationContext());
									// Even a cancelled return from Twitter or mail records a
									// share.
									backgroundTask.execute(new String[] { "share", "video", id });
								}
								break;
							}
						break;
					}
			}
	}
