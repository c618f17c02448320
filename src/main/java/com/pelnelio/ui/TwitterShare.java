/*
 * Lets the user edit a prefilled message and post it as a status through TwitterApp. onCreate
 * fills the editor from the "MESSEGE" extra, keeps a counter of remaining characters (140 minus
 * the length, red below 20) in step with every edit, and wires the post button. postToTwitter
 * shows a modal dialog, calls updateStatus on a worker thread and hands the outcome back through a
 * Handler on the main thread, which shows a toast and finishes the activity.
 * checkInternetConnection reports true only when airplane mode is off and an active network is
 * connected.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.wtf2015.R;

public class TwitterShare extends Activity{

	private TwitterApp mTwitter;
	private EditText tweetContent;
	private TextView counterText;
	private ImageView twieet_logo,twieet_bird;
	private Button postButton;
	private String twMessege,mode,statusId;
	ProgressDialog progress;
	Handler progressHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_post);
		twieet_logo = (ImageView) findViewById(R.id.twitter_logo);
		twieet_logo.setImageResource(R.drawable.twitter_logo_1);

		twieet_bird = (ImageView) findViewById(R.id.twitter_bird);
		twieet_bird.setImageResource(R.drawable.twitter_bird);

		counterText = (TextView) findViewById(R.id.counter_text);
		postButton = (Button) findViewById(R.id.post_button);
		tweetContent = (EditText) findViewById(R.id.tweet_contents);
		mTwitter = TwitterApp.getTwitterLogin();
		mTwitter=TwitterApp.getTwitter(this,getString(R.string.twitter_consumer_key),getString(R.string.twitter_secret_key));
		Bundle bundle = getIntent().getExtras();
		twMessege = bundle.getString("MESSEGE");
		mode = bundle.getString("MODE");
		statusId = bundle.getString("ID");
		tweetContent.setText(twMessege);

		// The counter starts from the prefilled text: a 125-character message gives 15, which is
		// shown in red because 15 < 20; longer text gives a negative count.
		int len = 140- twMessege.length();
		Editable etext = tweetContent.getText();
		// Puts the cursor at the end of the prefilled text, so typing adds to it.
		Selection.setSelection(etext,twMessege.length());
		// This appends to whatever the view already holds, while the watcher below replaces the
		// whole text with setText.
		counterText.append(len+"");
		if(len<20)
		{
			counterText.setTextColor(Color.RED);
		}
		else
		{
			counterText.setTextColor(Color.BLACK);
		}
		tweetContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count is taken from the full current text, so pasting or deleting is counted
				// too: 141 characters shows -1 in red.
				int len = 140-s.length();
				counterText.setText(""+ len);
				if(len<20){
					counterText.setTextColor(Color.RED);
				}
				else{
					counterText.setTextColor(Color.BLACK);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				String review=tweetContent.getText().toString();
				// "reply" and "post" (in any case) both post the same text; any other mode does
				// nothing on click.
				if(mode.equalsIgnoreCase("reply"))
				{
					postToTwitter(review);
				}else if(mode.equalsIgnoreCase("post"))
				{
					postToTwitter(review);
				}
			}
		});
	}



	public boolean checkInternetConnection(Context context) 
	{
		boolean networkstate = false;
		// Airplane mode is read from the system settings, defaulting to 0 when unset; when it is
		// on, the method returns false without asking the ConnectivityManager.
		if (Settings.System.getInt(
				context.getContentResolver(), "airplane_mode_on", 0) == 0) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// The active network must be both available and connected.
			if (conMgr.getActiveNetworkInfo()!=null 
					&& conMgr.getActiveNetworkInfo().isAvailable()		
					&& conMgr.getActiveNetworkInfo().isConnected() ) {
				networkstate= true;
			}							else {
				networkstate= false;
			}
		}					else{
			networkstate= false;
		}

		return networkstate;
	}
	
		
	public void postToTwitter(final String review) 
	{
		// The dialog is indeterminate and not cancelable, so it blocks the screen until the
		// handler cancels it.
		progress= ProgressDialog.show(this, "" , "Posting. Please Wait",true,false);
		// The Handler is created on the main thread, so handleMessage runs there and may touch the
		// dialog and show toasts.
		progressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progress.setMessage((String)msg.obj);
					break;
				// Codes 1 and 2 share the teardown, so the activity finishes after a failed post
				// as well as after a successful one.
				case 1:
				case 2:
					progress.cancel();



					String text = null;
					if ( msg.what == 1)
						text = "Posted to Twitter";
					else if ( msg.what == 2)
						text = "Post to Twitter failed";
					Toast.makeText(TwitterShare.this, text, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 10:
					progress.cancel();
					break;
				}
				super.handleMessage(msg);
			}
		} ;

		Thread songThread = new Thread(new Runnable() {

			public void run() 
			{
				Message msg = new Message();
				try {

					// Any exception from updateStatus, checked or runtime, becomes code 2.
					mTwitter.updateStatus(review);
					msg.what = 1;
				} catch (Exception e) {
					msg.what = 2;
				}
				msg.obj = "";
				progressHandler.sendMessage(msg);
			}
		});
		songThread.start();
	}

}
