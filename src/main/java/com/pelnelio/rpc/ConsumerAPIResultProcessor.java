package com.pelnelio.rpc;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PUpdate;
import com.pelnelio.wtf2015.R;

import org.json.JSONObject;

/**
 * The result processor for the Consumer API.
 * 
 * Converts the JSON response of a call into the model object for its endpoint.
 */
public final class ConsumerAPIResultProcessor {
	
	private ConsumerAPIResultProcessor() {
		
	}
	
	/**
	 * Gets the standard model object.
	 * 
	 * @param apiRes	The response
	 * @param endPoint	The endpoint of the call.
	 * @return	The correct derived class of BaseModel
	 * @throws ConsumerClientException	When the result could not be processed
	 */
	public static BaseModel getModelObjectFromJSON(final String apiRes, int endPoint) throws ConsumerClientException {
		
		BaseModel retVal = null;
		
		// A null response fails before any parsing is tried.
		if(apiRes==null) {
			throw new ConsumerClientException("Receved empty response from API.");
		}
		
		try {
			final JSONObject jsonResult = new JSONObject(apiRes);
	
			// Only update_url_2 is mapped. Any other endpoint returns null without an error, which
			// then reaches no listener.
			switch(endPoint) {
			case R.string.update_url_2:
				retVal = new PUpdate(jsonResult);
				break;
			}
			
	
		} catch(Exception e) {
			// Any parse or model error, including JSONException, is wrapped with no code or info,
			// keeping the original as the cause.
			throw new ConsumerClientException("Error decording response: "+e.getMessage(), null, null, e);
		}
		
		return retVal;
	}

}
