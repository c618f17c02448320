/*
 * Tests the artist tweet screen opened from the headliner's Twitter button, using the Twitter
 * endpoints of the local server. With a user token set, the timeline loads, and follow, retweet
 * and favourite each give a toast. The tweet button starts TweetActivity, and reply opens
 * TwitterShare prefilled with the artist's handle; the posted reply is then read back from the
 * server. Without a user login the timeline still loads, but follow finishes the screen with a
 * result that sends Home to Settings.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class ArtistTwitterActivityTest {

	private MainActivity main;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		main = Screens.openApp();
	}

	/** Opens Neon Harbour's tweets from the artist screen's Twitter button. */
	private ArtistTwitterActivity showTweets() throws Exception {
		Screens.openHeadliner(main).findViewById(R.id.btnTwitter).performClick();
		// The artist screen starts the tweet screen for a result, and the same intent is kept to
		// hand that result back in the second test.
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		ArtistTwitterActivity tweets = Robolectric.buildActivity(ArtistTwitterActivity.class, opened).setup().get();
		// Loading is asynchronous, so settle rounds run until the timeline has a row, at most 50
		// rounds.
		for (int i = 0; i < 50 && ((LinearLayout) tweets.findViewById(R.id.twiTable)).getChildCount() == 0; i++)
			Screens.settle();
		return tweets;
	}

	private String tap(View button) throws Exception {
		button.performClick();
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++)
			Screens.settle();
		String text = ShadowToast.getTextOfLatestToast();
		// Toasts are cleared after each read so the next tap cannot pick up this toast.
		ShadowToast.reset();
		return text;
	}

	@Test
	public void timelineFromTheStandInWithFollowRetweetFavouriteAndReply() throws Exception {
		// Setting the token on the shared Twitter instance counts as a logged-in user for every
		// Twitter screen that follows.
		TwitterApp.getTwitter(main, "", "").setAccessToken(new AccessToken("2001-stubaccesstoken", "stubaccesssecret"));
		ArtistTwitterActivity tweets = showTweets();
		View newest = ((LinearLayout) tweets.findViewById(R.id.twiTable)).getChildAt(0);

		assertEquals("Neon Harbour", Screens.text(tweets.getWindow().getDecorView(), R.id.name));
		// The server's data for this artist holds two tweets.
		assertEquals("2", Screens.text(tweets.getWindow().getDecorView(), R.id.tweets_count));
		assertEquals("Soundcheck done. Tonight is going to be loud.", ((TextView) newest.findViewById(R.id.status_text)).getText().toString());
		assertEquals("You are now following neonharbour on Twitter", tap(tweets.findViewById(R.id.follow_button)));
		assertEquals("Successfully Retweeted", tap(newest.findViewById(R.id.retwitt_button)));
		assertEquals("Successfully Favorited", tap(newest.findViewById(R.id.favorite_button)));
		tweets.findViewById(R.id.tweet_button).performClick();
		assertEquals(TweetActivity.class.getName(), shadowOf(tweets).getNextStartedActivity().getComponent().getClassName());

		newest.findViewById(R.id.reply_button).performClick();
		Intent reply = shadowOf(tweets).getNextStartedActivity();
		assertEquals(TwitterShare.class.getName(), reply.getComponent().getClassName());
		TwitterShare share = Robolectric.buildActivity(TwitterShare.class, reply).setup().get();
		EditText content = (EditText) share.findViewById(R.id.tweet_contents);
		// A reply starts with the artist's handle, and the user's text is appended after it.
		assertEquals("@neonharbour: ", content.getText().toString());
		content.append("see you at the front");

		assertEquals("Posted to Twitter", tap(share.findViewById(R.id.post_button)));
		// The fan's timeline is fetched directly from the server on port 8099 to prove the post
		// reached it.
		InputStream fanTimeline = new URL("http://localhost:8099/twitter/1.1/statuses/user_timeline.json?screen_name=fan_robin").openStream();
		// The \A delimiter makes Scanner return the whole body as one token.
		assertTrue(new Scanner(fanTimeline, "UTF-8").useDelimiter("\\A").next().contains("\"text\":\"@neonharbour: see you at the front\""));
	}

	@Test
	public void withoutATwitterLoginFollowSendsTheUserToSettings() throws Exception {
		ArtistTwitterActivity tweets = showTweets();
		assertEquals("Neon Harbour", Screens.text(tweets.getWindow().getDecorView(), R.id.name)); // read with the festival's own token

		tweets.findViewById(R.id.follow_button).performClick();
		ShadowActivity shadow = shadowOf(tweets);
		// Without a user login, follow ends the tweet screen instead of following.
		assertTrue(tweets.isFinishing());
		// The finished screen's result code and data are delivered to Home as if the activity had
		// returned them itself.
		shadowOf(main).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
		Screens.settle();

		// Home reacts to that result by showing the settings screen, where the user can log in.
		assertTrue(Screens.shown(main) instanceof SettingsActivity);
	}
}
