package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.get;
import static com.pelnelio.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.model.ImageItem;
import com.pelnelio.wtf2015.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.dorronia.eric.android.widget.ZoomableGallery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Fragment media = Screens.openRow(6);
		TableLayout rows = (TableLayout) media.getView().findViewById(R.id.myeventTableLayout);
		until(() -> rows.getChildCount() == 3);
		assertEquals("Festival aftermovie 2014", ((TextView) rows.getChildAt(1).findViewById(R.id.video_name)).getText().toString());

		rows.getChildAt(1).performClick();
		Activity detail = Robolectric.buildActivity(VideoDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Festival aftermovie 2014", Screens.text(detail.getWindow().getDecorView(), R.id.video_detail_title));
		assertEquals("2014", Screens.text(detail.getWindow().getDecorView(), R.id.video_detail_date));
		assertEquals("Three days of music, mud and sunshine in three minutes.", Screens.text(detail.getWindow().getDecorView(), R.id.video_description));

		detail.findViewById(R.id.video_detail_image).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Screens.BASE + "files/tone2.wav", play.getDataString());
	}

	@Test
	public void photoOpensTheGalleryOnItAndASwipeShowsTheNextPhoto() throws Exception {
		Fragment media = Screens.openRow(6);
		media.getView().findViewById(R.id.button_two).performClick();
		GridView grid = (GridView) media.getView().findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());

		grid.performItemClick(null, 1, 1);
		Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ZoomableGallery pages = (ZoomableGallery) gallery.findViewById(R.id.gallery);
		assertEquals("Crowd at the River Tent", ((ImageItem) pages.getSelectedItem()).getCaption());

		swipeLeft(pages);
		frames(() -> get("getallcounts/image/3").contains("\"view_count\":\"1\""));
		assertEquals(2, pages.getSelectedItemPosition()); // and the server counted its view
		assertEquals("Lanterns in the Forest Arena", ((ImageItem) pages.getSelectedItem()).getCaption());
	}

	/** The gallery animates with a runnable that posts itself each frame: run it frame by frame. */
	private static void frames(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
	}

	/** A finger dragged from right to left across most of the photo, then lifted at rest. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, to, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, to, y, 0));
	}
}
