/*
 * Shows an artist's Twitter timeline and profile header, and lets the user follow the artist,
 * tweet, reply, retweet or favorite. loadData stores the artist's screen name and starts
 * updateTwitterList, whose worker thread fills twitterList; a Handler on the UI thread then calls
 * updateAdapter, which builds one row per tweet and fills the header from the first one. Follow,
 * retweet and favorite use the same pattern: a blocking progress dialog, a worker thread making
 * the TwitterApp call, and a Handler message whose what code chooses the toast. These operations
 * share the progress, progressHandler and mTwitter fields, and each new operation replaces them.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.TwitterItem;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.utils.VideoImageLoader;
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

public class ArtistTwitterActivity extends BaseActivity{
	
	/**
	 * Artist passed in through onInitActivityLogic; its getTwitterID supplies the screen name to
	 * load.
	 */
	private PArtistAdapterData m_ArtistData = null;
	/**
	 * Shared client, re-fetched from TwitterApp before each action and read by the worker threads.
	 */
	private TwitterApp mTwitter;
	/**
	 * Built on a worker thread in updateTwitterList and read on the UI thread only after the
	 * completion message arrives; row ids index into it.
	 */
	private ArrayList<TwitterItem> twitterList = null;
	private String mTwitterUrl = null;
	/**
	 * Shared by every operation; each start replaces these, and each Handler cancels whichever
	 * dialog the field holds at that moment.
	 */
	ProgressDialog progress;
	Handler progressHandler;
	Typeface font;
	LinearLayout header;
	private ImageView profileImage;
	private TextView tweetCount;
	private TextView followersCount;
	private TextView followingsCount;
	private LinearLayout verifiedRight;
	private TextView userName;
	private LinearLayout tweetButton;
	private TextView tweetText;
	private TextView followersText;
	private TextView followingsText;
	private LinearLayout post_button;
	private TextView post_button_text;
	private String twitterUrl;
	String sppUserID;
	LinearLayout followButton;
	TextView followText;
	
	/**
	 * Back arrow in the title bar, which closes this screen.
	 */
	private View.OnClickListener onBackclicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();			
		}
	};	
	
	@Override
	protected void onInitActivityLogic(BaseModel... data) {
		
		setContentView(R.layout.new_new_twitter_list);
		
		// With null data nothing is set up: no views are wired and no timeline is loaded.
		if(data != null){
			if(data[0] instanceof PArtistAdapterData){
				m_ArtistData = (PArtistAdapterData) data[0];
			}
			TextView title_bar_text = (TextView) findViewById(R.id.txtname);
			ImageButton mToggleDrawer = (ImageButton) findViewById(R.id.BtnSlide);
			
			title_bar_text.setText("TWITTER");
			
			mToggleDrawer.setOnClickListener(onBackclicked);
			mToggleDrawer.setImageResource(R.drawable.zarrow);
			
			followButton=(LinearLayout)findViewById(R.id.follow_button);
			userName= (TextView)findViewById(R.id.name);
			tweetCount = (TextView)findViewById(R.id.tweets_count);
			tweetText = (TextView)findViewById(R.id.tweets_text);
			followersCount = (TextView)findViewById(R.id.follower_count);
			followersText = (TextView)findViewById(R.id.follower_text);
			followingsCount = (TextView)findViewById(R.id.following_count);
			followingsText = (TextView)findViewById(R.id.following_text);
			verifiedRight = (LinearLayout)findViewById(R.id.twitter_verified);
			tweetButton = (LinearLayout)findViewById(R.id.tweet_button);
			
			// Without a stored access token the shared TwitterApp is reset, and the screen closes
			// with RESULT_OK instead of opening the compose screen.
			tweetButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					mTwitter = TwitterApp.getTwitter(ArtistTwitterActivity.this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
					if(!mTwitter.hasAccessToken()) {
						TwitterApp.resetTwitter();
						setResult(Activity.RESULT_OK);
						finish();
					}else {								
						startActivity(new Intent(ArtistTwitterActivity.this,TweetActivity.class));
					}
				}
			});
			
			loadData(m_ArtistData.getTwitterID());
			
		}
		
	}
	
	
	/**
	 * Same token check as the tweet button, then follows the account held in screenName.
	 */
	private void followOnTwitter() {
		mTwitter = TwitterApp.getTwitter(this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));	
		if(!mTwitter.hasAccessToken()) {
			TwitterApp.resetTwitter();
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			// screenName holds the artist's Twitter id set in loadData. It is the account to follow
			// and the name shown in the success toast.
			followOnTwitter1(screenName);
		}
	}

	/**
	 * The parameter shadows the field of the same name, so both the follow call and the toast use
	 * the value passed in. The Handler is built on the calling UI thread, so handleMessage runs
	 * there and may touch the dialog and show toasts, while the network call runs on the new
	 * thread.
	 */
	public void followOnTwitter1(final String sppUserID) {
		// Indeterminate and not cancelable, so the user cannot dismiss it until the worker reports
		// back.
		progress = ProgressDialog.show(this,"","Please Wait", true, false);
		progressHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) 
			{
				switch (msg.what) { 
				case 0:
					progress.setMessage((String)msg.obj); 
					break; 
				// Codes 1 and 2 both close the dialog; what then picks the text: 1 when follow
				// returned true, 2 otherwise.
				case 1: 
				case 2:
					progress.cancel();
					String text = null;
					if(msg.what==1) {
						text = "You are now following "+sppUserID+" on Twitter";
					}else if(msg.what==2){
						text = "Some thing went wrong. Please Try again.";
					}
					
					showMsg(text);
					break; 
					
				case 10:
					progress.cancel();
					break;
				
				} 
				super.handleMessage(msg); 
			} 
		};

		Thread songThread=new Thread(new Runnable(){ 
			public void run() { 
				Message msg=new Message();

				
				// Any false result from follow is reported with the generic retry message; no
				// finer reason is passed along.
				if(mTwitter.follow(sppUserID) == true){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				msg.obj="Retrieved Music"; 				
				progressHandler.sendMessage(msg); 
			} 			
		});
		songThread.start(); 
	}
	
	/**
	 * Entry point for a row's retweet button. The id is parsed before the checks, so it must be a
	 * decimal long; ids in twitterList come from status.getId() and meet this. Unlike the follow
	 * path, a missing token does not reset TwitterApp here.
	 */
	private void retwitteTwitter(String id) {
		mTwitter = TwitterApp.getTwitter(this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
		final long twitterId = Long.parseLong(id);
		if (mTwitter == null) {
			setResult(Activity.RESULT_OK);
			finish();
			
		}else if(!mTwitter.hasAccessToken()) {	
			setResult(Activity.RESULT_OK);
			finish();
			
		}else {
			retwittetoTwitter(twitterId);	
		}
	}
	
	/**
	 * Favorite counterpart of retwitteTwitter, with the same parsing and the same checks.
	 */
	private void favoriteTwitter(String id) {
		mTwitter = TwitterApp.getTwitter(this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
		final long twitterId = Long.parseLong(id);
		if (mTwitter == null) {
			setResult(Activity.RESULT_OK);
			finish();
			
		}else if(!mTwitter.hasAccessToken()) {		
			setResult(Activity.RESULT_OK);
			finish();
			
		}else {
			favoriteToTwitter(twitterId);	
		}
	}
	
	/**
	 * Worker result 1 means reTwitte returned true; any false is shown as "Already Retweeted".
	 */
	public void retwittetoTwitter(final Long twitterId) {
		progress = ProgressDialog.show(this,"","Please Wait", true, false);
		progressHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) 
			{
				switch (msg.what) { 
				case 0:
					progress.setMessage((String)msg.obj); 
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
				
				} 
				super.handleMessage(msg); 
			} 
		};

		Thread songThread=new Thread(new Runnable(){ 
			public void run() { 
				Message msg=new Message();

				
				if(mTwitter.reTwitte(twitterId) == true){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				msg.obj="Retrieved Music"; 				
				progressHandler.sendMessage(msg); 
			} 			
		});
		songThread.start(); 
	}
	
	/**
	 * Same pattern for setFavorite; a false result is shown as "Already Favorited".
	 */
	public void favoriteToTwitter(final Long twitterId) {
		progress = ProgressDialog.show(this,"","Please Wait", true, false);
		progressHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) 
			{
				switch (msg.what) { 
				case 0:
					progress.setMessage((String)msg.obj); 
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
				
				} 
				super.handleMessage(msg); 
			} 
		};

		Thread songThread=new Thread(new Runnable(){ 
			public void run() { 
				Message msg=new Message();
				
				if(mTwitter.setFavorite(twitterId) == true){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				msg.obj="Retrieved Music"; 				
				progressHandler.sendMessage(msg); 
			} 			
		});
		songThread.start(); 
	}
	
	/**
	 * Opens TwitterShare in reply mode. ID names the tweet being answered, and MESSEGE prefills a
	 * mention of screenName, the account whose timeline is shown.
	 */
	private void replyToTwitter(String id,String name) {
		mTwitter = TwitterApp.getTwitter(this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
		if (mTwitter == null) {
			setResult(Activity.RESULT_OK);
			finish();
			
		}else if(!mTwitter.hasAccessToken()) {
			TwitterApp.resetTwitter();
			setResult(Activity.RESULT_OK);
			finish();
			
		}else {
			
			Bundle bundle = new Bundle();
			bundle.putString("MODE", "reply");
			bundle.putString("MESSEGE", "@"+screenName+": "); 
	
			bundle.putString("ID", id);
			Intent intent = new Intent(this, TwitterShare.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}
	
	
	/**
	 * Long toast centred vertically, so it stays clear of the bottom of the screen.
	 */
	public void showMsg(String msg){
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, msg, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	/**
	 * Screen name of the shown account. Set by loadData before any request, then read by the
	 * timeline worker, the follow action and the reply prefill.
	 */
	String screenName;
	/**
	 * Loads the timeline off the UI thread and rebuilds the list once it arrives.
	 */
	public void updateTwitterList(final int state){
		progress = ProgressDialog.show(this,"","Loading Please Wait", true, false);
		progressHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) 
			{
				switch (msg.what) { 
				case 0:
					progress.setMessage((String)msg.obj); 
					break; 
				case 1: 
					progress.cancel();
					updateAdapter();
					break; 
				case 10:
					progress.cancel();
					break;
				
				} 
				super.handleMessage(msg); 
			} 
		};

		Thread songThread=new Thread(new Runnable(){ 
			public void run() { 
				// A new list is made on every run, so a reload replaces the old tweets instead of
				// appending to them.
				twitterList = new ArrayList<TwitterItem>();
				
				// First tries the user-authorised client; the application-only path below runs
				// only when this returns null.
				List<twitter4j.Status> statusList = mTwitter.getUserTimeline(screenName);
				if(statusList!=null){
					for (Iterator<twitter4j.Status> itrResponseList = statusList.iterator(); itrResponseList.hasNext();) {
						twitter4j.Status status = itrResponseList.next();
						TwitterItem twitterItem = new TwitterItem();
						twitterItem.setId(String.valueOf(status.getId()));
						Date date = status.getCreatedAt();
						// Uses the legacy java.util.Date getters: getDay and getMonth count from
						// 0, and getYear counts from 1900, so 1900 is added. For example, getDay()
						// 3 and getMonth() 2 map to "Wed" and "Mar", and the result has four
						// space-separated parts.
						twitterItem.setDate(getDay(date.getDay())+" "+getMonth(date.getMonth()) +" "+date.getDate()+" "+(date.getYear()+1900));
						twitterItem.setName(String.valueOf(status.getUser().getName()));
						twitterItem.setScreenName(String.valueOf(status.getUser().getScreenName()));
						twitterItem.setText(String.valueOf(status.getText()));
						twitterItem.setImageUrl(String.valueOf(status.getUser().getProfileImageURL()));
						twitterItem.setFollowers(""+status.getUser().getFollowersCount());
						twitterItem.setFollowings(""+status.getUser().getFriendsCount());
						twitterItem.setTweets(""+status.getUser().getStatusesCount());
						twitterItem.setIsVerified(""+status.getUser().isVerified());
						// The header's follow-button styling depends on this string being exactly
						// "true".
						twitterItem.setFollowing(""+status.getUser().isFollowRequestSent());
						
						twitterList.add(twitterItem);
					 }
				}
				else{
					/**
				     * Binding all key with respective values
				     **/
					String TWITTER_CONSUMER_KEY = getString(R.string.twitter_consumer_key);
					String TWITTER_SECRET_KEY = getString(R.string.twitter_secret_key);
									 
					// application-only (read-only) bearer token: the app holds no account's token
					ConfigurationBuilder cb = new ConfigurationBuilder();
					cb.setDebugEnabled(true)
						.setApplicationOnlyAuthEnabled(true)
						.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
						.setOAuthConsumerSecret(TWITTER_SECRET_KEY);
					 
					TwitterFactory tf = new TwitterFactory(cb.build());
					Twitter twitter = tf.getInstance();
					try {
					// The bearer token must be fetched before the timeline call can be authorised
					// under application-only auth.
					twitter.getOAuth2Token();
					java.util.List<Status> tweets = twitter.getUserTimeline(screenName);
					for (Status tweet : tweets) {
						TwitterItem twitterItem = new TwitterItem();
						twitterItem.setId(String.valueOf(tweet.getId()));
						Date date = tweet.getCreatedAt();
						twitterItem.setDate(getDay(date.getDay())+" "+getMonth(date.getMonth()) +" "+date.getDate()+" "+(date.getYear()+1900));
						twitterItem.setName(String.valueOf(tweet.getUser().getName()));
						twitterItem.setScreenName(String.valueOf(tweet.getUser().getScreenName()));
						twitterItem.setText(String.valueOf(tweet.getText()));
						twitterItem.setImageUrl(String.valueOf(tweet.getUser().getProfileImageURL()));
						twitterItem.setFollowers(""+tweet.getUser().getFollowersCount());
						twitterItem.setFollowings(""+tweet.getUser().getFriendsCount());
						twitterItem.setTweets(""+tweet.getUser().getStatusesCount());
						twitterItem.setIsVerified(""+tweet.getUser().isVerified());
						// With no user context, the follow state is always recorded as "false".
						twitterItem.setFollowing("false");
						
						twitterList.add(twitterItem);
					}
					 
					} catch (TwitterException te) {
					// On failure the list keeps whatever was added before the exception, possibly
					// nothing, and the completion message below is still sent.
					te.printStackTrace();							
					}
				}
				
				Message msg=new Message(); 
				// Sent whether or not tweets were found, so the dialog closes and updateAdapter
				// runs even with an empty list.
				msg.what = 1;
				msg.obj="Retrieved Music"; 				
				progressHandler.sendMessage(msg); 
			} 			
		});
		songThread.start(); 
	}
	
	/**
	 * Runs on the UI thread from the completion Handler. It clears the table and inflates one row
	 * per item. An empty list leaves the table empty and the header untouched.
	 */
	public void updateAdapter(){
		LinearLayout twitter_table = (LinearLayout) findViewById(R.id.twiTable);
		twitter_table.removeAllViews();
		boolean filled = false;
		for(int i=0; i< twitterList.size(); i++){
			LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.twitter_item_new, null);
			ImageView userImage = (ImageView) row.findViewById(R.id.profile_image);
			TextView status = (TextView) row.findViewById(R.id.status_text);
			TextView name = (TextView) row.findViewById(R.id.status_user_name_text);
			TextView sceenName = (TextView) row.findViewById(R.id.status_user_screenname_text);
			TextView time = (TextView) row.findViewById(R.id.text);
			Button reply = (Button) row.findViewById(R.id.reply_button);
			Button re_twitte = (Button) row.findViewById(R.id.retwitt_button);
			Button favotiteBut = (Button) row.findViewById(R.id.favorite_button);
			// The row id is its index in twitterList, and the button listeners below use it to
			// find their tweet when clicked.
			row.setId(i);
			
			re_twitte.setOnClickListener(new View.OnClickListener(){
			
				public void onClick(View v){
					retwitteTwitter(twitterList.get(row.getId()).getId());
				}
			});
			
			reply.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					replyToTwitter(twitterList.get(row.getId()).getId(),twitterList.get(row.getId()).getName()); 
				}
			});
			
			favotiteBut.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					favoriteTwitter(twitterList.get(row.getId()).getId());  
				}
			});
			
			// A separate loader per row fetches the author's avatar into that row's image view.
			VideoImageLoader imageLoader = new VideoImageLoader(this);
			imageLoader.DisplayImage(twitterList.get(i).getImageUrl(), userImage);
			status.setText(twitterList.get(i).getText());
			status.setTypeface(font);
			name.setText(twitterList.get(i).getName());
			name.setTypeface(font);
			sceenName.setText("@" + twitterList.get(i).getScreenName());
			sceenName.setTypeface(font);
			time.setText(twitterList.get(i).getDate());
			time.setTypeface(font);
			twitter_table.addView(row);
			
			// Only the first item fills the header. The timeline holds the shown account's own
			// tweets, so the profile figures from any one of them describe that account.
			if(!filled){
				VideoImageLoader imgLoader = new VideoImageLoader(this);
				imgLoader.DisplayImage(twitterList.get(i).getImageUrl(), profileImage);
				userName.setText(twitterList.get(i).getName());
				tweetCount.setText(twitterList.get(i).getTweets());
				followersCount.setText(twitterList.get(i).getFollowers());
				followingsCount.setText(twitterList.get(i).getFollowings());
				// The verified flag is a string; any value other than "false" shows the badge.
				if(twitterList.get(i).getIsVerified().equals("false")){ 
					verifiedRight.setVisibility(View.INVISIBLE);
				}else{
					verifiedRight.setVisibility(View.VISIBLE);
				}
				// The follow-button background is set only when the flag is not "true"; otherwise
				// the layout's own background stays.
				if(!twitterList.get(i).isFollowing().equals("true")){
					followButton.setBackgroundResource(R.drawable.twitter_follow_button);
				}				
				filled = true;
			}

		}
	}
	
	/**
	 * Maps a 0-based weekday from Date.getDay() to a three-letter name. Values outside 0 to 6 give
	 * an empty string.
	 */
	private String getDay(int dayInt){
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
	 * Maps a 0-based month from Date.getMonth() to a three-letter name. Values outside 0 to 11
	 * give an empty string.
	 */
	private String getMonth(int mon){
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
	 * Splits on single spaces, expands a leading three-letter day name, and keeps tokens 0, 1, 2
	 * and 5. For example, "Wed A B C D E" gives "Wednesday, A B, E". The input needs at least six
	 * tokens, or indexing token 5 throws.
	 */
	private String setTwitterText(String textInTwitter){
		
		String[] temp = textInTwitter.split(" ");
		
	    if(temp[0].equalsIgnoreCase("Sun"))
	    	temp[0] = "Sunday";
	    else if(temp[0].equalsIgnoreCase("Mon"))
	    	temp[0] = "Monday";
	    else if(temp[0].equalsIgnoreCase("Tue"))
	    	temp[0] = "Tuesday";
	    else if(temp[0].equalsIgnoreCase("Wed"))
	    	temp[0] = "Wednesday";
	    else if(temp[0].equalsIgnoreCase("Thu"))
	    	temp[0] = "Thursday";
	    else if(temp[0].equalsIgnoreCase("Fri"))
	    	temp[0] = "Friday";
	    else if(temp[0].equalsIgnoreCase("Sat"))
	    	temp[0] = "Saturday";
	    	
		 return temp[0]+", "+temp[1]+" "+temp[2]+", "+temp[5];
	}
	
	/**
	 * Same token selection as setTwitterText, without expanding the day name. "Wed A B C D E"
	 * gives "Wed, A B, E".
	 */
	private String setdate(String textInTwitter){
		
		String[] temp = textInTwitter.split(" ");
		
		 return temp[0]+", "+temp[1]+" "+temp[2]+", "+temp[5];
	}

	/**
	 * A null id leaves the timeline unloaded and the follow button without a listener.
	 */
	private void loadData(String twitter) {
		
		if(twitter != null) {
			
			// screenName must be set before updateTwitterList, because the worker thread reads it for
			// the timeline request.
			screenName = twitter;
			
			// Must be set before the load finishes, because updateAdapter writes the first tweet's
			// avatar into this view.
			profileImage=(ImageView)findViewById(R.id.imageView1);
			// Fetched here because the timeline worker calls mTwitter.getUserTimeline as soon as
			// it starts.
			mTwitter = TwitterApp.getTwitter(this,getString (R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));	
			
			updateTwitterList(1); // load twitter list
			
			followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					followOnTwitter();
				}
			});
		}
	}
}
