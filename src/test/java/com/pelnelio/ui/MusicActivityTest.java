/*
 * Tests the Music screen and the player activity it starts. The tests cover play and pause, next
 * and back, wrap-around at the end of the list, the share menu's buy entry, the notification's
 * track, and the handler loops that must end on close. PelnelioMediaPlayer keeps a static player
 * and loading flag, so setUp clears both by reflection. setUp also gives ShadowMediaPlayer a 2 s
 * duration for each served WAV. openTrack taps a row and builds the PlayMusicActivity1 it starts.
 * playing counts a track as playing only when title, loading flag, player state and data source
 * all agree.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.utils.PelnelioMediaPlayer;
import com.pelnelio.wtf2015.R;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

	private Activity player;
	private ActivityController<PlayMusicActivity1> screen;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		// pmplayer is a private static, so an earlier test's player would otherwise carry over.
		Field shared = PelnelioMediaPlayer.class.getDeclaredField("pmplayer");
		shared.setAccessible(true);
		shared.set(null, null);
		PelnelioMediaPlayer.setIsLoading(false);
		// the stand-in's WAV files, as the shadowed MediaPlayer needs them described: 2 s each
		for (int i = 1; i <= 3; i++) {
			// The MediaInfo gives a 2000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Screens.BASE + "files/tone" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
	}

	private static MediaPlayer media() {
		return PelnelioMediaPlayer.getPelnelioMediaPlayer().getMediaPlayer();
	}

	/** Taps the track's row on the Music screen and opens the player it starts. */
	private void openTrack(int row) throws Exception {
		// Drawer row 8 is index 7, "MUSIC".
		TableLayout rows = (TableLayout) Screens.openRow(8).getView().findViewById(R.id.myTableLayout);
		Screens.until(() -> rows.getChildCount() == 3);
		assertEquals("Golden Hour", ((TextView) rows.getChildAt(1).findViewById(R.id.track_name)).getText().toString());
		((android.view.ViewGroup) rows.getChildAt(row)).getChildAt(0).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		screen = Robolectric.buildActivity(PlayMusicActivity1.class, start).setup();
		player = screen.get();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private boolean playing(String title, String file) {
		// All four checks are needed: the title changes before loading ends, so the title alone
		// would pass too early.
		return ((TextView) player.findViewById(R.id.txtname)).getText().toString().equals(title) && !PelnelioMediaPlayer.getIsLoading()
				&& media().isPlaying() && shadowOf(media()).getDataSource().equals(DataSource.toDataSource(Screens.BASE + "files/" + file));
	}

	@Test
	public void trackPlaysThroughTheSoundCloudStandInWithItsControls() throws Exception {
		openTrack(1);
		// Row 1 is the second of three tracks, so the header reads "2 OF 3".
		Screens.until(() -> playing("2 OF 3", "tone2.wav"));
		assertTrue(playing("2 OF 3", "tone2.wav"));
		assertEquals("Golden Hour", ((TextView) player.findViewById(R.id.songtitle)).getText().toString());

		// The play button toggles, first pausing, then resuming.
		player.findViewById(R.id.playbutton).performClick();
		assertFalse(media().isPlaying());
		player.findViewById(R.id.playbutton).performClick();
		assertTrue(media().isPlaying());

		player.findViewById(R.id.nextbutton).performClick();
		Screens.until(() -> playing("3 OF 3", "tone3.wav"));
		assertTrue(playing("3 OF 3", "tone3.wav"));
		player.findViewById(R.id.backbutton).performClick();
		Screens.until(() -> playing("2 OF 3", "tone2.wav"));
		assertTrue(playing("2 OF 3", "tone2.wav"));

		// at the end of a track the next one starts, and after the last one the first
		Screens.settle(() -> playing("3 OF 3", "tone3.wav"));
		assertTrue(playing("3 OF 3", "tone3.wav"));
		// After the third track the player wraps to the first.
		Screens.settle(() -> playing("1 OF 3", "tone1.wav"));
		assertTrue(playing("1 OF 3", "tone1.wav"));
	}

	private List<String> shareMenu() {
		player.findViewById(R.id.share_button1).performClick();
		// The share button opens an AlertDialog, and its list items are the menu entries.
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(items.getItem(i).toString());
		}
		return titles;
	}

	@Test
	public void afterNextTheShareMenuIsTheNewTracks() throws Exception {
		openTrack(1);
		assertEquals("Buy this track", shareMenu().get(3));
		// Dismissed so that the next shareMenu reads the dialog opened after next.
		ShadowDialog.getLatestDialog().dismiss();

		player.findViewById(R.id.nextbutton).performClick();
		assertEquals(List.of("Share via Facebook", "Share via Twitter", "Share via Email"), shareMenu());
	}

	@Test
	public void onlyATrackWithABuyLinkOffersItsBuyPage() throws Exception {
		// the last track without the android_uri key at all
		String music = new String(Files.readAllBytes(Paths.get("stubs/server/data/music.json")), StandardCharsets.UTF_8);
		// Removes the empty android_uri pair and its following comma, so the third track has no
		// such key at all.
		FestivalServer.setData("music.json", music.replace("\"android_uri\": \"\", ", ""));
		openTrack(2);
		assertEquals(List.of("Share via Facebook", "Share via Twitter", "Share via Email"), shareMenu());

		// The host from the first openTrack is reused, so row 0 opens a second player with the buy
		// link still present.
		openTrack(0);
		assertEquals("Buy this track", shareMenu().get(3));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		Intent buy = shadowOf(player).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(Screens.BASE + "pages/shop", buy.getStringExtra("LINK"));
		assertEquals("BUY THIS TRACK", buy.getStringExtra("TITLE"));
	}

	@Test
	public void nextLeavesOneUpdateLoopTheNotificationOpensTheNewTrackAndClosingEndsTheLoops() throws Exception {
		openTrack(1);
		Screens.until(() -> playing("2 OF 3", "tone2.wav"));
		Handler loops = (Handler) field(player, "mHandler");
		// The update runnable of the first track, read before next replaces it.
		Runnable first = (Runnable) field(player, "mUpdateTimeTask");
		player.findViewById(R.id.nextbutton).performClick();
		// After next, the old runnable is no longer queued, so only one update loop remains.
		assertFalse(loops.hasCallbacks(first));
		Notification playing = shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Next moved from index 1 to 2, and the notification's tap intent carries that new
		// position.
		assertEquals(2, shadowOf(playing.contentIntent).getSavedIntent().getIntExtra("TRACK_POSITION", -1));

		screen.pause().stop().destroy();
		// Once destroyed, the player's handler holds no queued work.
		assertFalse(loops.hasMessagesOrCallbacks());
	}

	@Test
	public void theProgressUpdaterHidesTheSpinnerAndWithoutSoundCloudKeysNothingIsMarkedPlaying() throws Exception {
		openTrack(0);
		Screens.until(() -> playing("1 OF 3", "tone1.wav"));
		PelnelioMediaPlayer.getPelnelioMediaPlayer().startPlayProgressUpdater();
		// One second of looper time lets the progress updater run and hide the loading icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, player.findViewById(R.id.loading_icon).getVisibility());

		String music = new String(Files.readAllBytes(Paths.get("stubs/server/data/music.json")), StandardCharsets.UTF_8);
		// Renaming consumer_key leaves the track list without that key.
		FestivalServer.setData("music.json", music.replace("\"consumer_key\"", "\"consumer_id\""));
		openTrack(2);
		Screens.until(() -> !PelnelioMediaPlayer.getIsLoading());
		// Without the key the player is not marked as playing once loading ends.
		assertFalse(PelnelioMediaPlayer.getPelnelioMediaPlayer().isplay());
	}

	@Test
	public void aListLoadedWhileTheScreenIsPausedIsDrawnOnResume() throws Exception {
		// A separate MainActivity, not the host that Screens keeps, so this test controls its
		// lifecycle.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Field server = FestivalServer.class.getDeclaredField("LOCK");
		server.setAccessible(true);
		// The server does not answer while this monitor is held, so the track list is requested
		// but cannot arrive before the pause.
		synchronized (server.get(null)) { // the stand-in answers the track list only once the screen is paused
			((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(null, 7, 0);
			shadowOf(Looper.getMainLooper()).idle();
			main.pause();
		}
		ProgressDialog loading = (ProgressDialog) field(Screens.shown(main.get()), "progress");
		// Once the lock is released the list loads while the activity is paused, and the loading
		// dialog closes.
		Screens.until(() -> !loading.isShowing());
		main.resume();
		// Resuming draws the three rows loaded during the pause.
		assertEquals(3, ((TableLayout) main.get().findViewById(R.id.myTableLayout)).getChildCount());
	}
}
