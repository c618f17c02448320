/*
 * Checks that menu row 5 opens a fragment titled TICKETS whose WebView has loaded the tickets page
 * under Screens.BASE.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void ticketsRowShowsTheServersTicketPage() throws Exception {
		Fragment tickets = Screens.openRow(5);

		assertEquals("TICKETS", ((TextView) tickets.getView().findViewById(R.id.txtname)).getText().toString());
		WebView page = (WebView) tickets.getView().findViewById(R.id.my_webview);
		// The shadow records the last URL passed to loadUrl, so the exact address is checked
		// without fetching a page.
		assertEquals(Screens.BASE + "tickets/", shadowOf(page).getLastLoadedUrl());
	}
}
