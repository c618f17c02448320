/*
 * Shows one fan-wall post with its replies and lets the user open the reply screen. onCreate fills
 * the header from the FanWallItem parcel "FANITEM". onStart downloads the replies on a worker
 * thread and passes them to the UI thread through progressHandler, which rebuilds the adapter;
 * updateAdapter then posts upDateList through handler to install it. Coming back from the reply
 * screen relaunches the activity with the same intent, so the replies are fetched again.
 */
package com.pelnelio.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.adapters.FanDetailListAdapter;
import com.pelnelio.facebook.FBUtility;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.model.FanWallItem;
import com.pelnelio.rpc.LoadMoreAsyncTask;
import com.pelnelio.tools.Utility;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.Date;

public class FanWallDetail extends ListActivity implements LoadMoreAsyncTask.LoadMoreStatusesResponder {

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private ImageButton clear;

	FBUtility uti;

	/**
	 * Replaced by the worker thread; the UI reads the loaded list only after message 1 arrives.
	 */
	private ArrayList<FanWallItem> fanwallList = null;
	private FanDetailListAdapter f_adapter = null;
	private final Handler handler = new Handler();
	ProgressDialog progress;
	private ImageButton post_button;
	Handler progressHandler;

	String module;
	String id;

	private TextView screenName;

	private TextView timeStamp;

	private TextView statusText;

	private ImageView avatarView;
	
	/**
	 * Post from the "FANITEM" parcel; its id is used in the replies URL and passed on as POSTID.
	 */
	private FanWallItem item;
	private TextView post_button_text;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.fanwall_detail);
		TextView txtName = (TextView) findViewById(R.id.txtname);
		txtName.setText("FAN WALL");

		clear = (ImageButton) findViewById(R.id.BtnSlide);
		clear.setImageResource(R.drawable.zarrow_y);

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});
		post_button=(ImageButton) findViewById(R.id.post_button);
	
		
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		screenName = (TextView) findViewById(R.id.status_user_name_text);
		
		timeStamp = (TextView) findViewById(R.id.text);
		statusText = (TextView) findViewById(R.id.status_text);
		id = this.getIntent().getExtras().getString("ID");
		
		item = (FanWallItem) this.getIntent().getParcelableExtra("FANITEM");
		screenName.setText(item.getUserName());
		timeStamp.setText(getDifference());
		statusText.setText(item.getComment());
		
		VideoImageLoader	imageLoader = new VideoImageLoader(this);
		imageLoader.DisplayImage(item.getImageURL(), avatarView);

		post_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				postReply();

			}
		});


	}
	private void postReply()
	{
		Intent comment_page = new Intent(this.getBaseContext(),
				com.pelnelio.ui.FanPostReplyActivity.class);
		comment_page.putExtra("POSTID", item.getId());
		comment_page.putExtra("MODULE", module);
		comment_page.putExtra("ID", id);

		// onActivityResult does not check the request code 777 or the result code.
		startActivityForResult(comment_page, 777);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return, including a cancel, finishes and relaunches with the original intent, so
		// onCreate and onStart run again and the replies reload.
		finish();
		startActivity(getIntent());
	}

	@Override
	public void onStart() {
		// The list is reset first, so an empty adapter is shown until the worker thread's message
		// 1 brings the loaded list.
		fanwallList = new ArrayList<FanWallItem>();
		f_adapter = null;
		super.onStart();
		updateFanwall();
		updateAdapter(fanwallList);
		item.getReplyCount();
		upDateList();
	}

	public void updateFanwall() {
		// Indeterminate and not cancelable; only the handler below closes it.
		progress = ProgressDialog.show(this, "", "Loading Please Wait", true,
				false);

		// Created on the UI thread, so handleMessage runs there. Code 0 sets the dialog text from
		// msg.obj, 1 closes it and rebuilds the adapter, and 10 only closes it; this method sends
		// only 1.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					progress.setMessage((String) msg.obj);
					break;
				case 1:
					progress.cancel();

					updateAdapter(fanwallList);
					break;
				case 10:

					progress.cancel();

					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread songThread = new Thread(new Runnable() {
			public void run() {

				fanwallList = new ArrayList<FanWallItem>();

				// The result replaces fanwallList before message 1 is sent, so the handler sees
				// the loaded list.
				fanwallList = WSClient
						.connectToWebService(fanwallList,
								getString(R.string.artist_url) + "comment/replies/"
										+ item
												.getId());

				Message msg = new Message();
				msg.what = 1;
				progressHandler.sendMessage(msg);
				progress.dismiss();
			}
		});
		songThread.start();

	}

	/**
	 * Asks LoadMoreAsyncTask for replies after the adapter's last id; statusesLoaded appends what
	 * comes back.
	 */
	private void loadReply() {

		LoadMoreAsyncTask task = new LoadMoreAsyncTask(this, f_adapter.getLastId(),
				false);

		task.execute(getString(R.string.artist_url) + "comment/replies/"
				+ item
						.getId());

	}

	private void upDateList() {
		setListAdapter(f_adapter);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setDivider(null);
		lv.setDividerHeight(10);
	}

	/**
	 * A new adapter is made on each call; installing it is posted to handler, which was created
	 * with the activity on the UI thread.
	 */
	public void updateAdapter(ArrayList<FanWallItem> temp) {
		f_adapter = new FanDetailListAdapter(this, R.layout.fanwall_detail,
				temp);
		handler.post(finishedLoadingListTask);
	}

	private Runnable finishedLoadingListTask = new Runnable() {
		public void run() {

			// Set the Adapter
			upDateList();

		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void loadingMoreStatuses() {

	}

	@Override
	public void statusesLoaded(LoadMoreAsyncTask.LoadMoreStatusesResult result) {
		progress.cancel();
		f_adapter.appendOlder(result.statuses);

	}

	/**
	 * Expects a timestamp of the form "yyyy-MM-dd HH:mm:ss". The Date constructor takes the year
	 * minus 1900 and a zero-based month and reads the fields as local time. Adding
	 * getTimezoneOffset minutes times 60 cancels that, so the stored time is in effect read as
	 * UTC; for example, at UTC+2 the offset is -120 and 7200 seconds are subtracted.
	 */
	private String getDifference() {
		String text = null;

		String[] temp = item
				.getTimestamp().split(
						" ");

		int[] temp1 = Utility.splitDate(temp[0], "-");
		int[] temp2 = Utility.splitDate(temp[1], ":");

		Date cal1 = new Date(temp1[0] - 1900, temp1[1] - 1, temp1[2], temp2[0],
				temp2[1], temp2[2]);

		long t1 = cal1.getTime();

		Date cal2 = new Date();
		int to1 = cal2.getTimezoneOffset();
		long t2 = cal2.getTime();

		long answer = (t2 - t1) / 1000;

		answer = answer + (to1 * 60);

		int count = 0;

		// A timestamp in the future gives a negative difference and lands here. For example, 5400
		// seconds is 90 minutes, which is not under 60, so it becomes 1 hour, "1 Hour ago.".
		// Months count as 30 days and years as 365 days.
		if (answer < 60) {
			count = safeLongToInt(answer);
			text = "Just now.";
		} else if ((answer / 60) < 60) {
			count = safeLongToInt((answer / 60));
			text = formatAgo(count, "Minute");

		} else if ((answer / 3600) < 24) {
			count = safeLongToInt((answer / 3600));
			text = formatAgo(count, "Hour");

		} else if ((answer / 86400) < 30) {
			count = safeLongToInt((answer / 86400));
			text = formatAgo(count, "Day");

		} else if ((answer / 2592000) < 12) {
			count = safeLongToInt((answer / 2592000));
			text = formatAgo(count, "Month");

		} else {
			count = safeLongToInt((answer / 31536000));
			text = formatAgo(count, "Year");

		}
		return text;
	}

	/**
	 * Throws instead of truncating a value outside the int range.
	 */
	private int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l
					+ " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}

	/**
	 * Only exactly 1 takes the singular; for example, (3, "Day") gives "3 Days ago." and (0,
	 * "Minute") gives "0 Minutes ago.".
	 */
	private String formatAgo(int ans, String time) {
		String result = null;

		if (ans == 1)

			result = ans + " " + time + " ago.";
		else
			result = ans + " " + time + "s ago.";

		return result;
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
