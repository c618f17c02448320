/*
 * Robolectric tests of writing a fan wall post. Each test starts the stub server and the app on
 * drawer row 6, taps the wall's post button and builds the post screen from the intent the wall
 * started. Success is checked twice: in the server's messages JSON, and on the wall list once the
 * main activity is paused and resumed. Failure paths check the toast or alert the post screen
 * shows, and a user with no linked account is sent to settings instead.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.getJson;
import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;

import com.facebook.widget.WebDialog;

import com.pelnelio.wtf2015.R;

import stubserver.FestivalServer;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class FanPostActivityTest {

	/**
	 * Controller for the main activity started in setUp. Tests keep it so they can pause and
	 * resume it, which brings the wall back after the post screen.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		main = Screens.startOnRow(6);
	}

	/**
	 * Reads the server's messages endpoint and returns entry 0 of its comments array, which the
	 * tests treat as the newest post.
	 */
	private static JSONObject newestWallPost() throws Exception {
		return getJson("messages/").getJSONArray("comments").getJSONObject(0);
	}

	/** Taps the wall's post button and opens the post screen it asks for. */
	private Activity openPostScreen() {
		main.get().findViewById(R.id.post_button).performClick();
		// Robolectric records started activities without launching them, so the post screen is
		// built by hand from this intent once its target class is checked.
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FanPostActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FanPostActivity.class, started).setup().get();
	}

	@Test
	public void postWithPhotoReachesTheServerAndShowsOnTheWall() throws Exception {
		Screens.linkFacebook();
		Screens.linkTwitter();
		Activity post = openPostScreen();
		// long press the photo button, "Upload Existing Photo", pick a picture in the gallery
		post.findViewById(R.id.photo_button).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The gallery pick is started for a result. Sending it RESULT_OK with the photo's file URI
		// makes the post screen start the upload screen, which is checked next.
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The relative path resolves against the test's working directory.
		Uri photo = Uri.fromFile(new File("stubs/server/data/files/photo1.png").getAbsoluteFile());
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(UploadPhotoActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		post.findViewById(R.id.photo_button).performLongClick(); // a second pick, cancelled, opens nothing
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The cancelled result carries no data. The assertion after it shows that the next started
		// intent is still the gallery request, so no upload screen was started.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(post).getNextStartedActivity().getAction()); // the last started
		((EditText) post.findViewById(R.id.fan_post_messege)).setText("Grüße vom Fluss ☀");
		post.findViewById(R.id.title_info_button).performClick();
		// Waits until the server's newest post carries the typed text. A failed lookup while the
		// post is still in flight counts as not yet.
		settle(() -> {
			try {
				return newestWallPost().getString("comment").equals("Grüße vom Fluss ☀");
			} catch (Exception e) {
				return false;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // share menu: Twitter
		Intent tweet = shadowOf(post).getNextStartedActivity();
		assertEquals(TwitterShare.class.getName(), tweet.getComponent().getClassName());
		// The typed text, umlaut and sun symbol included, reaches the Twitter screen unchanged.
		assertEquals("Grüße vom Fluss ☀", tweet.getStringExtra("MESSEGE"));

		main.pause().resume(); // back on the wall
		ListView wall = (ListView) main.get().findViewById(R.id.fanwall_list);
		settle(() -> wall.getChildCount() > 0 && text(wall.getChildAt(0), R.id.status_text).startsWith("Grüße"));
		assertEquals("Ann Fan", text(wall.getChildAt(0), R.id.status_user_name_text));
		assertEquals(View.VISIBLE, wall.getChildAt(0).findViewById(R.id.user_image).getVisibility());
		// Requesting the post's image_attachment uri must return HTTP 200, so the uploaded photo
		// is served back by the server.
		String image = newestWallPost().getJSONObject("image_attachment").getString("uri");
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(image).openConnection()).getResponseCode());
	}

	@Test
	public void aFacebookLinkedUsersPostsReachTheWall() throws Exception {
		// Linking through the settings toggle rather than Screens.linkFacebook leads to posts
		// credited to "Festival Fan", while the other test's posts show "Ann Fan".
		Screens.openRow(main.get(), 14).getView().findViewById(R.id.stn_btn_togglefb).performClick(); // LINK FACEBOOK
		Screens.openRow(main.get(), 7);
		ListView wall = (ListView) main.get().findViewById(R.id.fanwall_list);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as installed
		// The second message has quotes and a backslash. It checks that the text survives both the
		// JSON attachment in the dialog and the wall display.
		for (String message : new String[] { "First!", "Say \"hi\" \\o/" }) {
			Activity post = openPostScreen();
			((EditText) post.findViewById(R.id.fan_post_messege)).setText(message);
			post.findViewById(R.id.title_info_button).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // share menu: Facebook
			// The Facebook share opens a WebDialog. Its private url field is read by reflection,
			// and the attachment query parameter is parsed as JSON; its caption must equal the
			// message.
			Field url = WebDialog.class.getDeclaredField("url");
			url.setAccessible(true);
			String attachment = Uri.parse((String) url.get(ShadowDialog.getLatestDialog())).getQueryParameter("attachment");
			assertEquals(message, new JSONObject(attachment).getString("caption"));
			main.pause().resume(); // back on the wall
			settle(() -> wall.getChildCount() > 0 && text(wall.getChildAt(0), R.id.status_text).equals(message));
			assertEquals("Festival Fan", text(wall.getChildAt(0), R.id.status_user_name_text));
		}
	}

	@Test
	public void aPostTheServerDoesNotGetIsReported() throws Exception {
		Screens.linkFacebook();
		Activity post = openPostScreen();
		// The server stops only after the post screen is open, so only the send itself fails.
		FestivalServer.stop(); // the network is down
		((EditText) post.findViewById(R.id.fan_post_messege)).setText("Anyone there?");
		post.findViewById(R.id.title_info_button).performClick();

		settle(() -> "Post failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		Screens.linkFacebook();
		openPostScreen().findViewById(R.id.title_info_button).performClick();

		assertEquals("Post is empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A one-element array lets the lambda count settle rounds. After more than ten rounds any
		// stray post would have reached the server, yet the newest id is still 12.
		int[] frames = { 0 };
		settle(() -> ++frames[0] > 10);
		assertEquals(12, newestWallPost().getInt("comment_id"));
	}

	@Test
	public void withoutLinkedAccountSettingsOpen() throws Exception {
		// With no account linked, opening the post screen at once starts an intent whose SETTINGS
		// extra is "settings". Built as a MainActivity, that intent shows the SETTINGS title.
		Intent settings = shadowOf(openPostScreen()).getNextStartedActivity();

		assertEquals("settings", settings.getStringExtra("SETTINGS"));
		MainActivity shown = Robolectric.buildActivity(MainActivity.class, settings).setup().get();
		settle(() -> text(shown.getWindow().getDecorView(), R.id.txtname).equals("SETTINGS"));
	}
}
