package com.pelnelio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.pelnelio.wtf2015.R;

import org.dorronia.eric.android.remoteimageview.RemoteImageView;

/**
 * Remote image view that keeps a thumbnail URL and a full URL and can show either one. All
 * instances with a progress bar share a single loading count.
 */
public class UMFImageView extends RemoteImageView {

    private static final String TAG = "GogoImageView";

    private String mThumbUrl; // source url with small image.
    private String mFullUrl;  // source url with big image.
    private ProgressBar mProgress;
    /**
     * Shared by every instance. It counts fetches started while a progress bar is attached, and
     * onBitmapFetched decrements it.
     */
    private static int sNumloading = 0;
    private Drawable mPlaceHolderDrawable; // placeholder drawable, shown while no image is set.

    public UMFImageView(Context context, String urlThumb, String urlFull, boolean thumbnailOnly, ProgressBar progress) {
        super(context);
        this.mPlaceHolderDrawable = null;

        this.mThumbUrl = urlThumb;
        this.mFullUrl = urlFull;
        this.mProgress = progress;

        this.mPlaceHolderDrawable = context.getResources().getDrawable(R.drawable.loading);

        // Reads mThumbUrl, mFullUrl and mProgress, so these must be assigned before this call.
        onImageUrlsChanged(thumbnailOnly);
    }

    public UMFImageView(Context context, String urlThumb, String urlFull) {
        this(context, urlThumb, urlFull, false, null);
    }

    public UMFImageView(Context context, String urlThumb, String urlFull, boolean thumbnailOnlyForNow) {
        this(context, urlThumb, urlFull, thumbnailOnlyForNow, null);
    }

    /**
     * Change the URL's to fetch the new image items with.
     *
     * @param urlThumb the URL of the thumbnail of the image.
     * @param urlFull the URL of the full version of the image.
     * @param thumbnailOnly whether to load the thumbnail, or only show
     * an already cached image.
     */

    public void setNewImages(String urlThumb, String urlFull, boolean thumbnailOnly) {
        this.mThumbUrl = urlThumb;
        this.mFullUrl = urlFull;
        onImageUrlsChanged(thumbnailOnly);
    }

    /**
     * Callback when image URL's change.
     *
     * @param thumbnailOnly whether to load the thumbnail, or only show an already cached image.
     */
    private void onImageUrlsChanged(boolean thumbnailOnly) {
        if (thumbnailOnly) {
            // Load the thumbnail; show the placeholder while it is not available.
            if (!this.setImageUrl(mThumbUrl)) {
                if (mPlaceHolderDrawable != null) {
                    setImageDrawable(mPlaceHolderDrawable);
                }
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                    // Counted only when a progress bar is attached, matching onBitmapFetched,
                    // which decrements only under the same condition.
                    ++sNumloading;
                }
            }
        } else {
            // Use the cached full image, else the cached thumbnail, else the placeholder.
            if (!this.setImageUrlIfCached(mFullUrl)) {
                if (!this.setImageUrlIfCached(mThumbUrl)) {
                    if (mPlaceHolderDrawable != null) {
                        setImageDrawable(mPlaceHolderDrawable);
                    }
                }
            }
        }
    }

    /**
     * Whether or not the tag set to this view is the
     * thumbnail URL.
     * @return the above.
     */
    public boolean isThumbnail() {
        return (String) getTag() == mThumbUrl;
    }

    /**
     * Whether or not the tag set to this view is the
     * full image URL.
     * @return the above.
     */
    public boolean isFullImage() {
        return (String) getTag() == mFullUrl;
    }

    /**
     * Start loading the big image explicitly.
     */

    public boolean switchToFull() {
        // If the full image is already the tag, no fetch starts and the result is true.
        boolean result = true;
        if (!isFullImage()) {
            result = setImageUrl(mFullUrl);
            if (mProgress != null && !result) {
                mProgress.setVisibility(View.VISIBLE);
                ++sNumloading;
            }
        }
        return result;
    }

    /**
     * Callback when the bitmap is fetched.
     * @param fetched the bitmap that is fetched.
     * @param url the corresponding url of the bitmap.
     */

    @Override
    public void onBitmapFetched(Bitmap fetched, String url) {
        super.onBitmapFetched(fetched, url);

        // Decrements only while positive, so an extra callback logs instead of driving the shared
        // count below zero.
        if (mProgress != null && sNumloading > 0)
            --sNumloading;
        else if (mProgress != null)
            Log.e(TAG, "sNumloading somehow is subtracted while zero");
        // The bar stays as it is until every counted fetch across instances has finished. With two
        // pending fetches, the first callback leaves it unchanged.
        if (mProgress != null && sNumloading <= 0)
            mProgress.setVisibility(View.GONE);
    }

}
