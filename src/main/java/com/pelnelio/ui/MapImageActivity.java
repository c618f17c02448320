/*
 * Shows a map image in a zoomable view. When the device is online, ImageDownloader asks the web
 * service for the map image URL off the main thread, caches it in default shared preferences under
 * "MAPIMAGEURL", and loads it through VideoImageLoader. When offline, the cached URL is loaded
 * instead. The view fields set in onInitActivityLogic are later used by onViewCreated and by the
 * task's callbacks.
 */
package com.pelnelio.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.UrlList;
import com.pelnelio.tools.Tools;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.utils.ZoomableImageView;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

public class MapImageActivity extends BaseFragment {

	private TextView mTitleBarText = null;
	private ImageButton mToggleDrawer = null;
	private ZoomableImageView mImgMap = null;
	private ProgressBar mProgbar = null;
	private LinearLayout layout_text;
	private SharedPreferences prefs = null;
	
	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, BaseModel... data) {
		View app = inflater.inflate(R.layout.fragmentmapimage, null);
		mTitleBarText = (TextView) app.findViewById(R.id.txtname);
		mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		mImgMap = (ZoomableImageView) app.findViewById(R.id.imagemap);
		mProgbar = (ProgressBar) app.findViewById(R.id.generic_progressbar);
		layout_text = (LinearLayout) app.findViewById(R.id.layout_text);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		

		// The online branch always fetches a fresh URL rather than using the cache; the cache is
		// read only when offline.
		if(Tools.isOnline(getActivity())){
			new ImageDownloader().execute();
		}else{
			if (prefs.getString("MAPIMAGEURL", "") != null) {
				VideoImageLoader imgLoader = new VideoImageLoader(getActivity());
				imgLoader.DisplayImage(prefs.getString("MAPIMAGEURL", ""), mImgMap);
			}
		}
		return app;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD,getActivity());
		mTitleBarText.setTypeface(bold);
		mTitleBarText.setText("MAP");
		
		mToggleDrawer.setOnClickListener(onDrawerClicked);
		
	}
	
	private class ImageDownloader extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is only shown or hidden while the fragment is visible.
			if (isVisible()) {
				mProgbar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			String mapurl = null;
			
			try {
				mapurl = WSClient.getMapUrl(UrlList.getInstance().getMap());
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			return mapurl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A null or empty URL shows the fallback text layout and leaves the progress bar as it
			// was. A real URL hides the text, is cached for offline use, and is then displayed.
			if (result != null && !result.isEmpty()) {
				layout_text.setVisibility(View.GONE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("MAPIMAGEURL", result);
				edit.commit();
				VideoImageLoader imgLoader = new VideoImageLoader(getActivity());
				imgLoader.DisplayImage(result, mImgMap);
				
				if (isVisible()) {
					mProgbar.setVisibility(View.GONE);
				}
				
			} else {
				layout_text.setVisibility(View.VISIBLE);
			}
		}
	}


}
