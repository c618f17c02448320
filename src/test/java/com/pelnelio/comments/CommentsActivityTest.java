/*
 * Tests the comment screen reached the way a user reaches it: through the music player's comment
 * button for the first track. setUp starts the server, links Facebook, fetches the track list from
 * the music URL, launches PlayMusicActivity1 on track 0 and builds CommentsActivity from the
 * intent the player started for a result. The tests then post a comment, reply to one and share
 * the reply on Twitter, and post a reply while the server is down. Checks are made on the screen
 * and also on the server's own JSON, so a post must really reach the server to pass.
 */
package com.pelnelio.comments;

import static com.pelnelio.ui.Screens.getJson;
import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import com.pelnelio.model.MusicItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.ui.FanPostActivity;
import com.pelnelio.ui.PlayMusicActivity1;
import com.pelnelio.ui.Screens;
import com.pelnelio.ui.TwitterShare;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	private ActivityController<CommentsActivity> comments;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		Screens.linkFacebook();
		// the music screen's first track, then its comment button
		ArrayList<MusicItem> tracks = WSClient.connectToWebService(new ArrayList<MusicItem>(), UrlList.getInstance().getMusicUrl());
		Activity player = Robolectric.buildActivity(PlayMusicActivity1.class, new Intent(RuntimeEnvironment.getApplication(),
				PlayMusicActivity1.class).putExtra("TRACK_POSITION", 0).putParcelableArrayListExtra("TRACKS", tracks)).setup().get();
		player.findViewById(R.id.comment_button).performClick();
		comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(player).getNextStartedActivityForResult().intent).setup();
		list = (ListView) comments.get().findViewById(R.id.comments_list);
		// The comments arrive from the server asynchronously, so the test waits until the list has
		// at least one row.
		settle(() -> list.getChildCount() > 0);
	}

	@Test
	public void trackCommentsAreListedAndANewOneIsPosted() throws Exception {
		assertEquals("This track is my summer anthem", text(list.getChildAt(0), R.id.status_text));

		comments.get().findViewById(R.id.post_button).performClick();
		Activity post = Robolectric.buildActivity(FanPostActivity.class, shadowOf(comments.get()).getNextStartedActivity()).setup().get();
		((EditText) post.findViewById(R.id.fan_post_messege)).setText("On repeat all weekend");
		post.findViewById(R.id.title_info_button).performClick();
		assertTrue(post.isFinishing());
		// Pausing and resuming the comment screen is what makes it fetch the list again after the
		// post screen closes.
		comments.pause().resume();

		// Two rows are expected: the comment already on the server for this track and the new one.
		settle(() -> list.getAdapter().getCount() == 2);
		// The new comment is listed first, above the one that was there before.
		assertEquals("On repeat all weekend", text(list.getChildAt(0), R.id.status_text));
		assertEquals("Ann Fan", text(list.getChildAt(0), R.id.status_user_name_text));
		// The server's count for music item 1 confirms the comment was stored there and not only
		// shown.
		assertEquals("2", getJson("getallcounts/music/1").getString("comment_count"));
	}

	@Test
	public void aCommentIsRepliedToAndTheReplyTweeted() throws Exception {
		// A stored Facebook session is needed here because the reply screen offers sharing only
		// after a successful post.
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", 0).edit()
				.putString("access_token", "fb-token").putLong("expires_in", 0).commit(); // 0: never expires
		Screens.linkTwitter();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity reply = Robolectric.buildActivity(CommentsPostReplyActivity.class,
				shadowOf(comments.get()).getNextStartedActivity()).setup().get();
		((EditText) reply.findViewById(R.id.fan_post_messege)).setText("Mine too, señor");
		reply.findViewById(R.id.fan_post_button).performClick();
		// Two conditions are needed: the reply is stored on the server for comment 19, and the
		// progress dialog has been replaced by the next dialog.
		settle(() -> getJson("comment/replies/19").toString().contains("Mine too, señor")
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // posted, then the share menu

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // share menu: Twitter
		// The reply screen starts TwitterShare with the reply text already filled in, which the
		// next line checks.
		Activity share = Robolectric.buildActivity(TwitterShare.class, shadowOf(reply).getNextStartedActivity()).setup().get();
		assertEquals("Mine too, señor", ((EditText) share.findViewById(R.id.tweet_contents)).getText().toString());
		share.findViewById(R.id.post_button).performClick();
		settle(() -> "Posted to Twitter".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReplyTheServerDoesNotGetIsReportedAndNotShared() throws Exception {
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity reply = Robolectric.buildActivity(CommentsPostReplyActivity.class,
				shadowOf(comments.get()).getNextStartedActivity()).setup().get();
		// The server is stopped only after the reply screen is open, so just the post itself
		// fails.
		FestivalServer.stop(); // the network is down
		((EditText) reply.findViewById(R.id.fan_post_messege)).setText("Anyone there?");
		reply.findViewById(R.id.fan_post_button).performClick();

		settle(() -> "Reply failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog remains the latest dialog, which shows that no share menu opened
		// after the failure.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no share menu
	}
}
