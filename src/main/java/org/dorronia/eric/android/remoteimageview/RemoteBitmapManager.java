/*
 * Loads images over HTTP or from files under external storage, decodes them to Bitmaps, and caches
 * them across the process by exact url string. fetchBitmap is the entry point. It tries
 * getCachedBitmap first and fetches only on a miss, then stores a new entry. Each entry holds a
 * weak reference to the decoded Bitmap and a soft reference to the raw bytes. The Bitmap can be
 * collected as soon as nothing uses it, while the bytes can outlive it and be decoded again on
 * demand. Fetching blocks, and RemoteBitmapFetcherAsyncTask calls fetchBitmap from doInBackground.
 */
package org.dorronia.eric.android.remoteimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Manager class for downloading and caching bitmaps.
 *
 */
public class RemoteBitmapManager {

    /**
     * Each get and put is atomic on its own, but the lookup and store in fetchBitmap are separate
     * calls. Two concurrent misses for one url therefore both fetch, and the later put replaces
     * the earlier entry.
     */
    private static final Map<String, CacheEntry> imgCache = Collections.synchronizedMap(new HashMap<String, CacheEntry>());
    private static boolean sLocalFileMode = false;
    
    private static final String TAG = "RemoteBitmapManager";
    
    /**
     * True when either reference is still uncleared; nothing is decoded. The collector may clear
     * both before a following getCachedBitmap, so that call can still return null.
     */
    public static boolean isUrlCached(String urlString) {
        boolean result = false;

        CacheEntry entry = imgCache.get(urlString);
        if (entry != null) {
            if (entry.bitmap != null && entry.bitmap.get() != null) {
                result = true;
            } else if (entry.rawImage != null && entry.rawImage.get() != null){
                result = true;
            }
        }

        return result;
    }
    
    /**
     * Retrieve a Bitmap from the cache. 
     * @param urlString
     * @return
     */
    public static Bitmap getCachedBitmap(String urlString) {
        Bitmap result = null; 

        CacheEntry entry = imgCache.get(urlString);        
        if (entry == null) {
            // not in the cache
        } else {
            // The decoded Bitmap is still reachable, so no decode is needed.
            if (entry.bitmap != null) {
                // We have a WeakReference to a usable Bitmap
                result = entry.bitmap.get();
                if (result != null) {
                    return result;
                }
            }
            
            // The Bitmap reference is absent or cleared; rebuild it from the bytes if the soft
            // reference still holds them.
            if (entry.rawImage != null) {
                // We have a SoftReference to a usable byte[]
                byte[] img = entry.rawImage.get();
                if (img != null) {
                    result = bitmapFromBytes(img);
                    // Store a fresh weak reference so later lookups reuse this decode while
                    // anything holds the Bitmap. If the bytes cannot be decoded, it holds null and
                    // each lookup decodes again.
                    entry.bitmap = new WeakReference<Bitmap>(result);
                    return result;
                }
            }
        }
        
        // Null means there is no entry, or both references have been cleared.
        return result;
    }
    
    /**
     * Decodes any format BitmapFactory recognises, not only JPEG, and returns null when the bytes
     * are not an image.
     */
    public static Bitmap bitmapFromBytes(byte[] jpegBytes) {
        return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
    }

    public static Bitmap fetchBitmap(String urlString) {
        Bitmap result = null;
        
        // look in the cache
        result = getCachedBitmap(urlString);

        if (result == null) {
            // If we didn't find a usable cache entry, try fetching the image.
            try {
                try {
                    byte[] img;

                    if (urlString.toLowerCase().startsWith("http")) {
                        img = httpFetch(urlString);
                    } else {
                        img = sdcardFetch(urlString);
                    }
                
                    // With no bytes, nothing is cached and result stays null, so the next call
                    // tries again.
                    if (img == null) {
                        // something went wrong. Bail out
                    } else {                
                        // Undecodable bytes leave result null, but the entry is still stored, so
                        // later lookups decode those bytes again rather than refetching.
                        result = bitmapFromBytes(img);
        
                        CacheEntry newEntry = new CacheEntry();
                        newEntry.rawImage = new SoftReference<byte[]>(img);
                        newEntry.bitmap = new WeakReference<Bitmap>(result);
                        
                        imgCache.put(urlString, newEntry);
                    }
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "Out of memory trying to decode bitmap");
                    debugLogCacheContents();
                    result = null;
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "fetchBitmap failed", e);
                result = null;
            } catch (IOException e) {
                Log.e(TAG, "fetchBitmap failed", e);
                result = null;
            }
        }
        
        // Null on any failure; callers never see the exception.
        return result;
    }
    
    /**
     * Logs every cached url, marking it "GCed" only when both of its references have been cleared.
     */
    private static void debugLogCacheContents() {
        Log.d(TAG, "debugLogCacheContents()");
        for (String key : imgCache.keySet()) {
            String liveness = "present";
            CacheEntry entry = imgCache.get(key);
            if (entry != null) {
                if ((entry.bitmap.get() == null) && (entry.rawImage.get() == null)) {
                    liveness = "GCed";
                }

            }
            Log.d(TAG, key + ": " + liveness);
        }
    }

    /**
     * Blocking GET on a new client. The whole body is read into memory whatever the HTTP status,
     * so an error page is returned as bytes and handed on to the decoder.
     */
    private static byte[] httpFetch(String urlString) throws MalformedURLException, IOException {
        byte[] result;
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet req = new HttpGet(urlString);
        HttpResponse resp = httpClient.execute(req);
        HttpEntity entity = resp.getEntity();
        result = EntityUtils.toByteArray(entity);
        
        return result;
    }
    
    /**
     * Resolves pathString against an external-storage base directory and reads the whole file into
     * a single array.
     */
    private static byte[] sdcardFetch(String pathString) throws IOException {
        File extDir = null;
        try {
            // Looks up a static no-argument getExternalFilesDir on Environment by reflection. If
            // no such method exists, the NoSuchMethodException branch uses a fixed directory under
            // getExternalStorageDirectory().
            Method extDirMethod = Environment.class.getMethod("getExternalFilesDir");
            extDir = (File)extDirMethod.invoke(null, (Object[])null);
        } catch (InvocationTargetException ite) {
            Log.e(TAG, "InvocationTargetException trying to make the tabStrip disabled");
            // Neither of the next two lines should return. The first throws an exception and the second
            // throws an Error
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                // Checked causes are wrapped so the method can still declare only IOException.
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
            // extDir stays null here, and new File(null, pathString) then resolves pathString on
            // its own.
            Log.e(TAG, "IllegalAccessException trying to setStripEnabled to false", ie);
        } catch (NoSuchMethodException e) {
            extDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.thegirlsofgogogorgeous.android/files/");
        }
        File imgFile = new File(extDir, pathString);
        FileInputStream is = new FileInputStream(imgFile);

        // A missing file has already made the FileInputStream constructor throw
        // FileNotFoundException, which fetchBitmap logs and turns into null.
        long length = imgFile.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("The file is too big");
        }
        byte[] imgBytes = new byte[(int)length];
        
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked for, so the loop runs until the array is full or
        // read returns -1. For a 10,000-byte file, reads of 8192 and then 1808 bytes bring offset
        // to 10000 and stop the loop.
        while ((offset < imgBytes.length)
               && ((numRead = is.read(imgBytes, offset, imgBytes.length - offset)) >= 0)) {
            offset += numRead;
        }
        
        // A file that shrank after length() was taken ends early and is reported here rather than
        // returned with zero-filled trailing bytes.
        if (offset < imgBytes.length) {
            throw new IOException("The file was not completely read: " + imgFile.getName());
        }
        
        is.close();
        
        return imgBytes;
    }
    
    /**
     * The two references clear independently. The Bitmap can go as soon as nothing holds it; the
     * bytes stay until memory runs low.
     */
    private static class CacheEntry{
        public WeakReference<Bitmap> bitmap;
        public SoftReference<byte[]> rawImage;
    }
}
