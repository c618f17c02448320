package com.pelnelio.webservice;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Blocking requests whose body the caller reads; it must run off the main thread.
 */
public class WebService {

	/**
	 * GETs the URL and returns the body; every caller passes null for params, which is not read.
	 * A network failure throws IOException and a status other than 2xx ServerErrorException.
	 */
	public static InputStream getData(String url, Object params) throws IOException, ServerErrorException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status >= 300 || response.getEntity() == null) {
			throw new ServerErrorException("HTTP " + status + " for " + url);
		}
		return response.getEntity().getContent();
	}

	public static String convertStreamToString(InputStream is) {
		return WSClient.convertStreamToString(is);
	}
}
