/*
 * List row that shows one fan wall post: user name, comment text, how long ago it was posted, and
 * an image loaded in the background. setStatus must be called on an inflated row. It binds the
 * views, fills in the text and starts a LoadImageAsyncTask, which reports back through the three
 * responder callbacks. The age text is built by comparing the post's timestamp with the current
 * time.
 */
package com.pelnelio.ui;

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
import com.pelnelio.wtf2015.R;

import java.util.Date;

public class FanDetailListItem extends LinearLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder
{
    private FanWallItem item;
    private ImageView avatarView;
    private TextView screenName, timeStamp, statusText;
    /**
     * Kept so that a later setStatus call on the same row can cancel a load that is still running.
     */
    private AsyncTask<String[], Void, Drawable[]> latestLoadTask;
    private Context m_Context;
    
    public FanDetailListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setStatus(FanWallItem item, final Context m_Context)
    {
    	
    	this.item = item;
    	this.m_Context = m_Context ;
        findViews();
        // Both URLs go to one task, but imageLoaded shows only the first drawable it gets.
        String[] url = new String[] { item.getImageURL(), item.getFanThumbURL()};
        screenName.setText(item.getUserName());
        statusText.setText(item.getComment());
        String dif = getDifference();
        timeStamp.setText(dif);
        if(latestLoadTask != null)
        {
            latestLoadTask.cancel(true);
        }
        latestLoadTask = new LoadImageAsyncTask(this).execute(new String[][] { url });
        avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(m_Context, "just clicked ", Toast.LENGTH_SHORT).show();			
			}
		});
    }
    
    @Override
    public void imageLoading()
    {
        // Placeholder while loading: a logo for "TW" or "FB" users; any other type keeps whatever
        // image the view already had.
        if(item.getUserType().equals("TW")){
        	avatarView.setImageResource(R.drawable.twitter_logo_fw);
        }else if(item.getUserType().equals("FB")){
        	avatarView.setImageResource(R.drawable.facebook_logo_fw);
        }
    }

    @Override
    public void imageLoadCancelled()
    {
    }

    private void findViews()
    {
        avatarView = (ImageView)findViewById(R.id.user_avatar);
        screenName = (TextView)findViewById(R.id.status_user_name_text);
        timeStamp = (TextView)findViewById(R.id.text);
        statusText = (TextView)findViewById(R.id.status_text);
    }

    @Override
    public void imageLoaded(Drawable[] imageDrawable)
    {
        avatarView.setImageDrawable(imageDrawable[0]);
    }
    
    /*
     * Splits the timestamp of the item, compares it with the current time
     * and returns a string telling you how long ago it was posted eg ~ 2 Minutes ago.
     */
    private String getDifference() {
    	// Expects a date and a time separated by one space, such as "2015-03-01 14:05:09", each
    	// with at least three numeric parts.
    	String[] temp = item.getTimestamp().split(" ");
    	
    	int[] temp1 = Utility.splitDate(temp[0], "-");
    	int[] temp2 = Utility.splitDate(temp[1], ":");
    	
    	// The deprecated Date constructor takes years since 1900 and zero-based months, hence the
    	// -1900 and -1; the parts are read as local time.
    	Date cal1 = new Date( temp1[0]-1900, temp1[1]-1, temp1[2], temp2[0], temp2[1], temp2[2] );
    	long t1 = cal1.getTime();
    	

    	Date cal2 = new Date(); 
    	int to1 = cal2.getTimezoneOffset();
    	long t2 = cal2.getTime();
    	
    	// getTimezoneOffset returns minutes, so it is multiplied by 60 before being added to the
    	// elapsed seconds.
    	long answer = (t2 - t1)/1000 + to1*60;
    	
    	String text = "";
    	
    	// Example with offset 0 and a post 7200 seconds old: 7200/60 = 120 is not under 60, but
    	// 7200/3600 = 2 is under 24, giving "2 Hours ago."; a negative answer also lands here.
    	if ( answer < 60 ) {
    		int count = safeLongToInt(answer);
    		text = "Just now.";
    	} else if ( answer/60 < 60 ) {
    		int count = safeLongToInt(answer/60);
    		text = formatAgo(count, "Minute");
    	} else if ( answer/3600 < 24 ) {
    		int count = safeLongToInt(answer/3600);
    		text = formatAgo(count, "Hour");
    	} else if ( answer/86400 < 30 ) {
    		int count = safeLongToInt(answer/86400);
    		text = formatAgo(count, "Day");
    	} else if ( answer/2592000 < 12 ) {
    		int count = safeLongToInt(answer/2592000);
    		text = formatAgo(count, "Month");
    	} else {
    		int count = safeLongToInt(answer/31536000);
    		text = formatAgo(count, "Year");
    	}

    	return text;
    }
    
    private int safeLongToInt(long l) {
        // Throws instead of letting the cast wrap a value that is out of range.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
    
    private String formatAgo(int ans, String time) {
    	String text;
    	// Only a count of exactly 1 keeps the unit singular; every other count adds "s", for
    	// example "3 Days ago.".
    	if ( ans == 1 ) {
    		text = ans + " " + time + " ago.";
    	} else {
    		text = ans + " " + time + "s ago.";
    	}
    	return text;
    	
    }
}
