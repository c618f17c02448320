package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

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
		FestivalServer.start();
	}

	private static ImageView openMap() throws Exception {
		ImageView map = (ImageView) Screens.openRow(4).getView().findViewById(R.id.imagemap);
		Screens.until(() -> map.getDrawable() instanceof BitmapDrawable);
		return map;
	}

	@Test
	public void showsTheServersMapAndOfflineTheLastOne() throws Exception {
		ImageView map = openMap();
		int[] size = { map.getDrawable().getIntrinsicWidth(), map.getDrawable().getIntrinsicHeight() };
		String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("MAPIMAGEURL", null);
		assertEquals(Screens.BASE + "files/map.png", cached);

		FestivalServer.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ImageView offline = openMap();
		assertEquals(size[0], offline.getDrawable().getIntrinsicWidth());
		assertEquals(size[1], offline.getDrawable().getIntrinsicHeight());
	}
}
