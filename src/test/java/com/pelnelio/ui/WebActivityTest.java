/*
 * Checks that WebActivity shows its TITLE extra in the header and loads its LINK extra into the
 * web_engine WebView.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsTheGivenAddressUnderTheGivenTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("LINK", Screens.BASE + "pages/travel").putExtra("TITLE", "GETTING THERE");
		Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

		assertEquals("GETTING THERE", ((TextView) web.findViewById(R.id.txtname)).getText().toString());
		// The shadow records the last URL passed to loadUrl, so no page has to be fetched.
		assertEquals(Screens.BASE + "pages/travel", shadowOf((WebView) web.findViewById(R.id.web_engine)).getLastLoadedUrl());
	}
}
