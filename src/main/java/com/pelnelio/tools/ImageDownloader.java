package com.pelnelio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews in the background. Bitmaps are kept in a memory cache
 * shared by all instances, so screens that create a loader per row still hit the cache.
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Sized in bytes: an eighth of the heap the VM may use.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

	private Handler m_handler = null;

	public ImageDownloader(Context c) {
		m_handler = new Handler(c.getMainLooper());
	}

	/**
	 * Shows the image at url in imageView: at once when cached, otherwise once it has loaded. The
	 * view's tag is set to url, and a loaded bitmap is shown only if the tag still holds that url,
	 * so a recycled row that has since asked for another image keeps it. A failed load, or a null
	 * url (a fan-wall post without an image), leaves the view as it was.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		if (url == null) {
			return;
		}

		Bitmap cached = sCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}

		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				sCache.put(url, bitmap);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Blocking. Returns null when the request fails or the body is not an image.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not load " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
