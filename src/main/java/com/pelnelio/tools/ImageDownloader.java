package com.pelnelio.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images from URLs into ImageViews in the background through universal-image-loader, which
 * keeps them in memory and on disc, so an image seen once still shows offline after a restart.
 */
public class ImageDownloader {

	public ImageDownloader(Context c) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
			loader.init(new ImageLoaderConfiguration.Builder(c.getApplicationContext()).defaultDisplayImageOptions(options).build());
		}
	}

	/**
	 * Shows the image at url in imageView once it has loaded; the loader tracks which url each view
	 * last asked for, so a recycled row that has since asked for another image keeps it. A null url
	 * (a fan-wall post without an image) leaves the view as it was.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}
}
