/*
 * Robolectric tests of the photo upload screen, which is started with a bitmap in its IMAGE extra.
 * The first test uploads to the default URL, then opens the media row's photo grid to find the new
 * caption. The second test points the URL extra at a port with no listener and checks that the
 * screen stays open and shows the failure toast.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.pelnelio.model.ImageItem;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void photoWithCaptionReachesThePhotoSetAndShowsInTheGrid() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 120, 40));
		// as FanPostActivity starts it once a photo is taken or picked
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class).putExtra("IMAGE", photo);
		Activity upload = Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
		((EditText) upload.findViewById(R.id.caption)).setText("Café tent at dawn");
		upload.findViewById(R.id.uploadbutton).performClick();
		// Waits for the screen to finish once the upload has completed.
		Screens.until(upload::isFinishing);
		assertTrue(upload.isFinishing());

		Fragment media = Screens.openRow(6);
		// button_two is clicked to bring up the grid read below; its adapter is set later, hence
		// the wait.
		media.getView().findViewById(R.id.button_two).performClick();
		GridView grid = (GridView) media.getView().findViewById(R.id.gridview);
		Screens.until(() -> grid.getAdapter() != null);
		// The server's photo set now holds 6 items, and the uploaded photo is last, at index 5,
		// with its accented caption intact.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("Café tent at dawn", ((ImageItem) grid.getAdapter().getItem(5)).getCaption());
	}

	@Test
	public void aFailedUploadSaysSoAndKeepsThePhotoOnScreen() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// a server that cannot be reached: nothing listens on port 1
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class).putExtra("IMAGE", photo)
				.putExtra("URL", "http://localhost:1/upload");
		Activity upload = Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
		upload.findViewById(R.id.uploadbutton).performClick();
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// On failure the screen stays open, still holding its photo.
		assertFalse(upload.isFinishing());
		assertEquals("Upload failed. Please check your data connection and try again", ShadowToast.getTextOfLatestToast());
	}
}
