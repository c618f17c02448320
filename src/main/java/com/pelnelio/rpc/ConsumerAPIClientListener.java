package com.pelnelio.rpc;

import com.pelnelio.model.BaseModel;

/**
 * Interface that describes the callbacks of the Consumer API client.
 */
public interface ConsumerAPIClientListener {
	
	/**
	 * Called with false before each data or error callback. That callback is delivered only if
	 * this returns true.
	 */
	public boolean onBeforeAPICallback(boolean isStub);
	
	/**
	 * Callback that gives the data resulting from the call to the API.
	 * @param endPoint
	 * @param data
	 * @param extraData
	 */
	public void onConsumerAPIData(int endPoint, BaseModel data, BaseModel extraData);

	/**
	 * Callback that gives the error resulting from the call to the API.
	 * @param endPoint
	 * @param e
	 */
	public void onConsumerAPIError(int endPoint, ConsumerClientException e);
	
}
