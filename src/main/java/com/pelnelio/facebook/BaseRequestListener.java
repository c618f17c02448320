package com.pelnelio.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A Graph request listener that only logs failures; subclasses handle onComplete. The callbacks
 * run on AsyncFacebookRunner's worker thread.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, e.getMessage(), e);
	}
}
