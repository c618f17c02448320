package org.dorronia.eric.android.remoteimageview;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * AsyncTask for downloading a bitmap into memory image.
 *
 */
class RemoteBitmapFetcherAsyncTask extends AsyncTask<Object, Integer, Bitmap> {

    private String mUrl;
    private RemoteImageFetchedCallback mCallback;

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        // params must be exactly (String url, callback) in that order. Other types throw
        // ClassCastException here.
        mUrl = (String)params[0];
        mCallback = (RemoteImageFetchedCallback)params[1];

        return RemoteBitmapManager.fetchBitmap(mUrl);        
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the UI thread. The callback gets null when the fetch failed, together with the
        // url it asked for.
        mCallback.onBitmapFetched(result, mUrl);
    }

    /**
     * Interface for the callback notifier of a fetched bitmap.
     *
     */
    public interface RemoteImageFetchedCallback {
        void onBitmapFetched(Bitmap fetched, String url);
    }
}
