/*
 * Tests of LinkActivity, the links list opened from Info's links button. Its rows come from the
 * server's links list, and tapping a row opens that link's address with a view intent. The second
 * test points the links address at a socket that never answers, to check that destroying the
 * screen mid-download dismisses its progress dialog.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.model.UrlList;
import com.pelnelio.wtf2015.R;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	/**
	 * The application records intents started from the Info fragment, which are not tied to one
	 * activity's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void infosLinksButtonListsTheServersLinksAndARowOpensItsAddress() throws Exception {
		Screens.openRow(13).getView().findViewById(R.id.links_button).performClick();
		Intent start = shadowOf(app).getNextStartedActivity();
		// The intent is resolved through the package manager and must land on LinkActivity.
		assertEquals(LinkActivity.class.getName(), app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
		Activity links = Robolectric.buildActivity(LinkActivity.class, start).setup().get();
		TableLayout rows = (TableLayout) links.findViewById(R.id.myeventTableLayout);
		// Waits until three child rows exist; child 1 must be named "Getting there".
		Screens.until(() -> rows.getChildCount() == 3);
		assertEquals("Getting there", ((TextView) rows.getChildAt(1).findViewById(R.id.link_name)).getText().toString());

		rows.getChildAt(1).performClick();
		Intent open = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The tapped row's address is BASE plus pages/travel.
		assertEquals(Screens.BASE + "pages/travel", open.getDataString());
	}

	@Test
	public void closingTheScreenDuringTheDownloadClosesItsDialog() throws Exception {
		// Port 0 lets the system pick a free port. The connection waits in the backlog because
		// accept is never called, so the download hangs.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the download and never answers
			// The address is set before the screen is built, so its download goes to the silent
			// socket.
			UrlList.getInstance().setLinksUrl("http://localhost:" + silent.getLocalPort() + "/links/");
			ActivityController<LinkActivity> links = Robolectric.buildActivity(LinkActivity.class).setup();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			links.pause().stop().destroy();
			// Destroying the screen while the download still hangs must dismiss the dialog that
			// was showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		Screens.settle();
	}
}
