/*
 * A process-wide singleton that streams a track into one shared MediaPlayer and keeps a play/pause
 * button, a progress bar and an elapsed-time label in step with it. setplayer must run first,
 * because startStreaming uses its context and button. startStreaming resets the player, shows a
 * status notification and hands the URL to a background task. That task fetches four values from a
 * web service, resolves the stream through the SoundCloud API, and prepares and starts playback.
 * The static ISLOADING flag marks a load in progress, and STOP halts the once-a-second time
 * updater.
 */
package com.pelnelio.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.model.UrlList;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.File;

import org.urbanstew.soundcloudapi.SoundCloudAPI;

public class PelnelioMediaPlayer {
	
	/**
	 * Created on the first getPelnelioMediaPlayer call and then kept for the life of the process.
	 */
	static PelnelioMediaPlayer pmplayer;
	
	private static boolean ISLOADING = false;
	public static boolean STOP = false;
	public static void setIsLoading(boolean isLoading) {
		PelnelioMediaPlayer.ISLOADING = isLoading;
	}
	public static boolean getIsLoading() {
		return ISLOADING;
	}
	
	private Context context;
	private ImageView playButton;
	ProgressBar progressBar;
	
	private File downloadingMediaFile;	
	private boolean isInterrupted;
	private long mediaLengthInKb, mediaLengthInSeconds;
	private int totalKbRead = 0;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private int counter = 0;
	private TextView playTime;
	private Handler mHandler = new Handler();
	private NotificationHelper mNotificationHelper; 
	String[] soundCloudData = null; 
	
	boolean pause = false;
	boolean isplay = false;

	public static PelnelioMediaPlayer getPelnelioMediaPlayer()
	{
		if(pmplayer==null)
		{
			pmplayer = new PelnelioMediaPlayer();	
		}
		
		return pmplayer;
	}
	
	
	/**
	 * Rebinds the views on each call. The button toggles the shared player between pause and start
	 * and records the state in pause.
	 */
	public void setplayer(final Context context, TextView playTime ,ImageView playButton, ProgressBar loading)
	{
		
		this.context = context;
		this.playTime = playTime;
		this.playButton = playButton;
		this.progressBar = loading;
		
		/** Setting play button click event listener. */
		this.playButton.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
					setplayicon();
				
					pause = true;
					
				}
				else
				{
					
					mediaPlayer.start();
					setpauseicon();
					pause = false;
					
				}
										
			}
		});
		
	}
	public MediaPlayer getMediaPlayer()
	{
		
		return mediaPlayer;
		
	}
	
	public boolean ispause()
	{
		return pause;			
	}
	public void setPause(boolean pause)
	{
		this.pause = pause;
		
		
	}
	public void setplayicon()
	{
		playButton.setImageResource(R.drawable.playicon);	
	}
	
	public void setProgressbarHide()
	{
		progressBar.setVisibility(View.GONE);
	}
			
	public void setpauseicon()
	{
			
		playButton.setImageResource(R.drawable.musicpauseicon);
		
	}
	
	public boolean isplay()
	{		
		return isplay;
		
	}
	public void setPlay(boolean isPlay)
	{
		
		this.isplay = isPlay;
		
	}
	
	/**
	 * Only stores the value for callers; the player's playback position is not changed.
	 */
	public void setTrackPosition(int Trackposition)
	{
		this.counter = Trackposition;
		
		
	}
	
	public int getTrackPosition()
	{
		
		return counter;		
	}
	
	/**
	 * musicLength is taken in seconds, matching the updater, which divides the position in seconds
	 * by it.
	 */
	public void startStreaming(String mediaUrl, long musicLength)
	{		
		PelnelioMediaPlayer.setIsLoading(true);
		this.mNotificationHelper = new NotificationHelper(context);
		this.mNotificationHelper.createNotification("Streaming Music...");
		mediaLengthInSeconds = musicLength;
        // Stopping and resetting returns the player to its idle state, so the background task can
        // set a new data source.
        mediaPlayer.stop();
		mediaPlayer.reset();		
		playButton.setEnabled(true);
		
		this.isplay = true;
		
		setPlay(true);
		
		setpauseicon();
		
		new ProcessStartPlayer().execute(mediaUrl);
	}
		

	/**
	 * While the player is playing, schedules one tick on mHandler a second later. Each tick hides
	 * the progress bar, writes the elapsed time and calls this method again unless STOP is set.
	 * The chain also ends once playback is no longer running.
	 */
	public void startPlayProgressUpdater() 
	{
				
		if(mediaPlayer!=null && mediaPlayer.isPlaying())
		{
		float progress = (((float)mediaPlayer.getCurrentPosition()/1000))/(float) mediaLengthInSeconds;
		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() 
			{
				public void run() 
				{
					
					setProgressbarHide();
					
					int duration =  mediaPlayer.getCurrentPosition();
					
					// Example: a position of 75,500 ms gives 1 minute and 15 seconds, padded below
					// to 01:15.
					final int mins = (duration/1000/60);
			        final int secs = (duration/1000)%60;
			        
			        String minText = "" + mins;				  
			        String secText = "" + secs;				  
			        if(secs<10){ secText= "0"+secText; }				  
			        if(mins<10){ minText= "0"+minText; }
			        
			        playTime.setText(minText +":"+ secText );
					if (!PelnelioMediaPlayer.STOP)
					{
						startPlayProgressUpdater();		    				
					}
				
				}
			};
			mHandler.postDelayed(notification, 1000);
		}
		}
		return;
	}
	
	/**
	 * STOP stays set until it is cleared here. While it is true, each updater chain runs only a
	 * single tick.
	 */
	public static void setIsStop(boolean isStop) {
		PelnelioMediaPlayer.STOP = isStop;
	}
	
	/**
	 * reset drops the current source and leaves the player idle, and setting STOP ends the time
	 * updater.
	 */
	public void stopMusic()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.reset();
			setIsStop(true);
		}
	}
	
	/**
	 * Runs the network lookup and the blocking prepare off the main thread; onPostExecute then
	 * updates state on the main thread.
	 */
	private class ProcessStartPlayer extends AsyncTask<String, Void, Boolean> 
	{	

		@Override
		protected Boolean doInBackground(String... params)
		{
			mediaPlayer.stop();
			mediaPlayer.reset();
			
			soundCloudData = new String[4];
			soundCloudData = WSClient.getSoundCloud(UrlList.getInstance().getMusicUrl());
			
			// The API object is built only when all four entries are non-null.
			if((soundCloudData[0] != null) && (soundCloudData[1] != null) && (soundCloudData[2] != null) && (soundCloudData[3] != null))
			{
			
				SoundCloudAPI object = new SoundCloudAPI(soundCloudData[0], soundCloudData[1], soundCloudData[2], soundCloudData[3]);			 
				try {
					// The URL passed to startStreaming is resolved through the API object before
					// being set as the source. prepare() is the synchronous form and blocks this
					// background thread until the player is ready.
					mediaPlayer.setDataSource(object.getRedirectedStreamUrl(params[0]));
					
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);		        
					mediaPlayer.prepare();			        
					mediaPlayer.start();
					return true;
				} catch (Exception e) {		        	
					return false;
				}
			
			}
			// Without all four entries nothing was played.
			return false;			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Both outcomes close the status notification, but only success leaves isplay true.
			// The loading flag is cleared either way.
			if(result)
			{
			
				playButton.setEnabled(true);
				isplay = true;
				mNotificationHelper.completed();
					
			}
			else
			{
				isplay = false;
				mNotificationHelper.completed();
			}
			
			PelnelioMediaPlayer.setIsLoading(false);
		}
		
	}

}
