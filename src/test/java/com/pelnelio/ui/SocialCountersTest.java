/*
 * Robolectric tests of the share, like, comment and view counters on the video, track and photo
 * detail screens, backed by the local server that Screens.serverUp starts. setUp fetches each
 * media list with WSClient and opens the first item on each screen, so every test begins with all
 * three screens built. Tests click buttons and feed back the results of the activities those
 * clicks start. They then poll the four counter views through showsCounts until the expected
 * totals appear.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.getJson;
import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import java.util.ArrayList;

import com.facebook.widget.WebDialog;
import com.pelnelio.model.UrlList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Counters, shares and comments of a video (VideoDetail), a track (PlayMusicActivity1) and a photo (PhotoGalleryActivity). */
@RunWith(RobolectricTestRunner.class)
public class SocialCountersTest {

	/**
	 * The video screen is kept as a controller, not only as an activity, so the comment test can
	 * pause and resume it.
	 */
	private ActivityController<VideoDetail> videoScreen;
	private Activity video, track, photo;

	/** Opens the first video, track and photo with the lists and extras the media and music screens give. */
	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		UrlList urls = UrlList.getInstance();
		// Position 0 selects the first item of each list. The extra names differ per screen:
		// VIDEOS, TRACKS and IMAGES.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetail.class).putExtra("VIDEO_POSITION", 0)
				.putExtra("VIDEOS", WSClient.connectToWebService(new ArrayList<>(), urls.getVideoUrl()));
		videoScreen = Robolectric.buildActivity(VideoDetail.class, i).setup();
		video = videoScreen.get();
		i = new Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity1.class).putExtra("TRACK_POSITION", 0)
				.putExtra("TRACKS", WSClient.connectToWebService(new ArrayList<>(), urls.getMusicUrl()));
		track = Robolectric.buildActivity(PlayMusicActivity1.class, i).setup().get();
		i = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putExtra("POSITION", 0)
				.putExtra("IMAGES", WSClient.connectToWebService(new ArrayList<>(), urls.getImagesUrl()));
		photo = Robolectric.buildActivity(PhotoGalleryActivity.class, i).setup().get();
	}

	/** Waits until the screen shows the share, like, comment and view counts given. */
	private static void showsCounts(Activity a, String expected) throws Exception {
		View v = a.getWindow().getDecorView();
		int[] id = { R.id.share_count, R.id.like_count, R.id.comment_count, R.id.view_count };
		// The four counts are joined with slashes in share/like/comment/view order, so
		// "3/14/2/121" means 3 shares, 14 likes, 2 comments and 121 views; settle retries until
		// the text matches.
		settle(() -> expected.equals(text(v, id[0]) + "/" + text(v, id[1]) + "/" + text(v, id[2]) + "/" + text(v, id[3])));
	}

	/** Taps the share button and the menu row given. */
	private static void share(Activity a, int row) {
		a.findViewById(R.id.share_button1).performClick();
		// The share button opens a list dialog, and row is an index into it; the same index means
		// a different route on each screen, as the comments at each call show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	@Test
	public void openingSendsAViewAndShowsTheCountsAndLikeRaisesLikes() throws Exception {
		showsCounts(video, "3/14/2/121");
		showsCounts(track, "6/31/1/231");
		showsCounts(photo, "2/11/0/61");

		for (Activity a : new Activity[] { video, track, photo })
			a.findViewById(R.id.like_button).performClick();

		// One like click per screen raises only the like count, by one each: 14 to 15, 31 to 32
		// and 11 to 12.
		showsCounts(video, "3/15/2/121");
		showsCounts(track, "6/32/1/231");
		showsCounts(photo, "2/12/0/61");
	}

	@Test
	public void sharesReachTwitterOrFacebookAndCountOnce() throws Exception {
		// Twitter is linked before sharing, because the Twitter share rows below are expected to
		// start the tweet composer.
		Screens.linkTwitter();
		showsCounts(video, "3/14/2/121");

		share(video, 1); // Share on Twitter
		Intent tweet = shadowOf(video).getNextStartedActivityForResult().intent;
		assertEquals(TwitterShare.class.getName(), tweet.getComponent().getClassName());
		assertEquals("http://localhost:8099/client/files/tone1.wav", tweet.getStringExtra("MESSEGE"));
		// Even a cancelled composer result raises the share count from 3 to 4, so the count
		// follows the return from the composer, not a posted tweet.
		shadowOf(video).receiveResult(tweet, Activity.RESULT_CANCELED, null);
		showsCounts(video, "4/14/2/121");

		share(track, 1); // Share via Twitter
		tweet = shadowOf(track).getNextStartedActivityForResult().intent;
		// The track's message wraps the file URL in a sentence, while the video's message is the
		// bare URL.
		assertTrue(tweet.getStringExtra("MESSEGE").startsWith("I like the song \"http://localhost:8099/client/files/tone1.wav\""));
		shadowOf(track).receiveResult(tweet, Activity.RESULT_CANCELED, null);
		showsCounts(track, "7/31/1/231");

		share(photo, 2); // Share via Email
		Intent mail = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		shadowOf(photo).receiveResult(mail, Activity.RESULT_CANCELED, null);
		// The email chooser, also returned as cancelled, raises the photo's shares from 2 to 3.
		showsCounts(photo, "3/11/0/61");

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as installed
		share(video, 0); // Share on Facebook
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		// The server's own count must still be 4, the value after the earlier Twitter share, so
		// the Facebook tap added no share by itself.
		assertEquals("4", getJson("getallcounts/video/1").getString("share_count"));
	}

	@Test
	public void aPhotoSharedToTwitterIsTweetedAndCountedOnceAndToFacebookReachesItsDialog() throws Exception {
		Screens.linkTwitter();
		showsCounts(photo, "2/11/0/61");

		share(photo, 1); // Share via Twitter
		Intent tweet = shadowOf(photo).getNextStartedActivityForResult().intent;
		Activity composer = Robolectric.buildActivity(TwitterShare.class, tweet).setup().get();
		// The composer is pre-filled with the photo caption, then a space, then the photo's file
		// URL.
		assertEquals("Main Stage at sunset http://localhost:8099/client/files/photo1.png", text(composer.getWindow().getDecorView(), R.id.tweet_contents));
		composer.findViewById(R.id.post_button).performClick();
		// Posting completes asynchronously, so settle waits for the composer to finish before its
		// toast and result code are read.
		settle(composer::isFinishing);
		assertEquals("Posted to Twitter", ShadowToast.getTextOfLatestToast());
		// The composer's own result code is passed back, and the share count rises by one, from 2
		// to 3.
		shadowOf(photo).receiveResult(tweet, shadowOf(composer).getResultCode(), null);
		showsCounts(photo, "3/11/0/61");

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as installed
		share(photo, 0); // Share via Facebook
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
	}

	@Test
	public void videoCommentsAreListedAndANewOneIsPosted() throws Exception {
		Screens.linkFacebook();
		TableLayout table = (TableLayout) video.findViewById(R.id.myTableLayout);
		// The video starts with two comments from the server.
		settle(() -> table.getChildCount() == 2);

		video.findViewById(R.id.comment_button).performClick();
		Intent open = shadowOf(video).getNextStartedActivityForResult().intent;
		Activity post = Robolectric.buildActivity(FanPostActivity.class, open).setup().get();
		((EditText) post.findViewById(R.id.fan_post_messege)).setText("Best set of the year");
		post.findViewById(R.id.title_info_button).performClick();
		// Posting finishes the form at once. Its result is then delivered as cancelled, yet the
		// comment count still moves from 2 to 3.
		assertTrue(post.isFinishing());
		shadowOf(video).receiveResult(open, Activity.RESULT_CANCELED, null);
		showsCounts(video, "3/14/3/121");
		// After the pause and resume, the table is expected to grow to three rows, with the new
		// comment first and signed with the linked Facebook name.
		videoScreen.pause().resume();

		settle(() -> table.getChildCount() == 3);
		assertEquals("Best set of the year", text(table.getChildAt(0), R.id.comment));
		assertEquals("Ann Fan", text(table.getChildAt(0), R.id.name));
	}
}
