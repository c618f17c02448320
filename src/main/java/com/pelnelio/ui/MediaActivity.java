/*
 * Media screen with a video list and a photo grid, switched by a RadioGroup. Each download method
 * shows a modal progress dialog, starts a thread that fills a list from the web service, and sends
 * message 1 to a Handler created on the calling thread, which closes the dialog and draws the
 * list. videoList and imageList start null and are set only by those threads. Switching tabs
 * fetches again only while a list is still null; otherwise it redraws the stored data. Tapping a
 * video row or a photo cell opens a detail screen with the whole list and the tapped position.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.adapters.PhotoAdapter;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.ImageItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.model.VideoItem;
import com.pelnelio.tools.Tools;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MediaActivity extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	static int ACTIVITY_NO = 6;
	ProgressDialog progress ;
	Handler progressHandler;
	ScrollView video_view;
	LinearLayout photo_view;
	GridView grid;
	String[] thumbUrl ;
	private ArrayList<VideoItem>videoList = null;
	ArrayList<ImageItem> imageList = null;
	
	
	@Override
	protected View onInitActivityLogic(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, BaseModel... data) {
		
		View app = inflater.inflate(R.layout.media_activity,null);
		
		TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		ImageButton     mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		RadioGroup segmentText = (RadioGroup) app.findViewById(R.id.segment_text);
		
		video_view = (ScrollView) app.findViewById(R.id.video_view);
		photo_view =    (LinearLayout) app.findViewById(R.id.photo_view);
		grid = (GridView) app.findViewById(R.id.gridview);
		title_bar_text.setText("MEDIA");
	
        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD,getActivity());
        title_bar_text.setTypeface( gothamBold );
        
        if(Tools.isOnline(getActivity()))
        	downloadVideo();
        else
        	Toast.makeText(getActivity(), "Please connect to WiFi or 3G / 4G image", Toast.LENGTH_LONG).show();
        
        mToggleDrawer.setOnClickListener(onDrawerClicked);
		segmentText.setOnCheckedChangeListener(this);
		return app;
	}
	
	
private void downloadVideo(){
		
		progress =  ProgressDialog.show(getActivity(), "", "Loading Please Wait", true, false);
		// The Handler binds to the looper of the thread that creates it, here the main thread, so
		// handleMessage may touch the dialog and views. Message 0 replaces the dialog text, and
		// message 1 closes it and draws the videos.
		progressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					progress.setMessage((String) msg.obj);
					break;
				case 1:
					progress.cancel();
					drawVideoList(videoList);
					break;
					}
				super.handleMessage(msg);
			}
		};
	 	
		Thread videoThread = new Thread(new Runnable() {
			public void run() {
				videoList = new ArrayList<VideoItem>();
				// videoList is assigned before the message is sent, so the handler reads the
				// downloaded list when message 1 arrives.
				videoList = WSClient.connectToWebService(videoList, UrlList.getInstance().getVideoUrl());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);
			}
		});
		
		videoThread.start();
	}
	
	public void downloadPhoto(){

			progress =  ProgressDialog.show(getActivity(), "", "Loading Please Wait", true, false);
			progressHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 0:
						progress.setMessage((String) msg.obj);
						break;
					case 1:
						progress.cancel();
						updateAdapter();
						break;
					// Message 10 closes the dialog without drawing anything.
					case 10:
						progress.cancel();
						break;
						}
					super.handleMessage(msg);
				}
			};
		 	
			Thread songThread = new Thread(new Runnable() {
				public void run() {
					imageList = new ArrayList<ImageItem>();
					imageList = WSClient.connectToWebService(imageList, UrlList.getInstance().getImagesUrl());
					// thumbUrl holds one thumbnail URL per image in the same order as imageList;
					// three images give an array of length 3.
					int len = imageList.size();
					thumbUrl = new String[len];
					for(int i = 0; i < len; i++){
						thumbUrl[i] = imageList.get(i).getThumbsUrl();
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "Retrieved Music";
					progressHandler.sendMessage(msg);
				}
			});
			
			songThread.start();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The connection check comes first, so while offline neither view's visibility changes and
		// nothing is fetched or redrawn.
		if(!Tools.isOnline(getActivity())){
			Toast.makeText(getActivity(), "Please ensure you have a valid data connection", Toast.LENGTH_SHORT).show();
		}else{
			if(checkedId == R.id.button_one){
				video_view.setVisibility(View.VISIBLE);
				photo_view.setVisibility(View.GONE);
				// A null list means it has not been downloaded yet. Once the thread has set it,
				// later switches to this tab redraw it instead of fetching it again.
				if(videoList == null){
					downloadVideo();
				}else{
					drawVideoList(videoList);
				}
				
				
			}else if(checkedId == R.id.button_two){
				 video_view.setVisibility(View.GONE);
				 photo_view.setVisibility(View.VISIBLE);
				if(imageList == null){
					downloadPhoto();
				}else{
					updateAdapter();
				}
				
			}
		}
	}
	
	private void drawVideoList(ArrayList<VideoItem> items) {
		// The table is found through the activity and cleared first, so a redraw does not repeat
		// rows.
		TableLayout tableLayout = (TableLayout)getActivity().findViewById(R.id.myeventTableLayout);
		tableLayout.removeAllViews();
	if(items!=null)
	{	
	Log.i("Videos", items.size()+"");	
	for(int i = 0;i<items.size();i++)
		{
			final VideoItem item = items.get(i);
			// A final copy of the index is captured for the click listener, which sends it as
			// VIDEO_POSITION together with the whole videoList.
			final int row = i;
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.video_item, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(getActivity().getBaseContext(), VideoDetail.class);
					intent.putExtra("VIDEO_POSITION", row);
					intent.putParcelableArrayListExtra("VIDEOS", videoList);
					startActivity(intent);

				}
			});
			
			Typeface medium = FontHelper.getFont(FontHelper.GOTHAM_MEDIUM,getActivity());
			TextView title = (TextView) view.findViewById(R.id.video_name);
			title.setTypeface(medium);
			
			ImageView imgView = (ImageView) view.findViewById(R.id.video_image);
			// One ImageLoader task is started per row, and each sets its own row's bitmap when its
			// download finishes.
			ImageLoader imageloader = new ImageLoader(getActivity(), imgView);
			imageloader.execute(item.getImageURL());
			title.setText(item.getTitle());
			
			tableLayout.addView(view);
		}
		
	}
}

	private class ImageLoader extends AsyncTask<String, Void, Bitmap> {
	
		ImageView image;
		public ImageLoader(Context context, ImageView image) {
			this.image = image;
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
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// The bitmap stays null when the URL is malformed or reading fails, and that null is
			// passed to setImageBitmap.
			Bitmap bitmap = null;
			
	
			try {
				URL url = new URL(
						params[0]);
				InputStream in = url.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

			return bitmap;
		}
	}


	public void updateAdapter() {
		
		// The header progress bar is hidden and also handed to PhotoAdapter with the image list.
		ProgressBar progress = (ProgressBar)getActivity().findViewById(R.id.header_loading_progress);
		progress.setVisibility(View.GONE);
		grid.setAdapter(new PhotoAdapter(getActivity(), imageList, true, false, progress));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("POSITION", position);
				Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
				intent.putExtras(bundle);
				// The photo screen receives the tapped position in the bundle and the full
				// imageList as a separate extra.
				intent.putExtra("IMAGES", imageList);
				startActivity(intent);
			}
		});
		
	}
}
