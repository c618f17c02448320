package com.pelnelio.rpc;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.pelnelio.model.BaseModel;
import com.pelnelio.webservice.ServerErrorException;
import com.pelnelio.webservice.WebService;

import java.io.IOException;

/**
 * Performs a call to the Consumer API.
 */
public class APIClientTask extends AsyncTask<String, String, ConsumerAPIResponse> {

	private ConsumerAPIClientProgressListener mProgressListener = null; 	 /**<< The class that is listening for API progress.  */
	private ConsumerAPIClientListener mResultListener = null;				/**<< The class that is handling the results of the API calls.  */
	private String mProgressMessage = null;								/**<< The message shown while the service call is being processed. */
	private int mEndPoint = 0;											  /**<< The action ID of the performed call.  */
	
	/**
	 * @param progListener	The listener to send notification the progress of the call.
	 * @param resultListener	The listener to use for results.
	 * @param progMessage	The message shown while the service call is being processed.
	 * @param endpoint	The action ID of the performed call.
	 */
	public APIClientTask(ConsumerAPIClientProgressListener progListener, ConsumerAPIClientListener resultListener, String progMessage, int endpoint) {
		mProgressListener = progListener;
		mResultListener = resultListener;
		mProgressMessage = progMessage;
		mEndPoint = endpoint;
	}
	
	@Override
	protected void onPreExecute() {
		if(mProgressMessage!=null) onConsumerAPICallProgressStartCallback(mProgressMessage);
	}

	@Override
	protected ConsumerAPIResponse doInBackground(String... url) {
		// Without a URL the task does no network work and returns null.
		if((url!=null) && (url.length>0)) {			
			try {
				// call API
				String val = WebService.convertStreamToString(WebService.getData(url[0], null));
				
				
				// convert API result
				return new ConsumerAPIResponse(ConsumerAPIResultProcessor.getModelObjectFromJSON(val, mEndPoint));
			} catch (ServerErrorException e) {
				e.printStackTrace();
				return new ConsumerAPIResponse(new ConsumerClientException(e.getMessage(), null, null, e));
			} catch (IOException e) {
				e.printStackTrace();
				return new ConsumerAPIResponse(new ConsumerClientException(e.getMessage(), ConsumerClientException.CONNECTION_ERROR, null, e));
			} catch (ConsumerClientException e) {
				e.printStackTrace();
				// The error travels inside the response so that onPostExecute, on the UI thread,
				// can pass it to the error callback.
				return new ConsumerAPIResponse(e);
			}
		}
		// A null result reaches neither the data nor the error callback. The progress end callback
		// still gets null if a progress message was set.
		return null;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void performAPICall(String apiCall, int endPoint) {
		// Overrides the constructor endpoint. It must be set before execution because
		// doInBackground reads it when parsing.
		mEndPoint = endPoint;
		// From Honeycomb on, plain execute() runs tasks one at a time. The thread pool executor
		// lets several calls run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiCall);
		} else {
			execute(apiCall);
		}
	}
	
	private void callListenerAPICallback(BaseModel data) {
		if(mResultListener!=null) {	
			// The result listener is asked with false. The data is delivered only if it returns
			// true.
			if(mResultListener.onBeforeAPICallback(false)) {
				BaseModel extraData = null;
				mResultListener.onConsumerAPIData(mEndPoint, data, extraData);
			}
		}
	}
	
	private void onConsumerAPICallProgressStartCallback(final String message) {
		final ConsumerAPIClientProgressListener progressListener = mProgressListener;
		if (progressListener != null && progressListener.onBeforeAPICallback(true)) {
			progressListener.onConsumerAPICallProgressStart(message);
		}
	}
	
	private void onConsumerAPICallProgressEndCallback(final ConsumerAPIResponse result) {
		if(mProgressListener!=null) {	
			if(mProgressListener!=null) {
				if(mProgressListener.onBeforeAPICallback(true)) {
					mProgressListener.onConsumerAPICallProgressEnd(result);
				}
			}
		}
	}
	
	private void callListenerErrorCallback(ConsumerClientException e) {
		if(mResultListener!=null) {
			if(mResultListener.onBeforeAPICallback(false)) {
				mResultListener.onConsumerAPIError(mEndPoint, e);
			}
		}
	}
	
	@Override
	protected void onPostExecute(ConsumerAPIResponse result) {
		// A response whose data is null delivers no callback.
		if(result!=null) {
			try {
				BaseModel data = result.getData();
				if(data!=null) {
					callListenerAPICallback(data);
				}
			} catch (ConsumerClientException e) {
				callListenerErrorCallback(e);
			}
		}
		// Uses the same check as onPreExecute, so the end notice is only sent for calls that had a
		// progress message.
		if(mProgressMessage!=null) onConsumerAPICallProgressEndCallback(result);		
	}
	
}
