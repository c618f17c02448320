package com.pelnelio.rpc;

/**
 * The listener that supports the Consumer API Client.
 * 
 * The main function of this is progress management.
 */
public interface ConsumerAPIClientProgressListener {

	/**
	 * Callback sent when progress gets started.
	 * @param progressMessage	The message to show amidst the progress.
	 */
	public void onConsumerAPICallProgressStart(String progressMessage);
	
	/**
	 * Callback sent when progress has ended.
	 * @param response	The complete API response (possibly containing an exception).
	 */
	public void onConsumerAPICallProgressEnd(final ConsumerAPIResponse response);
	
	/**
	 * Log message
	 * @param message
	 */
	public void onConsumerAPILog(final String message);
	
	/**
	 * Called with true before the progress start and end notices. Returning false suppresses that
	 * notice.
	 */
	public boolean onBeforeAPICallback(boolean isStub);
}
