/*
 * Tests the media screen's video list and detail, and the photo grid and gallery. It also covers
 * UMFImageView's thumbnail-to-full switching and a couple of empty-input cases for the gallery
 * widgets. Screens opens the drawer row and polls the main looper with until. The gallery test
 * drives its own animation one looper task at a time through frames, because the gallery reposts a
 * runnable each frame. swipeLeft builds a synthetic drag out of raw MotionEvents.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.get;
import static com.pelnelio.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.model.ImageItem;
import com.pelnelio.wtf2015.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.dorronia.eric.android.remoteimageview.RemoteBitmapManager;
import org.dorronia.eric.android.widget.ZoomableGallery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void videoRowOpensTheDetailAndThePictureHandsOverTheStream() throws Exception {
		// Drawer row 6 is index 5, "MEDIA".
		Fragment media = Screens.openRow(6);
		TableLayout rows = (TableLayout) media.getView().findViewById(R.id.myeventTableLayout);
		// The table is filled asynchronously, so the test waits for its three children before
		// reading the row at index 1.
		until(() -> rows.getChildCount() == 3);
		assertEquals("Festival aftermovie 2014", ((TextView) rows.getChildAt(1).findViewById(R.id.video_name)).getText().toString());

		rows.getChildAt(1).performClick();
		// The detail activity is built from the intent that the row click recorded.
		Activity detail = Robolectric.buildActivity(VideoDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Festival aftermovie 2014", Screens.text(detail.getWindow().getDecorView(), R.id.video_detail_title));
		assertEquals("2014", Screens.text(detail.getWindow().getDecorView(), R.id.video_detail_date));
		assertEquals("Three days of music, mud and sunshine in three minutes.", Screens.text(detail.getWindow().getDecorView(), R.id.video_description));

		detail.findViewById(R.id.video_detail_image).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		// Tapping the picture hands the video's URL to any viewer through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Screens.BASE + "files/tone2.wav", play.getDataString());
	}

	@Test
	public void photoOpensTheGalleryOnItAndASwipeShowsTheNextPhoto() throws Exception {
		Fragment media = Screens.openRow(6);
		// button_two switches the screen from videos to the photo grid.
		media.getView().findViewById(R.id.button_two).performClick();
		GridView grid = (GridView) media.getView().findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());

		grid.performItemClick(null, 1, 1);
		// The controller is kept so the gallery can be taken through pause, stop and destroy at
		// the end.
		ActivityController<PhotoGalleryActivity> screen = Robolectric.buildActivity(PhotoGalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Activity gallery = screen.get();
		ZoomableGallery pages = (ZoomableGallery) gallery.findViewById(R.id.gallery);
		// The gallery opens on the tapped photo, position 1.
		assertEquals("Crowd at the River Tent", ((ImageItem) pages.getSelectedItem()).getCaption());

		swipeLeft(pages);
		// Frames run until the server reports a view_count of 1 for getallcounts/image/3.
		frames(() -> get("getallcounts/image/3").contains("\"view_count\":\"1\""));
		assertEquals(2, pages.getSelectedItemPosition()); // and the server counted its view
		assertEquals("Lanterns in the Forest Arena", ((ImageItem) pages.getSelectedItem()).getCaption());

		// closing the gallery ends its selection poll
		Field f = PhotoGalleryActivity.class.getDeclaredField("mHandler");
		// mHandler is private, so reflection reads it.
		f.setAccessible(true);
		screen.pause().stop().destroy();
		assertFalse(((Handler) f.get(gallery)).hasMessagesOrCallbacks());
	}

	@Test
	public void aPhotoFetchShowsTheSpinnerAndALateThumbnailLeavesTheFullPhoto() throws Exception {
		// The spinner starts hidden, so VISIBLE after construction shows the view turned it on for
		// the thumbnail fetch.
		ProgressBar spinner = new ProgressBar(app);
		spinner.setVisibility(View.GONE);
		String thumb = Screens.BASE + "files/photo4_thumb.png?spinner", full = Screens.BASE + "files/photo4.png?spinner";
		UMFImageView cell = new UMFImageView(app, thumb, full, true, spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The view's tag equals the thumbnail URL once that image has loaded.
		until(() -> thumb.equals(cell.getTag()));
		// Hidden again to see whether switchToFull shows it once more for the full photo.
		spinner.setVisibility(View.GONE);
		cell.switchToFull();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		until(cell::isFullImage);

		// a view switched to the full photo, now cached, while its thumbnail is still on its way
		String late = Screens.BASE + "files/photo5_thumb.png?late";
		// This view shares the full photo that is now loaded, while its thumbnail is still being
		// fetched.
		UMFImageView page = new UMFImageView(app, late, full, true, spinner);
		// switchToFull returns true here, with the full photo already available.
		assertTrue(page.switchToFull());
		until(() -> RemoteBitmapManager.isUrlCached(late));
		Screens.settle();
		// Once the late thumbnail has arrived, the view still shows the full photo.
		assertTrue(page.isFullImage());
	}

	@Test
	public void aDragOnAGalleryWithNothingSelectedAndAClearedPhotoCrashNothing() {
		ZoomableGallery empty = new ZoomableGallery(app);
		// A bare Activity holds the gallery so it is attached to a window before the drag.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(empty);
		shadowOf(Looper.getMainLooper()).idle();
		// With no adapter nothing is selected, and the drag must not throw.
		swipeLeft(empty);
		assertEquals(null, empty.getSelectedView());

		ZoomableGogoImageView photo = new ZoomableGogoImageView(app, Screens.BASE + "files/photo5_thumb.png", Screens.BASE + "files/photo5.png");
		// Clearing the drawable with null must leave the view empty without error.
		photo.setImageDrawable(null);
		assertEquals(null, photo.getDrawable());
	}

	/** The gallery animates with a runnable that posts itself each frame: run it frame by frame. */
	private static void frames(BooleanSupplier done) throws InterruptedException {
		// At most 600 frames of 16 ms, about 9.6 s of looper clock. Each frame runs one queued
		// task, and the 5 ms sleep lets worker threads such as the view-count request make
		// progress.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
	}

	/** A finger dragged from right to left across most of the photo, then lifted at rest. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// The drag runs along the vertical middle from 80% to 20% of the width. For a 1000 px view
		// that is 800 to 200.
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 20 ms apart, each a tenth of the way. At 1000 px that is 60 px per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		// Holding at the end point until 600 ms means the lift follows no recent motion, so it
		// carries no fling velocity.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, to, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, to, y, 0));
	}
}
