/*
 * Tests of the screen for one wall post and its replies. setUp starts on the wall, waits for rows
 * and taps the newest post, id 12. openDetail builds FanWallDetail from the intent the caller
 * recorded and waits for reply rows. A reply is written in FanPostReplyActivity and stored on the
 * server under replies/12. It then shows in a fresh detail screen and raises the wall's reply
 * count.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.getJson;
import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class FanWallDetailTest {

	private ActivityController<MainActivity> main;
	private ListView wall;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		main = Screens.startOnRow(6);
		// The lookup runs inside the predicate and is assigned each round, because the list view
		// may not exist until the wall screen is built.
		settle(() -> (wall = (ListView) main.get().findViewById(R.id.fanwall_list)) != null && wall.getChildCount() > 0);
		wall.getChildAt(0).performClick(); // the newest post, 12
	}

	/** Opens the post screen the app asked for last. */
	private static ListActivity openDetail(Activity from) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(FanWallDetail.class.getName(), started.getComponent().getClassName());
		ListActivity detail = Robolectric.buildActivity(FanWallDetail.class, started).setup().get();
		settle(() -> detail.getListView().getChildCount() > 0);
		return detail;
	}

	@Test
	public void aPostOpensWithItsReplies() throws Exception {
		ListActivity detail = openDetail(main.get());

		assertEquals("Last day already? Not ready to go home", text(detail.getWindow().getDecorView(), R.id.status_text));
		// The adapter counts replies: two for post 12 before any test adds one.
		assertEquals(2, detail.getListView().getAdapter().getCount());
		assertEquals("Not ready either!", text(detail.getListView().getChildAt(0), R.id.status_text));
	}

	@Test
	public void aReplyIsStoredUnderThePostAndShownAfterReturn() throws Exception {
		Screens.linkFacebook();
		ListActivity detail = openDetail(main.get());
		detail.findViewById(R.id.post_button).performClick();
		// The reply screen is started for a result. Its intent is kept so the same request can be
		// answered once the reply screen finishes.
		Intent replyIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity reply = Robolectric.buildActivity(FanPostReplyActivity.class, replyIntent).setup().get();
		((EditText) reply.findViewById(R.id.fan_post_messege)).setText("Count me in, ça va");
		reply.findViewById(R.id.generic_button2).performClick();
		// Waits until the server's replies for post 12 contain the new text.
		settle(() -> getJson("comment/replies/12").toString().contains("Count me in, ça va"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // share menu: No Thanks
		assertTrue(reply.isFinishing());

		// Answering the reply request makes the detail screen start a new detail screen, which
		// openDetail builds. Its list must then reach three replies.
		shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_CANCELED, null);
		ListView replies = openDetail(detail).getListView();
		settle(() -> replies.getAdapter().getCount() == 3);
		// The third reply may sit below the visible rows, so the list is scrolled to position 2.
		// The child index is then taken relative to the first visible position: if position 1 is
		// first visible, child 1 holds reply 2.
		replies.setSelection(2);
		settle(() -> replies.getLastVisiblePosition() == 2);
		View added = replies.getChildAt(2 - replies.getFirstVisiblePosition());
		assertEquals("Count me in, ça va", text(added, R.id.status_text));
		assertEquals("Ann Fan", text(added, R.id.status_user_name_text));
		main.pause().resume(); // back on the wall
		// The wall's reply count for post 12 goes from "2" to "3".
		settle(() -> wall.getChildCount() > 0 && text(wall.getChildAt(0), R.id.reply).equals("3"));
	}

	@Test
	public void aReplyTheServerDoesNotGetIsReported() throws Exception {
		Screens.linkFacebook();
		ListActivity detail = openDetail(main.get());
		detail.findViewById(R.id.post_button).performClick();
		Activity reply = Robolectric.buildActivity(FanPostReplyActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		// The server stops after the reply screen opens, so only the send fails.
		FestivalServer.stop(); // the network is down
		((EditText) reply.findViewById(R.id.fan_post_messege)).setText("Anyone there?");
		reply.findViewById(R.id.generic_button2).performClick();

		settle(() -> "Reply failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
