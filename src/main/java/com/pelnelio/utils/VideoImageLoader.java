package com.pelnelio.utils;

import android.content.Context;

import com.pelnelio.tools.ImageDownloader;

/**
 * The name the video, music, Twitter, info and map screens use for {@link ImageDownloader}; it
 * loads and caches the same way.
 */
public class VideoImageLoader extends ImageDownloader {

	public VideoImageLoader(Context c) {
		super(c);
	}
}
