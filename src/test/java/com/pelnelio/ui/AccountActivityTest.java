/*
 * Tests the login buttons on AccountActivity. Twitter login starts TwitterOAuthActivity. With a
 * token in place the button shows the logout icon, and confirming the dialog clears the token and
 * restores the login icon. For Facebook, the button starts the SDK's login activity for a result,
 * and a cancelled result is passed on to the registered SessionEvents auth listeners.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.pelnelio.TestSupport;
import com.pelnelio.facebook.SessionEvents;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.twitter.TwitterOAuthActivity;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	private ActivityController<AccountActivity> controller;
	private AccountActivity account;

	@Before
	public void setUp() throws Exception {
		TestSupport.serverUp();
		// The Twitter state is shared across screens, so it is cleared here to make each test
		// start logged out.
		TwitterApp.resetTwitter();
		controller = Robolectric.buildActivity(AccountActivity.class).setup();
		account = controller.get();
	}

	@Test
	public void twitterButtonLogsInAndOut() {
		ImageView twitter = (ImageView) account.findViewById(R.id.twitter_login);
		twitter.performClick();
		assertEquals(TwitterOAuthActivity.class.getName(), shadowOf(account.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The test relies on getTwitter returning the instance the screen reads, so setting a
		// token here counts as a completed login.
		TwitterApp.getTwitter(account, "", "").setAccessToken(new AccessToken("2001-stubaccesstoken", "stubaccesssecret"));
		// The icon is only chosen again when the screen resumes, hence the pause and resume.
		controller.pause().resume();
		assertEquals(R.drawable.twitter_out, shadowOf(twitter.getDrawable()).getCreatedFromResId());
		twitter.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout work is posted to the main looper, so the queue is run before the checks
		// below.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(TwitterApp.getTwitter(account, "", "").hasAccessToken());
		assertEquals(R.drawable.twitter_button, shadowOf(twitter.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void facebookButtonRunsTheSdkLoginAndHandsItsResultBack() {
		final List<String> heard = new ArrayList<String>();
		SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
			public void onAuthSucceed() {
				heard.add("success");
			}

			public void onAuthFail(String error) {
				heard.add(error);
			}
		});
		account.findViewById(R.id.facebook_button).performClick();
		IntentForResult login = shadowOf(account).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());

		// Feeding back a cancelled result takes the same path as the user backing out of the SDK
		// login.
		shadowOf(account).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		// The listener records each call, so exactly one failure with this message must have been
		// heard.
		assertEquals("[Action Canceled]", heard.toString());
	}
}
