/*
 * Fetches a batch of FanWallItem entries from the URL given as the first parameter and passes them
 * to a responder. The responder hears loadingMoreStatuses before the fetch and statusesLoaded once
 * it finishes. The result carries the newerThanId flag from the constructor beside the list, so
 * the receiver knows which direction was requested.
 */
package com.pelnelio.rpc;

import android.os.AsyncTask;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.webservice.WSClient;

import java.util.ArrayList;

public class LoadMoreAsyncTask extends AsyncTask<String, Void, LoadMoreAsyncTask.LoadMoreStatusesResult>{
	
	/**
	 * This is an inner class rather than a static one, so each result keeps a reference to the
	 * task that built it.
	 */
	public class LoadMoreStatusesResult {
		public ArrayList<FanWallItem> statuses;
		public boolean newer;
		public LoadMoreStatusesResult(ArrayList<FanWallItem> statuses, boolean newer){
			this.statuses = statuses;
			this.newer = newer;
		}
	}
	
	// Asyncresponder object
    public interface LoadMoreStatusesResponder {
    	void statusesLoaded(LoadMoreStatusesResult result);
    	void loadingMoreStatuses();
    }
	
	private LoadMoreStatusesResponder responder;
	private long targetId;
	private boolean newerThanId;
	
	public LoadMoreAsyncTask(LoadMoreStatusesResponder responder, long targetId, boolean newerThanId){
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
	protected LoadMoreStatusesResult doInBackground(String... params) {
		String url = params[0];
		ArrayList<FanWallItem> statii = new ArrayList<FanWallItem>();
		// The list returned by WSClient replaces the empty one passed in.
		statii = WSClient.connectToWebService(statii, url);
		
		return new LoadMoreStatusesResult(statii, newerThanId);
	}

}
