package com.pelnelio.rpc;

import com.pelnelio.model.BaseModel;

/**
 * The response that gets delivered to a Consumer API Client results requests.
 */
public class ConsumerAPIResponse {

	private ConsumerClientException mE = null;
	private BaseModel mData = null;

	public ConsumerAPIResponse(final BaseModel data) {
		mE = null;
		mData = data;
	}

	/**
	 * The data stays null. A response holds either data or an error.
	 */
	public ConsumerAPIResponse(final ConsumerClientException e) {
		mE = e;
	}

	public BaseModel getData() throws ConsumerClientException {
		// A stored error is rethrown here instead of returning data.
		if(mE!=null) throw mE;
		return mData;
	}

}
