/*
 * Holds the library's log tag, its HTTPS and HTTP API base addresses, and the UTF-8 encoding name.
 */
package com.mirelia.sdk;

public class Constants {
	public static final String LOG_TAG = "mirelia-client-lib";

	// mirelia api string
	public static final String BASE_API_HTTPS = "https://api.mirelia.com";
	public static final String BASE_API = "http://api.mirelia.com";

	// encoding
	public static final String UTF_8 = "utf-8";

}
