package org.dorronia.eric.android.remoteimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnelio.wtf2015.R;

/**
 * ImageView that fetches an image asynchronously.
 *
 */
public class RemoteImageView extends ImageView implements RemoteBitmapFetcherAsyncTask.RemoteImageFetchedCallback {

    private String mUrl; // the url last shown or asked for; only its fetch may set the image.

    public RemoteImageView(Context context) {
        super(context);
    }
    
    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of the RemoteImageView styleable is read as the image url.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RemoteImageView, defStyle, 0);
        
        String url = a.getString( 0);
        if (url != null) {
            setImageUrl(url);
        }
    }
    
    /**
     * Synchronous. It touches the view only on a cache hit, and returns false for a null url or a
     * miss.
     */
    public boolean setImageUrlIfCached(String url) {
        if (url != null) {
            Bitmap b = RemoteBitmapManager.getCachedBitmap(url);
            if (b != null) {
                mUrl = url;
                setImageBitmap(b);
                // The tag records which url the shown bitmap came from, so callers compare it to
                // learn that a fetch has landed.
                setTag(url);
                return true;
            }
        }
        
        return false;
    }

    /**
     * Set the image for this view. If the bitmap is already in the cache, the result is returned immediately.
     * Otherwise the bitmap is fetched and this returns false. The caller may check our tag to see when
     * the fetch completes.
     *
     * @param urlString
     * @return
     */
    public boolean setImageUrl(String urlString) {
        boolean result = true;
        
        if (!setImageUrlIfCached(urlString)) {
            mUrl = urlString;
            (new RemoteBitmapFetcherAsyncTask()).execute(urlString, this);
            result = false;
        }
        
        return result;
    }
    
    @Override
    public void onBitmapFetched(Bitmap fetched, String url) {

        // A failed fetch, or one for a url this view no longer shows, leaves the image and tag as
        // they were.
        if (fetched != null && url.equals(mUrl)) {
            setTag(url);            
            setImageBitmap(fetched);
        }
    }

}
