/*
 * Plays a list of tracks passed in the starting intent, one at a time, through a shared streaming
 * player, and shows the title, artwork, elapsed and full time, a seek bar and a volume bar.
 * onCreate reads the list and the start index, then gotoplay sets up the screen for the current
 * index. The next and back buttons, the end of a track and onCreate all lead to gotoplay, which
 * clears mHandler before posting new once-a-second loops that advance tracks, refresh the ongoing
 * notification and move the seek bar. Share, like and comment actions run CountTask, which sends
 * the action through Socialize and writes the four returned counts into the bottom bar.
 */
package com.pelnelio.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pelnelio.adapters.IconContextMenu;
import com.pelnelio.comments.CommentsActivity;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.facebook.SessionStore;
import com.pelnelio.model.MusicItem;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.tools.Socialize;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.utils.PelnelioMediaPlayer;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PlayMusicActivity1 extends AppCompatActivity {

	/**
	 * Dialog id used by showDialog, removeDialog and the IconContextMenu, and matched in
	 * onCreateDialog to build the share menu.
	 */
	private final int CONTEXT_MENU_ID = 1;
	/**
	 * Request code for CommentsActivity; when that screen returns RESULT_CANCELED,
	 * onActivityResult fetches all counts again.
	 */
	private static final int COMMENTPOSTREQUEST = 7777;


	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Preference key read by the comment button; when it is true, comments open at once without
	 * the Twitter token check.
	 */
	private static final String KEY_ISFBLINKED = "com.fb.linkedfb";
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	private Bitmap bitmap;
	private ProgressDialog progress;
	private Handler progressHandler;
	private Thread eventThread;
	VideoImageLoader imageLoader;
	private TwitterApp mTwitter;

	private DisplayMetrics metrics;
	private float dip;
	private Display display;
	private String streamUrl;
	private String time;
	ProgressDialog progress_song;
	Handler progressHandler_song;
	/**
	 * Index into tracksList shared by every handler, the update loops and the notification intent,
	 * which reopens the screen at this index.
	 */
	private int currentPosition = 0;

	/**
	 * Static, so it keeps the list of an earlier instance if this launch's extras cannot be read.
	 */
	private static ArrayList<MusicItem> tracksList = null;
	private String imageUrl;
	private String musicUrl;
	private TextView playTime;
	private TextView fullTime;
	private SeekBar progressBar;
	private String musicTitle;
	private static long musicLength;
	private TextView title_bar_text;
	private ActionBar actionBar;
	/**
	 * Static and taken from PelnelioMediaPlayer.getPelnelioMediaPlayer(), so playback keeps its state
	 * when the activity is finished and reopened.
	 */
	private static PelnelioMediaPlayer audioStreamer;
	private ImageView backButton;
	private ImageView nextButton;
	private ImageView trackImage;
	private ImageView playButton;
	private TextView songtitle;
	/**
	 * Main-thread handler that carries both the track-end loop and the seek bar chain; gotoplay
	 * and onDestroy clear it.
	 */
	private Handler mHandler = new Handler();
	private ProgressBar loading;
	private String id;
	private Socialize socialize = new Socialize();
	private LinearLayout share_button;
	private LinearLayout like_button;
	private LinearLayout comment_button;
	private TextView share_count;
	private TextView like_count;
	private TextView comment_count;
	private TextView view_count;

	// For Context Menu
	private IconContextMenu iconContextMenu = null;
	/**
	 * These values match the ids given to addItem in gotoplay, so the menu click switch can tell
	 * the items apart.
	 */
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_3_ACTION = 3;
	private final int MENU_ITEM_4_ACTION = 4;
	private SharedPreferences prefs = null;
	private TableLayout mTableViewD;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		try{
			// Any exception while reading the extras is caught, so currentPosition and the static
			// tracksList keep the values they already had.
			Bundle extras = getIntent().getExtras();
			tracksList = extras.getParcelableArrayList("TRACKS");
			currentPosition = extras.getInt("TRACK_POSITION");
			id=(tracksList.get(currentPosition).getId());
		}catch(Exception e){
			
		}
		

		setContentView(R.layout.newplayer1);

		actionBar = getSupportActionBar();
		// The action bar is hidden; the layout's own bar with txtname and BtnSlide takes its
		// place.
		actionBar.hide();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		title_bar_text = (TextView) findViewById(R.id.txtname);
		title_bar_text.setText("MUSIC");
		ImageButton mToggleDrawer=(ImageButton) findViewById(R.id.BtnSlide);
		mToggleDrawer.setImageResource(R.drawable.zarrow_y);
		mToggleDrawer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The arrow only finishes the activity; nothing here stops the player.
				finish();				
			}
			
		});
		imageLoader = new VideoImageLoader(PlayMusicActivity1.this);
		// Shows a 1-based position over the "MUSIC" text, e.g. index 2 of 5 tracks shows "3 OF 5";
		// gotoplay rewrites it for each track.
		title_bar_text.setText((currentPosition + 1) + " OF "
				+ tracksList.size());
		progressBar = (SeekBar) findViewById(R.id.duration_seek);
		fullTime = (TextView) findViewById(R.id.fulltime);
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar volumeSeeker = (SeekBar) findViewById(R.id.volume_seekbar);
		// The bar runs from 0 to the music stream's maximum, so its progress is used as a volume
		// index with no scaling.
		volumeSeeker
				.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeeker.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		volumeSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {
				// Flags 0 change the music volume without showing the system volume panel or
				// playing a sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
			}
		});
		gotoplay();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending runs of both loops so they do not go on after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("deprecation")
	private void gotoplay() {
		// The last track's update loop and progress chain stop here; this track starts its own below.
		mHandler.removeCallbacksAndMessages(null);
		// The density and display kept here are used by updateAdapter to scale the artwork.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dip = metrics.density;
		display = getWindowManager().getDefaultDisplay();
		title_bar_text.setText((currentPosition + 1) + " OF "
				+ tracksList.size());
		playTime = (TextView) findViewById(R.id.playtime);
		playTime.setText(time);
		songtitle = (TextView) findViewById(R.id.songtitle);
		trackImage = (ImageView) findViewById(R.id.track_image);
		playButton = (ImageView) findViewById(R.id.playbutton);
		// Restores the saved session into a new Facebook object so shareonfacebook can post for
		// the current track.
		facebook = new Facebook(APP_ID);
		SessionStore.restore(facebook, PlayMusicActivity1.this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		
		share_button = (LinearLayout) findViewById(R.id.share_button1);
		share_count = (TextView) findViewById(R.id.share_count);
		like_button = (LinearLayout) findViewById(R.id.like_button);
		like_count = (TextView) findViewById(R.id.like_count);
		comment_button = (LinearLayout) findViewById(R.id.comment_button);
		comment_count = (TextView) findViewById(R.id.comment_count);
		view_count = (TextView) findViewById(R.id.view_count);
	
		nextButton = (ImageView) findViewById(R.id.nextbutton);
		backButton = (ImageView) findViewById(R.id.backbutton);
		loading = (ProgressBar) findViewById(R.id.loading_icon);
		loading.setVisibility(View.INVISIBLE);
		audioStreamer = PelnelioMediaPlayer.getPelnelioMediaPlayer();

		// Each track shown counts one view, and the counts returned by the task fill all four
		// labels.
		CountTask backgroundTask = new CountTask(
				getApplicationContext());
		backgroundTask
				.execute("view", "music", tracksList.get(currentPosition).getId());
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses are ignored while a stream is loading or at the last index, e.g. with 5
				// tracks nothing happens at index 4.
				if (!PelnelioMediaPlayer.getIsLoading()) {
					if (currentPosition < tracksList.size() - 1) {
						// Stopping first means play() sees the player not playing and streams the
						// new track's URL instead of reattaching.
						audioStreamer.getMediaPlayer().stop();
						currentPosition++;
						gotoplay();
					}
				}

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PelnelioMediaPlayer.getIsLoading()) {
					if (currentPosition > 0) {
						audioStreamer.getMediaPlayer().stop();
						currentPosition--;
						gotoplay();
					}
				}

			}
		});

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// seek within the current track
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int progress = progressBar.getProgress();

				int duration = audioStreamer.getMediaPlayer()
						.getDuration();

				// The bar's max is 100, so progress is a percent, e.g. 50 on a 240000 ms track
				// seeks to 120000 ms; the int product stays in range for durations under 21474836
				// ms.
				int currentPos = (progress * duration) / 100;

				audioStreamer.getMediaPlayer().seekTo(currentPos);
				progressBar.setProgress(progress);
				Log.i("Progress", currentPos + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// After removeDialog in gotoplay, this makes onCreateDialog build the current
				// track's menu.
				showDialog(CONTEXT_MENU_ID);

			}
		});
		
		like_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a like for the current track and shows the counts the server returns.
				CountTask backgroundTask = new CountTask(
						getApplicationContext());
				backgroundTask
						.execute("like", "music", tracksList.get(currentPosition)
								.getId());
				}
		});

		comment_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A linked Facebook account opens comments at once; otherwise a Twitter token is
				// needed, and without one the user is sent to the settings screen in MainActivity.
				if (prefs.getBoolean(KEY_ISFBLINKED, false)) {
					Bundle bundle = new Bundle();
					bundle.putString("MODULE", "music");
					bundle.putString("ID",tracksList.get(currentPosition).getId());
					bundle.putString("TITLE", musicTitle);
					bundle.putString("IMAGE", streamUrl);
					Intent intent = new Intent(getBaseContext(),
							CommentsActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, COMMENTPOSTREQUEST);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("POSITION", 1);
					mTwitter = TwitterApp.getTwitter(getBaseContext(),
							getString(R.string.twitter_consumer_key),
							getString(R.string.twitter_secret_key));
					if (mTwitter == null) {
						Intent intent = new Intent(getBaseContext(),
								MainActivity.class);
						intent.putExtra("SETTINGS", "settings");
						startActivity(intent);
					} else {
						if (!mTwitter.hasAccessToken()) {
							// The stored Twitter state is reset before the user is sent to
							// settings to sign in again.
							TwitterApp.resetTwitter();
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							intent.putExtra("SETTINGS", "settings");
							startActivity(intent);
						} else {
							Bundle bundle2 = new Bundle();
							bundle2.putString("MODULE", "music");
							bundle2.putString("ID",tracksList.get(currentPosition).getId());
							bundle2.putString("TITLE", musicTitle);
							bundle2.putString("IMAGE", streamUrl);
							Intent intent1 = new Intent(getBaseContext(),
									CommentsActivity.class);
							intent1.putExtras(bundle2);
							startActivityForResult(intent1,COMMENTPOSTREQUEST);
						}
					}
				}
			}
		});

		// The count is captured once so the loop's wrap check uses the size of this list.
		final int tracks = tracksList.size();
		mUpdateTimeTask = new Runnable() {

			public void run() {
				// A set STOP flag is cleared and this run returns without posting again, which
				// ends the loop.
				if (PelnelioMediaPlayer.STOP) {
					PelnelioMediaPlayer.STOP = false;
				} else {
					if (!PelnelioMediaPlayer.getIsLoading()) {
						// Not loading, not playing and not paused means the track ended; at the
						// last index the position is set to -1 so startNextAlbum's increment wraps
						// it to 0, e.g. index 4 of 5 goes to 0.
						if (!audioStreamer.getMediaPlayer().isPlaying()) {
							if (!audioStreamer.ispause()) {
								if (currentPosition == tracks - 1) {
									currentPosition = -1;
								}
								startNextAlbum();
								// startNextAlbum started the next track's loop, so this one ends.
								return;
							}
						}
						// Each second the notification follows the pause state, removed while
						// paused and posted while playing.
						if (audioStreamer.ispause()) {
							setNotification(0);
						} else {
							setNotification(1);
						}
					}
						// The loop posts itself again even while loading, so it keeps checking
						// until the track ends or STOP is set.
						mHandler.postDelayed(this, 1000);
				}
			}
		};
		mHandler.postDelayed(mUpdateTimeTask, 1000);

		// musicUrl is what startStreaming plays; streamUrl is used as the link in shares and is
		// passed as IMAGE to the comments screen.
		musicUrl = tracksList.get(currentPosition).getSoundcloudURL();
		streamUrl = tracksList.get(currentPosition).getStreamURL();
		imageUrl = tracksList.get(currentPosition).getImageURL();
		musicTitle = tracksList.get(currentPosition).getTitle();
		musicLength = tracksList.get(currentPosition).getDuration();
		// initControls disables the play button; play() enables it again.
		initControls();
		if (imageUrl == null || imageUrl.equals("")) {
		}
		else {
			imageLoader.DisplayImage(imageUrl, trackImage);
		}
		
		// While the shared player is still loading a stream, nothing new starts here.
		if (!PelnelioMediaPlayer.getIsLoading()) {

			play();
		}
		// When the player reports it is playing, the artwork is also fetched on a background
		// thread.
		if (audioStreamer.isplay()) {
			load();
		}

		final Resources res = getResources();
		// The dialog made from the last track's menu is dropped, so showDialog builds this one's.
		removeDialog(CONTEXT_MENU_ID);
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		iconContextMenu.addItem(res, "Share via Facebook", -1, 1);
		iconContextMenu.addItem(res, "Share via Twitter", -1, 2);
		iconContextMenu.addItem(res, "Share via Email", -1, 3);
		// The buy item is added only when the track has a non-empty Android URL.
		if (!(tracksList.get(currentPosition).getAndroidURL())
				.equalsIgnoreCase("")) {
			iconContextMenu.addItem(res, "Buy this track", -1, 4);
		}
		
		iconContextMenu
				.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
					public void onClick(int menuId) {
						switch (menuId) {
						case MENU_ITEM_1_ACTION: {
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", 1);
							shareonfacebook();
							break;
						}

						case MENU_ITEM_2_ACTION: {
							 Bundle bundle = new Bundle();
							 bundle.putInt("POSITION", 4);
							// start twitter
							mTwitter = TwitterApp.getTwitter(getBaseContext(),
									getString(R.string.twitter_consumer_key),
									getString(R.string.twitter_secret_key));
							if (mTwitter == null) {
								Intent intent = new Intent(getBaseContext(),
										MainActivity.class);
								intent.putExtra("SETTINGS", "settings");
								startActivity(intent);
							} else {
								if (!mTwitter.hasAccessToken()) {
									TwitterApp.resetTwitter();
									Intent intent = new Intent(
											getBaseContext(),
											MainActivity.class);
									intent.putExtra("SETTINGS", "settings");
									startActivity(intent);
								} else {
									Bundle b = new Bundle();
									// The post text carries the track's stream URL and is handed
									// to TwitterShare with MODE "post".
									b.putString("MESSEGE",
											"I like the song \""
													+ (tracksList
															.get(currentPosition)
															.getStreamURL())
													+ "\". Listen to it on the official Android application by http://vendor.example");
									Intent intent = new Intent(
											getBaseContext(),
											TwitterShare.class);
									b.putString("MODE", "post");
									intent.putExtras(b);
									// Request code 777 is shared with the email chooser;
									// onActivityResult counts it as a share on RESULT_CANCELED.
									startActivityForResult(intent, 777);
								}
							}
							break;
						}
						case MENU_ITEM_3_ACTION: {
							Intent emailIntent = new Intent(
									Intent.ACTION_SEND);
							emailIntent.setType("plain/text");
							// An empty recipient list leaves the address for the user to enter in
							// the mail app.
							emailIntent
									.putExtra(
											Intent.EXTRA_EMAIL,
											new String[0]);
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											tracksList
													.get(currentPosition)
													.getTitle());
							emailIntent
									.putExtra(
											Intent.EXTRA_TEXT,
											"Hi,\n\nCheck out this hot track I'm listening to : "
													+ tracksList
															.get(currentPosition)
															.getTitle()
													+ "\n\n"
													+ "\n\nSent from my Android mobile phone.\n\nThanks.");
							startActivityForResult(
									Intent.createChooser(emailIntent,
											"Send mail..."), 777);
							break;
						}
						case MENU_ITEM_4_ACTION: {
							// Opens the track's buy link in WebActivity under a fixed title.
							Bundle bundle = new Bundle();
							bundle.putString(
									"LINK",
									(tracksList.get(currentPosition)
											.getAndroidURL()));
							bundle.putString("TITLE", "BUY THIS TRACK");
							Intent intent = new Intent(getBaseContext(),
									WebActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						}
						default:
							break;
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comments screen may have changed the comment count, so all counts are fetched again.
		if (requestCode == COMMENTPOSTREQUEST && resultCode == RESULT_CANCELED) {
			CountTask backgroundTask = new CountTask(
					getApplicationContext());
			backgroundTask
					.execute("getallcounts", "music", tracksList.get(currentPosition).getId());
		}
		// Twitter share and the mail chooser both return RESULT_CANCELED.
		if (requestCode == 777 && resultCode == RESULT_CANCELED) {
			CountTask backgroundTask = new CountTask(
					getApplicationContext());
			backgroundTask
					.execute("share", "music", tracksList.get(currentPosition).getId());
		}
	}
	private void shareonfacebook() {
		// Attachment JSON for the stream.publish dialog: app name, the stream link, the title as
		// caption, one image and one linked property.
		String messageToPost = "{\"name\":\""
				+ getString(R.string.app_name)
				+ "\",\"href\":\"" + streamUrl
				+ "\",\"caption\":\""
				+ musicTitle
				+ "\",\"media\":[{\"type\":\"image\",\"src\":\""
				+ getString(R.string.facebook_image)
				+ "\",\"href\":\""
				+ streamUrl
				+ "\"}],\"properties\":{\"Powered By\":{\"text\":\"Vendor\",\"href\":\"http://www.vendor.example\"}}}";
		Bundle parameters = new Bundle();
		parameters.putString("attachment", messageToPost);
		facebook.dialog(PlayMusicActivity1.this, "stream.publish", parameters,
				new WallPostDialogListener());

	}

	/**
	 * Registered in gotoplay; both callbacks are empty, so sign-in results change nothing on this
	 * screen.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
		}

		public void onAuthFail(String error) {
		}
	}

	/**
	 * Registered in gotoplay with empty callbacks, so logout changes nothing on this screen.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
		}
	}

	private void showToast(final String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Every outcome of the wall post dialog shows a toast and finishes the activity.
	 */
	class WallPostDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			// Only a returned post id counts as a share; without one the post is reported as
			// cancelled.
			if (postId != null) {
				showToast("Message posted to your facebook wall!");
				CountTask backgroundTask = new CountTask(
						getApplicationContext());
				backgroundTask
						.execute("share", "music", tracksList.get(currentPosition).getId());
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
	 * The handler is made on the calling main thread, so the image fetched on eventThread is
	 * handed back and updateAdapter runs on the main thread.
	 */
	private void load() {
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					updateAdapter();
					break;
				}
				}
				super.handleMessage(msg);
			}
		};
		eventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = loadImageFromWebOperations(imageUrl);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "Retrieved Events";
				// what 1 is the only case handleMessage acts on.
				progressHandler.sendMessage(msg);
			}
		});
		eventThread.start();
	}

	/**
	 * Scales the fetched image to fit the screen width and the height less 184 dp, e.g. density 2
	 * on 1080x1920 leaves 1552 px, and a 500x500 image gets min(2.16, 3.104) = 2.16; the source
	 * bitmap is then recycled.
	 */
	public void updateAdapter() {
		if (bitmap != null) {
			int imghight = bitmap.getHeight();
			int imgwidth = bitmap.getWidth();
			int def = (int) (184 * dip);
			int hight = display.getHeight() - def;
			int width = display.getWidth();

			float scaleFactor = Math.min((float) width
					/ (float) imgwidth, (float) hight
					/ (float) imghight);

			Matrix scale = new Matrix();
			scale.postScale(scaleFactor, scaleFactor);

			Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					imgwidth, imghight, scale, false);
			this.bitmap.recycle();
		}
	}

	/**
	 * Returns null when the URL is bad or the fetch or decode fails, since any exception is
	 * caught.
	 */
	private Bitmap loadImageFromWebOperations(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			InputStream is = (InputStream) myFileUrl.getContent();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Moves one index forward and runs the full setup; the track-end loop sets -1 first to wrap to
	 * the first track.
	 */
	private void startNextAlbum() {
		currentPosition = currentPosition + 1;
		gotoplay();
	}

	private void startBackAlbum() {
		currentPosition = currentPosition - 1;
		gotoplay();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id is left to the default dialog handling.
		if (id == CONTEXT_MENU_ID)
			return iconContextMenu.createMenu("");
		return super.onCreateDialog(id);
	}

	private void initControls() {
		songtitle.setText(tracksList.get(currentPosition).getTitle());
		songtitle.setSingleLine();
		playButton.setEnabled(false);
	}

	/**
	 * If the shared player is already playing this index, as when the screen is reopened from the
	 * notification, it reattaches the views and sets the seek bar from the current position, e.g.
	 * 90000 of 180000 ms gives 50; otherwise it streams musicUrl from the start.
	 */
	private void play() {
		if (audioStreamer.getMediaPlayer().isPlaying()
				&& audioStreamer.getTrackPosition() == currentPosition) {
			setNotification(0);
			int progress = progressBar.getProgress();
			int duration = audioStreamer.getMediaPlayer().getDuration();
			int currenttrackPos = audioStreamer.getMediaPlayer()
					.getCurrentPosition();
			int currentPos = (100 * currenttrackPos) / duration;
			audioStreamer.setplayer(getApplicationContext(), playTime,
					playButton, loading);
			progressBar.setProgress(currentPos);
			updateProgressBar(progressBar, playTime, fullTime);
			playButton.setEnabled(true);
			setNotification(1);
		} else {
			setNotification(0);
			audioStreamer = PelnelioMediaPlayer
					.getPelnelioMediaPlayer();
			audioStreamer.setplayer(getApplicationContext(), playTime,
					playButton, loading);
			audioStreamer.startStreaming(musicUrl, musicLength);
			setNotification(1);
			updateProgressBar(progressBar, playTime, fullTime);
			playButton.setEnabled(true);

		}
		// Recording the index lets a later play() tell whether the player already holds this
		// track.
		audioStreamer.setTrackPosition(currentPosition);
	}

	/**
	 * Both branches finish the activity; the player's pause flag is set only when it is not
	 * playing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (audioStreamer.getMediaPlayer().isPlaying()) {
			finish();
		} else {
			this.finish();
			audioStreamer.setPause(true);
		}
	}

	/**
	 * Each run posts a new runnable one second later by calling this method again, so the chain
	 * runs until mHandler is cleared; e.g. 30000 of 120000 ms sets the bar to 25.
	 */
	public void updateProgressBar(final SeekBar progress,
			final TextView playTime, final TextView fulTime) {

		Runnable mUpdateTaskRunnable = new Runnable() {
			@Override
			public void run() {
				if (!PelnelioMediaPlayer.getIsLoading()) {
					MediaPlayer mediaPlayer = audioStreamer.getMediaPlayer();
					double position = mediaPlayer.getCurrentPosition();
					double duration = mediaPlayer.getDuration();
					int percent = (int) ((position / duration) * 100);
					progress.setMax(100);
					progress.setProgress(percent);
					fulTime.setText(getPlayTime(mediaPlayer.getDuration()));
					playTime.setText(getPlayTime(mediaPlayer
							.getCurrentPosition()));
				}
				updateProgressBar(progress, playTime, fulTime);
			}
		};
		mHandler.postDelayed(mUpdateTaskRunnable, 1000);

	}

	private Runnable mUpdateTimeTask;

	/**
	 * Turns milliseconds into zero-padded mm:ss, e.g. 125000 gives "02:05"; minutes are not
	 * capped, so 3723000 gives "62:03".
	 */
	private String getPlayTime(int time) {
		int min = time / 1000 / 60;
		int sec = time / 1000 % 60;
		String minutes = "" + min;
		String seconds = "" + sec;
		if (sec < 10) {
			seconds = "0" + seconds;
		}
		if (min < 10) {
			minutes = "0" + minutes;
		}
		return minutes + ":" + seconds;
	}

	 /**
	  * Mode 1 posts an ongoing notification with id 1 that reopens this screen at the current
	  * track, FLAG_UPDATE_CURRENT replacing the extras each time; mode 0 removes it and other
	  * values do nothing.
	  */
	 private void setNotification(int mode) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		if (mode == 1) {
			int icon = R.drawable.ic_launcher;
			Context context = getApplicationContext();
			CharSequence contentTitle = "Now Playing";
			CharSequence contentText = tracksList.get(currentPosition)
					.getTitle();
			Intent notificationIntent = new Intent(this, PlayMusicActivity1.class);
			notificationIntent.putExtra("TRACK_POSITION", currentPosition);
			notificationIntent.putParcelableArrayListExtra("TRACKS", tracksList);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(context).setSmallIcon(icon).setTicker("")
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotificationManager.notify(1, notification);
		} else if (mode == 0) {
			mNotificationManager.cancel(1);
		}
	}

	/**
	 * Downloads a bitmap from the first argument in the background and sets it on the given view,
	 * which gets null if the URL is bad or the download fails.
	 */
	private class ImageLoader extends AsyncTask<String, Void, Bitmap> {

		ImageView image;

		public ImageLoader(Context context, ImageView i) {
			image = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			image.setImageBitmap(result);
			super.onPostExecute(result);
		}

		protected Bitmap doInBackground(String... args) {
			URL url = null;
			Bitmap bitmap = null;
			try {
				url = new URL(args[0]);
				bitmap = BitmapFactory
						.decodeStream(url.openConnection()
								.getInputStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * Takes the action as args[0] and the track id as args[2], calls Socialize with the artist
	 * URL, and shows the returned counts on the main thread.
	 */
	private class CountTask extends AsyncTask<String, Integer, String[]> {
		private NotificationHelper mNotificationHelper;

		public CountTask(Context context) {
			mNotificationHelper = new NotificationHelper(context);
		}

		@Override
		protected void onPreExecute() {
			// A progress notification saying "Loading...." stays up until onPostExecute calls
			// completed().
			mNotificationHelper.createNotification("Loading....");
		}

		@Override
		protected String[] doInBackground(String... args) {
			String uri = getString(R.string.artist_url);
			String[] array = null;

			array = socialize.setCount(args[0], uri, "music",
					args[2]);
			return array;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mNotificationHelper.progressUpdate(progress[0]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Four counts are read in the order share, like, comment, view, and a "0" becomes its
			// label, e.g. {"0","12","0","40"} shows Share, 12, Com.., 40.
			if (result[0].equalsIgnoreCase("0")) {
				result[0] = "Share";
			}
			if (result[1].equalsIgnoreCase("0")) {
				result[1] = "Like";
			}
			if (result[2].equalsIgnoreCase("0")) {
				result[2] = "Com..";
			}
			if (result[3].equalsIgnoreCase("0")) {
				result[3] = "View";
			}

			share_count.setText(result[0]);
			like_count.setText(result[1]);
			comment_count.setText(result[2]);
			view_count.setText(result[3]);
			
			mNotificationHelper.completed();
		}
	}

}
