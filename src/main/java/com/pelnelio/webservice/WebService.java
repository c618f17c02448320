package com.pelnelio.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Blocking requests whose body the caller reads; it must run off the main thread.
 */
public class WebService {

	/**
	 * GETs the URL, or POSTs the parameters as a form when there are any, and returns the body.
	 * A network failure throws IOException and a status other than 2xx ServerErrorException.
	 */
	public static InputStream getData(String url, List<NameValuePair> params) throws IOException, ServerErrorException {
		HttpUriRequest request;
		if (params == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		}
		HttpResponse response = new DefaultHttpClient().execute(request);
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
