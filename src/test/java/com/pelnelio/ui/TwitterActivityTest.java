/*
 * Robolectric tests of the Twitter timeline screen on menu row 9, served by the local server.
 * openTwitterRow starts the app on that row and polls until the tweet table exists and has rows.
 * The first test reads the header and the timeline. The second links Twitter first, then drives
 * follow, retweet, favourite, reply and compose.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

	private MainActivity main;
	private ViewGroup tweets;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	private void openTwitterRow() throws Exception {
		main = Screens.startOnRow(9).get();
		// The assignment inside the lambda keeps the table in the field once it is found; on early
		// rounds the view can be missing or empty, hence both checks.
		settle(() -> (tweets = (ViewGroup) main.findViewById(R.id.twiTable)) != null && tweets.getChildCount() > 0);
	}

	@Test
	public void festivalTimelineAndHeaderAreShown() throws Exception {
		openTwitterRow();

		assertEquals(5, tweets.getChildCount());
		assertEquals("Westbank Tides Festival", text(main.getWindow().getDecorView(), R.id.name));
		assertEquals("15230", text(main.getWindow().getDecorView(), R.id.follower_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.twitter_verified).getVisibility());
		assertEquals("@wtfestival", text(tweets.getChildAt(0), R.id.status_user_screenname_text));
		// getIdentifier returns 0 when no resource by that name exists, so this holds only if the
		// package has no twitter_access_token string.
		assertEquals(0, main.getResources().getIdentifier("twitter_access_token", "string", main.getPackageName())); // no account's token
	}

	@Test
	public void followRetweetFavouriteReplyAndCompose() throws Exception {
		Screens.linkTwitter();
		openTwitterRow();
		View row = tweets.getChildAt(0);

		main.findViewById(R.id.follow_button).performClick();
		// Each action ends in a toast, and waiting for its exact text before the next click keeps
		// one action's toast from being taken for another's.
		settle(() -> "You are now following wtfestival on Twitter".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.retwitt_button).performClick();
		settle(() -> "Successfully Retweeted".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.favorite_button).performClick();
		settle(() -> "Successfully Favorited".equals(ShadowToast.getTextOfLatestToast()));

		row.findViewById(R.id.reply_button).performClick();
		Intent reply = shadowOf(main).getNextStartedActivity();
		assertEquals(TwitterShare.class.getName(), reply.getComponent().getClassName());
		// A reply starts the composer with the author's handle and a colon already filled in.
		assertEquals("@wtfestival: ", reply.getStringExtra("MESSEGE"));
		main.findViewById(R.id.tweet_button).performClick();
		assertEquals(TweetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
