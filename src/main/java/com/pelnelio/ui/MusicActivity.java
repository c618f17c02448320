/*
 * Shows a table of music tracks fetched from a web service and opens the player screen for a
 * chosen track. onInitActivityLogic builds the view and calls updateSongList, which shows a
 * progress dialog and starts a background thread; that thread fills tracksList and posts code 1 to
 * progressHandler, which closes the dialog and draws the rows on the main thread. The mIsActive
 * and mDrawPending flags, set in onPause and onResume, put off drawing until the fragment is
 * resumed. Row clicks and the now-playing button both pass tracksList and a position to
 * PlayMusicActivity1 under the keys TRACK_POSITION and TRACKS.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.MusicItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.PelnelioMediaPlayer;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

import org.dorronia.eric.android.widget.CustomTextView;

public class MusicActivity extends BaseFragment {
    PelnelioMediaPlayer pelnelioMediaPlayer;
    float dip;
    private ImageView albumImage;
    private String imageUrl;
    private LinearLayout nowPlayingButton;
    private TableLayout tl;
    private ProgressDialog progress;
    private Handler progressHandler;
    private CustomTextView titleText;
    MediaPlayer mediaPlayer;
    boolean title = false;
    private ArrayList<MusicItem> tracksList = null;
    static Intent intent = null;
    private ArrayList<MusicItem> allmusic = null;
    /**
     * True between onResume and onPause. It starts true so that a list which finishes loading
     * before any pause is drawn at once.
     */
    private boolean mIsActive = true;
    private boolean mDrawPending = false; // the list loaded while paused, so onResume draws it.
    private int dis_width;

    @Override
    protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data) 
    {
    	View app = inflater.inflate(R.layout.music_list, null);
        TextView title_bar_text = (TextView)app.findViewById(R.id.txtname);
        ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
        nowPlayingButton = (LinearLayout) app.findViewById(R.id.title_info_button);
        tl = (TableLayout) app.findViewById(R.id.myTableLayout);
        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this.getActivity());
        title_bar_text.setTypeface(gothamBold);
        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        dis_width = display.getWidth();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density scale factor from the display metrics; for example, 1.5 means one dp is 1.5
        // pixels.
        dip = metrics.density;
        // Made visible here, but onResume runs afterwards and hides it again when the shared
        // player is not playing.
        nowPlayingButton.setVisibility(View.VISIBLE);
        title_bar_text.setText("MUSIC");
        // The player comes from a static accessor, so playback and its track position outlive this
        // screen; onResume fetches it again.
        pelnelioMediaPlayer = PelnelioMediaPlayer.getPelnelioMediaPlayer();
        mediaPlayer = pelnelioMediaPlayer.getMediaPlayer();
        // Starts the asynchronous load; rows appear only later, when the handler receives code 1.
        updateSongList();
        mToggleDrawer.setOnClickListener(onDrawerClicked); 
        
        nowPlayingButton.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
	            // Reopens the player at the shared player's current track, with tracksList as the
	            // background load last assigned it.
	            bundle.putInt("TRACK_POSITION", pelnelioMediaPlayer.getTrackPosition());
	            bundle.putParcelableArrayList("TRACKS",tracksList);
	            Intent intent = new Intent(getActivity(), PlayMusicActivity1.class);
	            intent.putExtras(bundle);
	            startActivity(intent);
			}
		});
    	return app;
    }
    
    
    @Override
    public void onCreate(Bundle icicle)  {
        super.onCreate(icicle);
        
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	// From here until onResume, drawMusicList only records that a draw is pending.
    	mIsActive = false;
    }
    
    @Override
    public void onResume()
    {
    	// Set before the pending draw below, so drawMusicList draws instead of deferring again.
    	mIsActive = true;
    	super.onResume();
    	// Draws a list that arrived while paused. Since mIsActive is now true, drawMusicList
    	// clears mDrawPending itself, so a later resume does not draw it a second time.
    	if(mDrawPending)
    		drawMusicList();
    	// Redisplays the album image only when both the view and its URL are set.
    	if(albumImage!=null && imageUrl!=null)
    		ImageLoader.getInstance().displayImage(imageUrl, albumImage);
    	pelnelioMediaPlayer = PelnelioMediaPlayer.getPelnelioMediaPlayer();
        mediaPlayer = pelnelioMediaPlayer.getMediaPlayer();
    	// The now-playing button is shown only while the shared player is playing.
    	if(!mediaPlayer.isPlaying())
    	{
    		nowPlayingButton.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		nowPlayingButton.setVisibility(View.VISIBLE);
    	}
    }
    
    public void onBack()
	{
    	// Code 10 only cancels the loading dialog; the background thread keeps running and still
    	// posts code 1 when it finishes.
    	Message msg = new Message();
    	msg.what=10;
    	msg.obj="Cancel Download";
    	progressHandler.sendMessage(msg);
	}
    
    private void updateAdapter()
    {
        drawMusicList();
    }
    
    /**
     * Appends a row per track to the table. While paused nothing is drawn until onResume, and rows
     * already present are not removed first.
     */
    private void drawMusicList()
    {
    	// When active the flag becomes false, so the pending state never survives a completed
    	// draw.
    	mDrawPending = !mIsActive;
    	if(mIsActive)
    	for(int i = 0; i < tracksList.size();i++)
        {
        	TableRow tr = new TableRow(getActivity());
        	tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        	final int row = i;
        	VideoImageLoader m_downloader = new VideoImageLoader(getActivity());
        	Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this.getActivity());
        	View v = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.music_list_item, null);
        	v.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					playMusic(row);
				}
        	});
        	TextView track_name = (TextView)v.findViewById(R.id.track_name);
        	String name = tracksList.get(i).getTitle();
        	// Titles of 35 or more characters are cut to the first 32 plus "...". For example, a
        	// 40-character title becomes 35 characters, while a 34-character title is kept whole.
        	if(name.length()>=35)
        	{
        		name=name.subSequence(0, 32) + "...";
        	}
        	track_name.setText(name);
        	// The 35 is in raw pixels and is not scaled by dip.
        	track_name.setPadding(35, 0, 0, 0);
        	track_name.setTypeface(gothamBold);
        	ImageView track_image = (ImageView)v.findViewById(R.id.track_image);
        	String imgUrl = tracksList.get(i).getImageURL();
        	// Tracks without an image URL leave track_image as inflated from the layout.
        	if(imgUrl!=null && !imgUrl.equals(""))
        		m_downloader.DisplayImage(tracksList.get(i).getImageURL(), track_image);
        	tr.addView(v);
        	tl.addView(tr,new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, -1.0f));
        }
    }
    
    /**
     * Builds the same extras as playMusic, but for a caller-chosen activity class and position.
     */
    public Intent getPlayerIntent(Class<?> playerActionClass, int pos) {
        Intent i = new Intent(getActivity(), playerActionClass);
        i.putExtra("TRACK_POSITION", pos);
        i.putParcelableArrayListExtra("TRACKS",
                tracksList);
        return i;
    }

    /**
     * The clicked row's index matches tracksList because rows are created in list order starting
     * at 0.
     */
    private void playMusic(int position)
    {
        // put the track list as extras, so that it can be retrieved later on the
        // audio player screen

        MusicItem item = tracksList.get(position);
        Intent intent = new Intent(getActivity().getBaseContext(), PlayMusicActivity1.class);
        // pass the song to be played as well
        intent.putExtra("TRACK_POSITION", position);
        intent.putParcelableArrayListExtra("TRACKS", tracksList);
        startActivity(intent);
    }
    
    public void updateSongList()
    {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays until code
        // 1 or 10 arrives.
        progress = ProgressDialog.show(getActivity(),"", "Loading Please Wait", true, false);
        // Created on the calling main thread, so handleMessage runs there and may touch views.
        // Code 1 means the data is loaded, 0 replaces the dialog text with msg.obj, and 10 cancels
        // the dialog only.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        progress.cancel();
                        updateAdapter();
                    }break;
                    case 0: {
                        progress.setMessage((String) msg.obj);
                    }break;
                    case 10: {
                        progress.cancel();
                    }break;
                }
                super.handleMessage(msg);
            }
        };

        Thread songThread = new Thread(new Runnable() {
            public void run() {
                // Runs off the main thread. The result reaches the UI only through code 1, which
                // is posted after both lists are assigned.
                tracksList = new ArrayList<MusicItem>();
                // The list returned by connectToWebService replaces the empty one passed in, and
                // is the one used from here on.
                tracksList = WSClient.connectToWebService(tracksList, UrlList.getInstance().getMusicUrl());
                allmusic = new ArrayList<MusicItem>();
                // allmusic keeps a separate list holding the same loaded tracks.
                allmusic.addAll(tracksList);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "Retrieved Music";
                progressHandler.sendMessage(msg);
            }
        });
        songThread.start();
    }
}
