/*
 * Stand-in for the SoundCloud API client (org.urbanstew.soundcloudapi), which no package registry
 * serves. It has only what the app calls: it resolves a track's stream address by a real GET that
 * returns the redirect target, as SoundCloud's stream URLs answer. Here the backend stand-in in
 * stubs/server answers that redirect. OAuth signing is not done: the credentials are only kept.
 */
package org.urbanstew.soundcloudapi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoundCloudAPI {

	private final String consumerKey;
	private final String consumerSecret;
	private final String token;
	private final String tokenSecret;

	public SoundCloudAPI(String consumerKey, String consumerSecret, String token, String tokenSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/**
	 * GETs the stream URL without following redirects and returns where it points.
	 */
	public String getRedirectedStreamUrl(String streamUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(streamUrl).openConnection();
		connection.setInstanceFollowRedirects(false);
		try {
			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			if (status / 100 != 3 || location == null) {
				throw new IOException("No stream redirect from " + streamUrl + " (HTTP " + status + ")");
			}
			return new URL(new URL(streamUrl), location).toString();
		} finally {
			connection.disconnect();
		}
	}
}
