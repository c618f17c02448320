/*
 * Starts the stub server and checks that drawer row 10 shows a web view whose last loaded address
 * is the local server's facebook page on port 8099.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelnelio.wtf2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

	@Test
	public void facebookRowLoadsTheServersFacebookPage() throws Exception {
		Screens.serverUp();
		WebView page = (WebView) Screens.startOnRow(10).get().findViewById(R.id.my_webview);

		assertEquals("http://localhost:8099/client/facebook/", shadowOf(page).getLastLoadedUrl());
	}
}
