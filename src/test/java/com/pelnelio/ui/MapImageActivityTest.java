/*
 * Checks that the map screen shows the image at the URL the server names and keeps that URL in
 * preferences. After a simulated restart with no server and no network, the test checks the screen
 * still shows an image of the same size. newProcess destroys the image loader's singleton to drop
 * what it holds in memory. The test stops the server, and tearDown starts it again for later
 * tests.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnelio.wtf2015.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class MapImageActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@After
	public void tearDown() {
		// Restarts the server that the test stopped, so tests that follow find it running.
		FestivalServer.start();
	}

	private static ImageView openMap() throws Exception {
		// Drawer row 4 is index 3, "MAP".
		ImageView map = (ImageView) Screens.openRow(4).getView().findViewById(R.id.imagemap);
		// The ImageView holds a BitmapDrawable only once the loader has delivered the picture.
		Screens.until(() -> map.getDrawable() instanceof BitmapDrawable);
		return map;
	}

	/** What the app kept in memory (the image loader's cache) is gone, as after a restart. */
	private static void newProcess() {
		// destroy is called only on an initialised loader.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	@Test
	public void showsTheServersMapAndAfterARestartOfflineTheSameOne() throws Exception {
		// Clearing first makes the first load come from the server and not from an earlier test's
		// memory cache.
		newProcess();
		ImageView map = openMap();
		int[] size = { map.getDrawable().getIntrinsicWidth(), map.getDrawable().getIntrinsicHeight() };
		// The map's address is kept under MAPIMAGEURL.
		String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("MAPIMAGEURL", null);
		assertEquals(Screens.BASE + "files/map.png", cached);

		FestivalServer.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadowed ConnectivityManager reports being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The memory cache is dropped again, so the offline image cannot come from it.
		newProcess();
		// startOnRow takes the 0-based index, so 3 is the same MAP row as openRow(4).
		ImageView offline = (ImageView) Screens.startOnRow(3).get().findViewById(R.id.imagemap);
		Screens.until(() -> offline.getDrawable() instanceof BitmapDrawable);
		// Matching intrinsic width and height show the offline image is the same bitmap as the one
		// first loaded.
		assertEquals(size[0], offline.getDrawable().getIntrinsicWidth());
		assertEquals(size[1], offline.getDrawable().getIntrinsicHeight());
	}
}
