package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@After
	public void tearDown() {
		FestivalServer.start();
	}

	@Test
	public void showsTheServersAboutText() throws Exception {
		Fragment info = Screens.openRow(13);
		WebView page = (WebView) info.getView().findViewById(R.id.my_webview);
		Screens.until(() -> shadowOf(page).getLastLoadData() != null);

		assertTrue(shadowOf(page).getLastLoadData().data.contains("Visit the info tent next to gate B."));
	}

	@Test
	public void offlineShowsTheBundledAboutText() throws Exception {
		FestivalServer.stop();
		Fragment info = Screens.openRow(13);
		TextView text = (TextView) info.getView().findViewById(R.id.textView1);
		Screens.until(() -> text.getText().length() > 0);

		assertEquals(View.GONE, info.getView().findViewById(R.id.my_webview).getVisibility());
		assertTrue(text.getText().toString().startsWith("About the festival"));
	}
}
