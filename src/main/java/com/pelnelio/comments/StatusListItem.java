/*
 * Row view for one fan wall item: it shows the name, the comment, a relative post time and a reply
 * count, and loads the avatar and user photo in the background. setStatus does the binding and
 * starts a LoadImageAsyncTask with this view as its responder. imageLoading shows placeholders,
 * and imageLoaded puts the two drawables in place. getDifference turns the item's timestamp into
 * text such as "5 Minutes ago." with safeLongToInt and formatAgo.
 */
package com.pelnelio.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.rpc.LoadImageAsyncTask;
import com.pelnelio.tools.Utility;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.util.Date;

public class StatusListItem extends LinearLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{
	
	private FanWallItem item;
	private ImageView avatarView;
	private ImageView userPhoto;
	
	private TextView screenName;
	private TextView statusText;
	private TextView reply;
	private TextView timeStamp;
	
	private AsyncTask<String[], Void, Drawable[]> latestLoadTask;
	private Context m_Context;
	
	public StatusListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setStatus(FanWallItem item, Context m_Context) {
		this.item = item;
		// The context is set before findViews, which needs it to load the fonts.
		this.m_Context = m_Context;
		
		findViews();
		
		// Reset first so a rebound view does not keep the previous item's reply count; setReply
		// overrides this only when the count is above zero.
		reply.setBackgroundResource(R.drawable.fanwall_no_reply_icon);
		reply.setText("");
		
		// Order matters: imageLoaded puts element 0 in the avatar and element 1 in the user photo.
		String[] url = {item.getImageURL(), item.getFanThumbURL()};
		userPhoto.setVisibility(GONE);
		screenName.setText(item.getUserName());
		statusText.setText(item.getComment());
		
		String dif = getDifference();
		
		timeStamp.setText(dif);
		setReply();
    	   
		// A view that is bound again cancels its earlier image load before starting one for the
		// new item.
		if (latestLoadTask != null) {
			latestLoadTask.cancel(true);
		}
		
		
		latestLoadTask = new LoadImageAsyncTask(this).execute(url);
		
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(m_Context, "just clicked ", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	@Override
	public void imageLoading() {
		// Placeholder avatar chosen by user type; types other than TW and FB leave the avatar
		// unchanged.
		if(item.getUserType().equals("TW"))
			avatarView.setImageResource(R.drawable.twitter_logo_fw);
		else if(item.getUserType().equals("FB"))
			avatarView.setImageResource(R.drawable.facebook_logo_fw);
		
		// Without a fan image URL the photo view stays GONE, as set in setStatus.
		if(item.getFanImageURL() != null){
			userPhoto.setVisibility(VISIBLE);
			userPhoto.setImageResource(R.drawable.fanwall_default_image);
		}
	}
	
	@Override
	public void imageLoadCancelled() {}
	
	private void findViews() {
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		screenName = (TextView) findViewById(R.id.status_user_name_text);
		timeStamp = (TextView) findViewById(R.id.text);
		statusText = (TextView) findViewById(R.id.status_text);
		reply = (TextView) findViewById(R.id.reply);
		userPhoto = (ImageView) findViewById(R.id.user_image);
		
		statusText.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_BOLD,m_Context));
		screenName.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_MEDIUM,m_Context));
	}
	
	private void setReply(){
		if(item.getReplyCount() > 0){
			reply.setBackgroundResource(R.drawable.reply_icon);
    		reply.setText(""+item.getReplyCount());
		}
	}

	@Override
	public void imageLoaded(Drawable[] imageDrawables) {
		avatarView.setImageDrawable(imageDrawables[0]);
		userPhoto.setImageDrawable(imageDrawables[1]);
	}
	
	private String getDifference(){
		
		// Expects a date and a time separated by a space, read as year-month-day and
		// hour:minute:second, three numbers in each.
		String[] date_time = item.getTimestamp().split(" ");
		
		int[] date = Utility.splitDate(date_time[0], "-");
		int[] time = Utility.splitDate(date_time[1], ":");
		
		// Deprecated local-time constructor: the year is counted from 1900 and the month is
		// zero-based.
		Date eventDate = new Date(date[0]-1900, date[1]-1, date[2], time[0], time[1], time[2]);
		long event = eventDate.getTime();
		
		Date localNow = new Date();
		long offset = localNow.getTimezoneOffset();
		long utcNow = localNow.getTime();
		
		// Elapsed seconds, shifted by the device's time zone offset (getTimezoneOffset gives
		// minutes, hence the factor 60); for example, 7200 fails the first two checks, and
		// 7200/3600 = 2 gives "2 Hours ago."
		long answer = (((utcNow - event)/1000) + (offset*60));
		
		String showMe ;
		
		// Under a minute, including a negative difference for a time in the future, shows "Just
		// now."
		if(answer < 60){
			int count = safeLongToInt(answer);
			
			showMe = "Just now.";
		}else if((answer/60) < 60){
			int count = safeLongToInt(answer/60);
	
			showMe = formatAgo(count, "Minute");
		}else if((answer/3600) < 24){
			int count = safeLongToInt(answer/3600);
			
			showMe = formatAgo(count, "Hour");
		}else if((answer/86400) < 30){
			int count = safeLongToInt(answer/86400);
			
			showMe = formatAgo(count, "Day");
		}else if((answer/2592000) < 12){
			int count = safeLongToInt(answer/2592000);
			
			showMe = formatAgo(count, "Month");
		}else{
			int count = safeLongToInt(answer/31536000);
			
			showMe = formatAgo(count, "Year");
		}
		
		return showMe;
	}
	
	/**
	 * Throws IllegalArgumentException rather than silently truncating a value outside the int
	 * range.
	 */
	private int safeLongToInt(long l) {
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
	
	/**
	 * Pluralises the unit for any count other than 1: 1 gives "1 Day ago." and 3 gives "3 Days
	 * ago."
	 */
	private String formatAgo(int ans, String time){
		if(ans == 1)
			return ans+" "+time+" ago.";
		else 
			return ans+" "+time+"s ago.";
	}
}
