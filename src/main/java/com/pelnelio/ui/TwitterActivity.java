/*
 * Shows one account's Twitter timeline as a fragment: a header with profile stats and one row per
 * tweet, each with reply, retweet and favorite buttons. loadData picks a screen name.
 * updateTwitterList fetches on a worker thread, using the stored user session or else
 * application-only auth, then posts to a Handler that rebuilds the rows through updateAdapter on
 * the thread that created it. Follow, retweet and favorite first check TwitterApp for an access
 * token and send the user to the settings screen when there is none. Otherwise they run on a
 * worker thread behind a ProgressDialog and report the result in a toast. These operations share
 * the progress and progressHandler fields, and each call replaces both.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.TwitterItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Its own OnClickListener body is empty; every button gets an anonymous listener instead.
 */
public class TwitterActivity extends BaseFragment implements OnClickListener {
	private View app;
	LinearLayout followButton;
	TextView followText;
	private TextView userName;
	private TextView tweetCount;
	private TextView tweetText;
	private TextView followersCount;
	private TextView followingsCount;
	private TextView followersText;
	private TextView followingsText;
	private LinearLayout verifiedRight;
	private ImageView profileImage;
	/**
	 * Replaced with a new list by each fetch on the worker thread, then read on the UI thread by
	 * updateAdapter and by the row click handlers.
	 */
	private ArrayList<TwitterItem> twitterList = null;
	private LinearLayout tweetButton;
	private TwitterApp mTwitter;
	/**
	 * Shared by all operations: each call overwrites both fields, so a handler only cancels the
	 * dialog that was current when it runs.
	 */
	ProgressDialog progress;
	Handler progressHandler;
	private String twitterUrl;
	private LinearLayout post_button;
	/**
	 * Position passed to MainActivity.selectItem to open the settings screen whenever no usable
	 * Twitter session exists.
	 */
	public static final int FRAG_POS_SETTINGS = 14;
	LinearLayout header;
	String sppUserID;
	private TextView post_button_text;
	/**
	 * Bare account handle used for the timeline request, the follow call and the reply prefix;
	 * loadData sets it before any fetch.
	 */
	String screenName;
	/**
	 * Holds the raw fragment argument before loadData cuts the handle out of it.
	 */
	private String mTwitterUrl = null;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, BaseModel... data) {

		// Inflates the screen, binds the header views and the tweet button, then starts the first
		// load through loadData(null). profileImage is bound inside loadData, before updateAdapter
		// needs it.
		app = inflater.inflate(R.layout.new_new_twitter_list, null);

		TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);

		title_bar_text.setText("TWITTER");

		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD,
				getActivity());
		title_bar_text.setTypeface(bold);

		mToggleDrawer.setOnClickListener(onDrawerClicked);
		
		followButton = (LinearLayout) app.findViewById(R.id.follow_button);
		userName = (TextView) app.findViewById(R.id.name);
		tweetCount = (TextView) app.findViewById(R.id.tweets_count);
		tweetText = (TextView) app.findViewById(R.id.tweets_text);
		followersCount = (TextView) app.findViewById(R.id.follower_count);
		followersText = (TextView) app.findViewById(R.id.follower_text);
		followingsCount = (TextView) app.findViewById(R.id.following_count);
		followingsText = (TextView) app.findViewById(R.id.following_text);
		verifiedRight = (LinearLayout) app.findViewById(R.id.twitter_verified);
		tweetButton = (LinearLayout) app.findViewById(R.id.tweet_button);
		tweetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTwitter = TwitterApp.getTwitter(getActivity(), 
						getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
				 // Without a stored access token the shared TwitterApp is reset and the drawer
				 // switches to settings instead of opening the compose screen.
				 if (!mTwitter.hasAccessToken()) {
					 TwitterApp.resetTwitter();
					 ((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
				 }else {
					 startActivity(new Intent(getActivity(), TweetActivity.class));
				 }
			}
		});
		loadData(null);
	
		return app;
	}

	/**
	 * Follows the current screenName, or routes to settings when the session has no access token.
	 */
	private void followOnTwitter() {
		mTwitter = TwitterApp.getTwitter(getActivity(), 
				getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
		 if (!mTwitter.hasAccessToken()) {
			 TwitterApp.resetTwitter();
			 ((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		 }else {
			 followOnTwitter1(this.screenName);
		 }
		
	}

	/**
	 * The parameter shadows the field of the same name and is the handle that gets followed; the
	 * success toast shows it as given. The Handler is built here, on the calling thread, so its
	 * handleMessage runs there after the worker thread posts 1 or 2.
	 */
	public void followOnTwitter1(final String sppUserID) {
		progress = ProgressDialog.show(getActivity(), "", "Please Wait", true,
				false);

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:

					progress.setMessage((String) msg.obj);
					break;
				case 1:
				case 2:
					progress.cancel();
					String text = null;
					// what 1 means follow returned true; what 2 covers a false return, shown as a
					// generic retry message.
					if (msg.what == 1)
						text = "You are now following " + sppUserID
								+ " on Twitter";
					else if (msg.what == 2)
						text = "Some thing went wrong. Please Try again.";
					showMsg(text);

					break;
				case 10:
					progress.cancel();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread songThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Network call made off the UI thread; only its boolean result crosses back,
				// through msg.what.
				if (mTwitter.follow(sppUserID))
					msg.what = 1;
				else
					msg.what = 2;

				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);

			}
		});
		songThread.start();
	}

	private void retwitteTwitter(String twitterId) {
		mTwitter = TwitterApp.getTwitter(getActivity(), 
				getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
		// Ids were stored with String.valueOf(status.getId()), so they parse back to the same
		// long; a non-numeric id throws NumberFormatException here, before the session checks.
		final long twitterId1 = Long.parseLong(twitterId);
		// A null TwitterApp goes straight to settings; one without a token is reset first.
		if(mTwitter == null){
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		}else if (!mTwitter.hasAccessToken()) {
			TwitterApp.resetTwitter();
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		} else {
			retwittetoTwitter(twitterId1);

		}
	}
	
	private void favoriteTwitter(String twitterId) {
		mTwitter = TwitterApp.getTwitter(getActivity(), 
				getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
		// Same parse and session checks as retweeting, ending in the favorite request instead.
		final long twitterId1 = Long.parseLong(twitterId);
		if(mTwitter == null){
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		}else if (!mTwitter.hasAccessToken()) {
			TwitterApp.resetTwitter();
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		} else {
			favoriteToTwitter(twitterId1);
		}
	}

	/**
	 * Same dialog, Handler and worker-thread pattern as following. A true result from reTwitte
	 * toasts success, and any false result is shown as already retweeted.
	 */
	public void retwittetoTwitter(final Long twitterId) {

		progress = ProgressDialog.show(getActivity(), "", "Please Wait", true,
				false);

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:

					progress.setMessage((String) msg.obj);
					break;
				case 1:
					progress.cancel();
					showMsg("Successfully Retweeted");

					break;
				case 2:
					progress.cancel();
					showMsg("Already Retweeted");

					break;
				case 10:
					progress.cancel();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread songThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				if (mTwitter.reTwitte(twitterId))
					msg.what = 1;
				else
					msg.what = 2;

				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);

			}
		});
		songThread.start();

	}
	
	/**
	 * Mirrors retwittetoTwitter with setFavorite; a false return is reported as already favorited.
	 */
	public void favoriteToTwitter(final Long twitterId) {

		progress = ProgressDialog.show(getActivity(), "", "Please Wait", true,
				false);

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:

					progress.setMessage((String) msg.obj);
					break;
				case 1:
					progress.cancel();
					showMsg("Successfully Favorited");

					break;
				case 2:
					progress.cancel();
					showMsg("Already Favorited");

					break;
				case 10:
					progress.cancel();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread songThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				if (mTwitter.setFavorite(twitterId))
					msg.what = 1;
				else
					msg.what = 2;

				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);

			}
		});
		songThread.start();

	}
	
	/**
	 * The name argument is not read. Reply mode, the prefilled text and the tweet id go to
	 * TwitterShare as extras under the keys MODE, MESSEGE and ID.
	 */
	private void replyToTwitter(String twitterId, String name) {
		mTwitter = TwitterApp.getTwitter(getActivity(), 
				getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
		if(mTwitter == null){
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		}else if (!mTwitter.hasAccessToken()) {
			TwitterApp.resetTwitter();
			((MainActivity) getActivity()).selectItem(FRAG_POS_SETTINGS);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("MODE", "reply");
			// The reply is addressed to the timeline's screenName, not to the tweet
			// author. For example, screenName "abcd" gives "@abcd: ".
			bundle.putString("MESSEGE", "@"+this.screenName+": ");
			bundle.putString("ID", twitterId);
			Intent intent = new Intent(getActivity(), TwitterShare.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}
	
	/**
	 * Long toast centred vertically; every operation in the fragment reports its result through
	 * it.
	 */
	public void showMsg(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		toast.show();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The state argument is not read by the body. A true result from getUserTimeline on the stored
	 * session is copied item by item; a null result switches to the application-only request. The
	 * Handler always receives what 1, even after a TwitterException, so the table is rebuilt from
	 * whatever items were added, possibly none.
	 */
	public void updateTwitterList(final int state) {


		progress = ProgressDialog.show(getActivity(), "", "Loading Please Wait",
				true, false);

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:

					progress.setMessage((String) msg.obj);
					break;
				case 1:
					progress.cancel();
					updateAdapter();
					break;
				case 10:
					progress.cancel();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread songThread = new Thread(new Runnable() {
			public void run() {

				// A fresh list is assigned before the request, so a failed fetch leaves an empty
				// list rather than the previous tweets.
				twitterList = new ArrayList<TwitterItem>();

					List<Status> statusList = mTwitter
							.getUserTimeline(screenName);
					if (statusList != null) {
						Iterator<Status> itrResponseList = statusList
								.iterator();
						while (itrResponseList.hasNext()) {
							Status status = itrResponseList.next();
							TwitterItem twitterItem = new TwitterItem();

							twitterItem.setId(String.valueOf(status.getId()));
							Date date = status.getCreatedAt();
							// The deprecated Date getters are zero-based: getDay 3 maps to Wed and
							// getMonth 2 to Mar. getYear counts from 1900, so it adds 1900 to give
							// the full year.
							twitterItem.setDate(getDay(date.getDay()) + " "
									+ getMonth(date.getMonth()) + " "
									+ date.getDate() + " "
									+ (date.getYear() + 1900));
							twitterItem.setName(String.valueOf(status.getUser()
									.getName()));
							twitterItem.setScreenName(String.valueOf(status
									.getUser().getScreenName()));
							twitterItem.setText(String.valueOf(status.getText())
									.toString());
							twitterItem.setImageUrl(String.valueOf(status
									.getUser().getOriginalProfileImageURL()));
							twitterItem.setFollowers(String.valueOf(status
									.getUser().getFollowersCount()));
							twitterItem.setFollowings(String.valueOf(status
									.getUser().getFriendsCount()));
							twitterItem.setTweets(String.valueOf(status
									.getUser().getStatusesCount()));
							twitterItem.setIsVerified(String.valueOf(status
									.getUser().isVerified()));
							// Following state is taken from isFollowRequestSent on the author;
							// updateAdapter compares it with the string "true".
							twitterItem.setFollowing("" + status.getUser().isFollowRequestSent());

							twitterList.add(twitterItem);

						}
					}else{
						
							// no user session: read the public timeline with an application-only (read-only)
							// bearer token that the app's consumer key and secret obtain
							String TWITTER_CONSUMER_KEY = getString(R.string.twitter_consumer_key);
						    String TWITTER_SECRET_KEY = getString(R.string.twitter_secret_key);
						    
						    ConfigurationBuilder cb = new ConfigurationBuilder();
						    cb.setDebugEnabled(true)
						            .setApplicationOnlyAuthEnabled(true)
						            .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
						            .setOAuthConsumerSecret(TWITTER_SECRET_KEY);
						 
						    TwitterFactory tf = new TwitterFactory(cb.build());
						    Twitter twitter1 = tf.getInstance();
						   
						    try {
								// The bearer token must be fetched before any application-only
								// request; without it getUserTimeline is not authorised.
								twitter1.getOAuth2Token();
								List<Status> tweets = twitter1.getUserTimeline(screenName);
								 for (Status tweet : tweets) {
									 TwitterItem twitterItem = new TwitterItem();
										twitterItem.setId(String.valueOf(tweet.getId()));
										Date date = tweet.getCreatedAt();
										twitterItem.setDate(getDay(date.getDay()) + " "
												+ getMonth(date.getMonth()) + " "
												+ date.getDate() + " "
												+ (date.getYear() + 1900));
										twitterItem.setName(String.valueOf(tweet.getUser().getName()));
										twitterItem.setScreenName(String.valueOf(tweet
												.getUser().getScreenName()));
										twitterItem.setText(String.valueOf(tweet.getText())
												.toString());
										twitterItem.setImageUrl(String.valueOf(tweet
												.getUser().getOriginalProfileImageURL()));
										twitterItem.setFollowers(String.valueOf(tweet
												.getUser().getFollowersCount()));
										twitterItem.setFollowings(String.valueOf(tweet
												.getUser().getFriendsCount()));
										twitterItem.setTweets(String.valueOf(tweet
												.getUser().getStatusesCount()));
										twitterItem.setIsVerified(String.valueOf(tweet
												.getUser().isVerified()));
										// The application-only path has no user, so following is
										// always recorded as "false" and the header shows the
										// follow button style.
										twitterItem.setFollowing("false");

										twitterList.add(twitterItem);
						          }
							} catch (TwitterException te) {
								te.printStackTrace();
								
							}
						   
						
						
					}

				Message msg = new Message();
				msg.what = 1;
				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);

			}
		});
		songThread.start();

	}

	/**
	 * Must run on the UI thread, because it replaces every child view of the table. An empty list
	 * clears the table and leaves the header unchanged.
	 */
	public void updateAdapter() {

		final LinearLayout twitter_table = (LinearLayout) app
				.findViewById(R.id.twiTable);
		twitter_table.removeAllViews();

		boolean filled = false;

		for (int i = 0; i < twitterList.size(); i++) {

			final LinearLayout row = (LinearLayout) LayoutInflater
					.from(getActivity()).inflate(R.layout.twitter_item_new, null);

			ImageView userImage = (ImageView) row
					.findViewById(R.id.profile_image);
			TextView status = (TextView) row.findViewById(R.id.status_text);
			TextView name = (TextView) row
					.findViewById(R.id.status_user_name_text);
			TextView sceenName = (TextView) row
					.findViewById(R.id.status_user_screenname_text);
			TextView time = (TextView) row.findViewById(R.id.text);
			Button reply = (Button) row.findViewById(R.id.reply_button);

			
			final Button re_twitte = (Button) row
					.findViewById(R.id.retwitt_button);
	
			final Button favotiteBut = (Button) row
					.findViewById(R.id.favorite_button);
		
			// The row's view id holds its list index. Click handlers read it back when clicked, so
			// they index whatever twitterList holds at that moment.
			row.setId(i);
			re_twitte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retwitteTwitter(twitterList.get(row.getId()).getId());
				}
			});

			reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					replyToTwitter(twitterList.get(row.getId()).getId(),
							twitterList.get(row.getId()).getName());

				}
			});
			
			favotiteBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					favoriteTwitter(twitterList.get(row.getId()).getId());

				}
			});
			
			// A new loader is created for each row and the avatar URL is handed to it. The same
			// URL also fills the header image for the first row.
			VideoImageLoader imageLoader = new VideoImageLoader(
					getActivity());
			imageLoader.DisplayImage(twitterList.get(i).getImageUrl(),
					userImage);

			status.setText(twitterList.get(i).getText());
			name.setText((twitterList.get(i).getName()));
			sceenName.setText("@"+(twitterList.get(i).getScreenName()));
			time.setText((twitterList.get(i).getDate()));

			twitter_table.addView(row);

			// Only the first tweet fills the header; filled stops the later rows from overwriting
			// it. Header stats come from that tweet's author.
			if (!filled) {

				VideoImageLoader imgLoader = new VideoImageLoader(getActivity());
				imgLoader
						.DisplayImage(twitterList.get(i).getImageUrl(), profileImage);
				userName.setText((twitterList.get(i).getName()));
				tweetCount.setText(twitterList.get(i).getTweets());
				followersCount.setText(twitterList.get(i).getFollowers());
				followingsCount.setText(twitterList.get(i).getFollowings());
				// Only the exact string "false" hides the verified badge; any other value shows
				// it.
				if (twitterList.get(i).getIsVerified().equals("false")) {

					verifiedRight.setVisibility(View.INVISIBLE);
				} else {
					verifiedRight.setVisibility(View.VISIBLE);
				}
				
					// The follow drawable is applied only when following is not "true"; no branch
					// resets it otherwise.
					if (!twitterList.get(i).isFollowing().equals("true")) {
						followButton.setBackgroundResource(R.drawable.twitter_follow_button);
					} 
					
					
					filled = true;
				}

		}

	}
	

	/**
	 * Maps Date.getDay values 0 to 6, Sunday first, to three-letter names; anything else gives an
	 * empty string.
	 */
	private String getDay(int dayInt) {
		String day = "";
		switch (dayInt) {
		case 0:
			day = "Sun";
			break;
		case 1:
			day = "Mon";
			break;
		case 2:
			day = "Tue";
			break;
		case 3:
			day = "Wed";
			break;
		case 4:
			day = "Thu";
			break;
		case 5:
			day = "Fri";
			break;
		case 6:
			day = "Sat";
			break;

		default:
			break;
		}

		return day;
	}

	/**
	 * Maps zero-based Date.getMonth values 0 to 11 to three-letter names; out-of-range input gives
	 * an empty string.
	 */
	private String getMonth(int mon) {
		String month = "";
		switch (mon) {
		case 0:
			month = "Jan";
			break;
		case 1:
			month = "Feb";
			break;
		case 2:
			month = "Mar";
			break;
		case 3:
			month = "Apr";
			break;
		case 4:
			month = "May";
			break;
		case 5:
			month = "Jun";
			break;
		case 6:
			month = "Jul";
			break;
		case 7:
			month = "Aug";
			break;
		case 8:
			month = "Sep";
			break;
		case 9:
			month = "Oct";
			break;
		case 10:
			month = "Nov";
			break;
		case 11:
			month = "Dec";
			break;

		default:
			break;
		}

		return month;
	}

	/**
	 * Expects Date.toString layout "EEE MMM dd HH:mm:ss zzz yyyy" split on spaces. Tokens 0, 1, 2
	 * and 5 are the weekday, month, day and year, so "Wed Mar 04 ... yyyy" becomes "Wednesday, Mar
	 * 04, yyyy". Input with fewer than six tokens throws ArrayIndexOutOfBoundsException.
	 */
	private String setTwitterText(String textInTwitter) {
		String[] temp = textInTwitter.split(" ");

		if (temp[0].equalsIgnoreCase("Sun")) {
			temp[0] = "Sunday";
		} else if (temp[0].equalsIgnoreCase("Mon")) {
			temp[0] = "Monday";
		} else if (temp[0].equalsIgnoreCase("Tue")) {
			temp[0] = "Tuesday";
		} else if (temp[0].equalsIgnoreCase("Wed")) {
			temp[0] = "Wednesday";
		} else if (temp[0].equalsIgnoreCase("Thu")) {
			temp[0] = "Thursday";
		} else if (temp[0].equalsIgnoreCase("Fri")) {
			temp[0] = "Friday";
		} else if (temp[0].equalsIgnoreCase("Sat")) {
			temp[0] = "Saturday";
		}

		return temp[0] + ", " + temp[1] + " " + temp[2] + ", " + temp[5];
	}

	/**
	 * Same token picking as setTwitterText but keeps the weekday abbreviated.
	 */
	private String setdate(String textInTwitter) {
		String[] temp = textInTwitter.split(" ");
		return temp[0] + ", " + temp[1] + " " + temp[2] + ", " + temp[5];
	}

	public String getIntentData() {
		// Null when the fragment has no arguments or the "phizuudata" key is absent.
		return getArguments() != null ? getArguments().getString("phizuudata") : null;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void ToggleZouk() {
		// A non-null handle takes the first branch of loadData, skipping the URL parsing.
		loadData("zouksingapore");
	}
	
	private void ToggleOfficial() {
		// Null sends loadData through the URL-based branches.
		loadData(null);
	}

	/**
	 * Picks screenName. A non-null argument is used as given. Otherwise the
	 * twitter URL from UrlList is used, unless fragment arguments override it, and the screen name
	 * is cut from that URL. If the URL is still null after populateUrlList, nothing loads and the
	 * follow button gets no listener.
	 */
	private void loadData(String twitter) {
		if (twitter != null) {	
	    	// The given handle is used as is; no URL is parsed in this branch.
	    	WSClient.populateUrlList(getString(R.string.artist_url), "", "", "");
	    	this.screenName = twitter;
	    	profileImage = (ImageView) app.findViewById(R.id.imageView1);
			mTwitter = TwitterApp.getTwitter(getActivity(), 
					getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
			updateTwitterList(1);
			followButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					followOnTwitter();
				}
			});
		}
	    else if(UrlList.getInstance() != null && UrlList.getInstance().getTwitterUrl() != null){	    	
	    	// A fragment argument wins over the UrlList URL, and it goes through the same cutting
	    	// below, so it must also be a URL-like string.
	    	if (getIntentData() != null) {
				mTwitterUrl =  getIntentData();
				this.screenName = mTwitterUrl;
			}else{
				this.screenName = UrlList.getInstance().getTwitterUrl();
			}	
	    	// screen name: last path segment without its last four characters
	    	String[] tempParts = screenName.split("/");
	    	// split drops trailing empty strings, so "a/b/" still yields "b". A last segment
	    	// shorter than four characters makes substring throw, and a ten-character segment
	    	// keeps its first six.
	    	screenName = tempParts[tempParts.length-1].substring(0, tempParts[tempParts.length-1].length()-4);
	    	profileImage = (ImageView) app.findViewById(R.id.imageView1);
			mTwitter = TwitterApp.getTwitter(getActivity(), 
					getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
			// This check repeats the non-null test of the enclosing condition, so this branch
			// passes 1.
			if (UrlList.getInstance().getTwitterUrl() == null) {
				updateTwitterList(0);
			} else {
				updateTwitterList(1);
			}
			followButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					followOnTwitter();	
				}
			});
		}else{
			WSClient.populateUrlList(getString(R.string.artist_url), "", "", "");
			
			// UrlList is read only after populateUrlList has run with the artist URL. A null
			// result leaves screenName null, and no fetch or follow listener is set up.
			this.screenName = UrlList.getInstance().getTwitterUrl();
			if(this.screenName != null){
			String[] tempParts = screenName.split("/");
	    	screenName = tempParts[tempParts.length-1].substring(0, tempParts[tempParts.length-1].length()-4);
			
	    	profileImage = (ImageView) app.findViewById(R.id.imageView1);
			mTwitter = TwitterApp.getTwitter(getActivity(), 
					getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
			if (UrlList.getInstance().getTwitterUrl() == null) {
				updateTwitterList(0);
			} else {
				updateTwitterList(1);
			}
			followButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					followOnTwitter();	
				}
			});
			}
		}

		
	}

}
