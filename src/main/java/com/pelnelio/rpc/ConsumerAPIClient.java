package com.pelnelio.rpc;

/**
 * The implementation of the client for the Consumer API.
 */
public class ConsumerAPIClient {
	
	private ConsumerAPIClientProgressListener mProgressListener = null; 	 /**<< The class that is listening for API progress.  */
	private ConsumerAPIClientListener mResultListener = null;				/**<< The class that is handling the results of the API calls.  */
	
	/**
	 * @param listener	The listener to use for results.
	 * @param progressListener	The listener to send notification the progress of the call.
	 */
	private ConsumerAPIClient(ConsumerAPIClientListener listener, ConsumerAPIClientProgressListener progressListener) {
		mResultListener = listener;
		mProgressListener = progressListener;
	}
	
	/**
	 * Gets the callback listener to notify about the data.
	 */
	public ConsumerAPIClientListener getDataListener() {
		return mResultListener;
	}
	
	/**
	 * Gets the callback listener to notify about the progress of the operation.
	 */
	public ConsumerAPIClientProgressListener getProgressListener() {
		return mProgressListener;
	}

}
