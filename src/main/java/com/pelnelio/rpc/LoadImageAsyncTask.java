/*
 * Downloads two images in the background and hands them to a responder. The caller passes one
 * String array whose first two entries are the image URLs; each is read into its own Drawable
 * slot. The responder hears imageLoading before the work starts and imageLoaded with the two-slot
 * array afterwards.
 */
package com.pelnelio.rpc;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

public class LoadImageAsyncTask extends AsyncTask<String[], Void, Drawable[]> {
	
	// Asyncresponder object
    public interface LoadImageAsyncTaskResponder {
    	void imageLoaded(Drawable[] result);
    	void imageLoading();
    	void imageLoadCancelled();
    }
    
 // Pointer to the asynchronous responder
    private LoadImageAsyncTaskResponder responder;
    
    public LoadImageAsyncTask(LoadImageAsyncTaskResponder responder) {
        this.responder = responder;
    }

	@Override
	protected Drawable[] doInBackground(String[]... params) {
		String[] url = params[0];
		// The slots are filled independently, so a failed download leaves that slot null while the
		// other may still hold an image.
		Drawable[] dd = new Drawable[2];
		{
			try {
				URL uri = new URL(url[0]);
				dd[0] = Drawable.createFromStream(uri.openStream(), uri.toString());
			} catch (IOException e) {
				Log.e(getClass().getName(), "Could not load image.", e);
			}
		}
		
		{
			try {
				URL uri = new URL(url[1]);
				dd[1] = Drawable.createFromStream(uri.openStream(), uri.toString());
			} catch (IOException e) {
				// A failure on the second URL also calls onCancelled, which tells the responder
				// imageLoadCancelled; the array is still returned and delivered.
				onCancelled();
				Log.e(getClass().getName(), "Could not load image.", e);
			}
		}
		return dd;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.imageLoading();
    }
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.imageLoadCancelled();
	}

	@Override
	protected void onPostExecute(Drawable[] result) {
		super.onPostExecute(result);
		responder.imageLoaded(result);
	}

}
