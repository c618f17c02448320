/*
 * Fetches a list of fan wall items from a URL on a background thread and reports them to a
 * responder. The responder is told when loading starts and receives the result afterwards, both on
 * the UI thread; newerThanId is carried unchanged into the result's newer field.
 */
package com.pelnelio.comments;

import android.os.AsyncTask;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.webservice.WSClient;

import java.util.ArrayList;

public class LoadMoreAsyncTask extends AsyncTask<String, Void, LoadMoreAsyncTask.LoadMoreStatusesResult> {
		
	private LoadMoreStatusesResponder responder;
	private long targetId;
	private boolean newerThanId;
	
	public interface LoadMoreStatusesResponder {
		void loadingMoreStatuses();
		void statusesLoaded(LoadMoreStatusesResult result);
	}
	
	public LoadMoreAsyncTask(LoadMoreStatusesResponder responder, long targetId, boolean newerThanId) {
		this.responder = responder;
		this.targetId = targetId;
		this.newerThanId = newerThanId;
	}
	
	@Override
	protected void onPreExecute() {
		responder.loadingMoreStatuses();
	}

	@Override
	protected void onPostExecute(LoadMoreStatusesResult result) {
		responder.statusesLoaded(result);
	}
	
	@Override
	protected LoadMoreStatusesResult doInBackground(String... param) {
		// Only the first parameter is read, so execute must be given at least one URL.
		String url_select_app = param[0];
		ArrayList<FanWallItem> resultStatii = new ArrayList<FanWallItem>();
		resultStatii = WSClient.connectToWebService(resultStatii, url_select_app);
		return new LoadMoreStatusesResult(resultStatii, newerThanId);
	}

	public class LoadMoreStatusesResult {
		public ArrayList<FanWallItem> statuses;
		public boolean newer;
		public LoadMoreStatusesResult(ArrayList<FanWallItem> statuses, boolean newer) {
			super();
			this.statuses = statuses;
			this.newer = newer;
		}
		
	}
	
}
