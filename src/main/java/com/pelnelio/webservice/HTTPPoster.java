/*
 * Sends a JSON object as the UTF-8 body of an HTTP POST labelled application/json and returns the
 * raw response to the caller. The second overload also sends a Deviceid header and logs the status
 * code.
 */
package com.pelnelio.webservice;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HTTPPoster {
	
	public static HttpResponse doPost(String url, JSONObject json)throws ClientProtocolException, IOException {
		
		// Each call builds a new client, so no connections or cookies carry over from one request
		// to the next.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		HttpEntity entity = new StringEntity(json.toString(), "UTF-8");
		((StringEntity)entity).setContentType("application/json");
		request.setEntity(entity);
	    // Blocks until the response arrives; the response entity is left unread for the caller to
	    // consume.
	    HttpResponse response = httpclient.execute(request);

		
		return response;
	}	
	public static HttpResponse doPost(String url, JSONObject json,String deviceId)throws ClientProtocolException, IOException {
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		// The header is sent as "Deviceid", spelled exactly as written.
		request.setHeader("Deviceid", deviceId);
		HttpEntity entity = new StringEntity(json.toString(), "UTF-8");
		((StringEntity)entity).setContentType("application/json");
		request.setEntity(entity);
	    HttpResponse response = httpclient.execute(request);		
		// Only the status code is logged; the response is returned unchanged.
		Log.i("Push ",""+response.getStatusLine().getStatusCode());		
		return response;
	}	
}
