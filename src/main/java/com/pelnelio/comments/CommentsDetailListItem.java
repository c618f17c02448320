/*
 * Binds one FanWallItem to a row inflated from layout: setStatus looks up the child views, fills
 * in the user name, comment and a relative age string, then starts a LoadImageAsyncTask that
 * reports back through the responder callbacks. The bound item and the looked-up views are shared
 * fields, so setStatus must run before any callback. imageLoading reads the item to pick a
 * placeholder logo, and imageLoaded replaces it with the loaded drawable.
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
import com.pelnelio.wtf2015.R;

import java.util.Date;

public class CommentsDetailListItem extends LinearLayout implements
        LoadImageAsyncTask.LoadImageAsyncTaskResponder {
    private ImageView avatarView;
    private TextView screenName;
    private TextView timeStamp;
    private TextView statusText;
    private LinearLayout comment_bg;
    /**
     * Most recent image load, kept so it can be cancelled when the row is rebound to another item.
     */
    private AsyncTask<String[], Void, Drawable[]> latestLoadTask;
    private Context m_Context;

    public CommentsDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FanWallItem item;

    public void setStatus(FanWallItem item, Context m_Context) {
        this.item = item;
        // Views are looked up again on every bind; the fields stay null until the first call.
        findViews();
        // Two URLs are requested, the item image first and the fan thumbnail second.
        final String[] url = {item.getImageURL(), item.getFanThumbURL()};
        screenName.setText(item.getUserName());
        statusText.setText(item.getComment());
        String dif = getDifference();

        timeStamp.setText(dif);

        // Cancel the load started for a previously bound item so only the latest one keeps running
        // for this row.
        if (latestLoadTask != null) {
            latestLoadTask.cancel(true);
        }

        latestLoadTask = new LoadImageAsyncTask(this).execute(url);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(m_Context, "just clicked ",
                        Toast.LENGTH_SHORT).show();

            }

        });

    }

    @Override
    public void imageLoading() {
        // Placeholder shown while loading: the matching logo drawable for user types "TW" and
        // "FB"; any other type leaves the current image unchanged.
        if (item.getUserType().equals("TW")) {
            avatarView.setImageResource(R.drawable.twitter_logo_fw);
        } else if (item.getUserType().equals("FB")) {
            avatarView.setImageResource(R.drawable.facebook_logo_fw);
        }

    }

    @Override
    public void imageLoaded(Drawable[] imageDrawable) {
        // Only the first drawable in the result array is shown.
        avatarView.setImageDrawable(imageDrawable[0]);
    }

    @Override
    public void imageLoadCancelled() {

    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.d_user_avatar);
        screenName = (TextView) findViewById(R.id.d_status_user_name_text);
        timeStamp = (TextView) findViewById(R.id.d_text);
        statusText = (TextView) findViewById(R.id.d_status_text);
        comment_bg = (LinearLayout) findViewById(R.id.comment_bg);
    }

    // Builds a relative "N units ago." text from the item's
    // "yyyy-MM-dd HH:mm:ss" timestamp, corrected by the local timezone offset.
    private String getDifference() {
        String text = null;
        long answer;
        String time[] = item.getTimestamp().split(" ");
        int temp1[] = Utility.splitDate(time[0], "-");
        int temp2[] = Utility.splitDate(time[1], ":");

        Date daDa = new Date(temp1[0] - 1900, temp1[1] - 1, temp1[2],
                temp2[0], temp2[1], temp2[2]);
        long t1 = daDa.getTime();

        Date d2 = new Date();
        int to1 = d2.getTimezoneOffset();
        long t2 = d2.getTime();

        // Elapsed seconds plus the offset; getTimezoneOffset is in minutes, hence the factor 60.
        // Example: with zero offset and t2 - t1 of 7,200,000 ms, answer is 7200, which fails the
        // minute test because 120 is not under 60, but 7200/3600 = 2 is under 24, giving "2 Hours
        // ago."
        answer = (t2 - t1) / 1000 + to1 * 60;
        int count;
        // Each branch uses integer division, so counts are truncated; a month is taken as 30 days
        // (2592000 s) and a year as 365 days (31536000 s). For 400 days, the Day test gives 400
        // and the Month test 13, so both fail and the result is "1 Year ago."
        if (answer < 60) {
            count = safeLongToInt(answer);
            text = "Just now.";
        } else if (answer / 60 < 60) {
            answer /= 60;
            count = safeLongToInt(answer);
            text = formatAgo(count, "Minute");
        } else if (answer / 3600 < 24) {
            answer /= 3600;
            count = safeLongToInt(answer);
            text = formatAgo(count, "Hour");
        } else if (answer / 86400 < 30) {
            answer /= 86400;
            count = safeLongToInt(answer);
            text = formatAgo(count, "Day");
        } else if (answer / 2592000 < 12) {
            answer /= 2592000;
            count = safeLongToInt(answer);
            text = formatAgo(count, "Month");
        } else {
            answer /= 31536000;
            count = safeLongToInt(answer);
            text = formatAgo(count, "Year");
        }

        return text;
    }

    private int safeLongToInt(long l) {
        // Throws IllegalArgumentException rather than silently truncating when the value does not
        // fit in an int.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    private String formatAgo(int ans, String time) {
        // The unit stays singular only for a count of exactly 1, e.g. "1 Hour ago." versus "3
        // Hours ago."
        if (ans == 1)
            return ans + " " + time + " ago.";
        else
            return ans + " " + time + "s ago.";
    }
}
