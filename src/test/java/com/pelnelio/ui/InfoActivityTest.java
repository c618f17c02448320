/*
 * Tests of the Info screen, drawer row 13. It loads the about text from the server into a web
 * view, shows a bundled text in a plain text view when the server is down, and writes a late
 * answer to about.txt. Some tests stop the stub server, so tearDown starts it again.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FestivalServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@After
	public void tearDown() {
		FestivalServer.start();
	}

	@Test
	public void showsTheServersAboutText() throws Exception {
		Fragment info = Screens.openRow(13);
		WebView page = (WebView) info.getView().findViewById(R.id.my_webview);
		// Polls until the web view has been handed data through loadData.
		Screens.until(() -> shadowOf(page).getLastLoadData() != null);

		assertTrue(shadowOf(page).getLastLoadData().data.contains("Visit the info tent next to gate B."));
	}

	@Test
	public void offlineShowsTheBundledAboutText() throws Exception {
		FestivalServer.stop();
		Fragment info = Screens.openRow(13);
		TextView text = (TextView) info.getView().findViewById(R.id.textView1);
		Screens.until(() -> text.getText().length() > 0);

		// Offline, the web view is hidden and the text view shows the bundled text instead.
		assertEquals(View.GONE, info.getView().findViewById(R.id.my_webview).getVisibility());
		assertTrue(text.getText().toString().startsWith("About the festival"));
	}

	@Test
	public void leavingBeforeTheAboutTextComesKeepsItAndClosesTheDialog() throws Exception {
		Screens.openApp();
		FestivalServer.stop();
		// The app's server is on port 8099, as the facebook address shows. Once the stub server is
		// stopped, this socket takes the request but accepts it only after the user has moved on
		// to row 12.
		try (ServerSocket late = new ServerSocket(8099)) { // answers only after the user has left
			Screens.openRow(13);
			Screens.openRow(12); // the user leaves Info for the mailing list
			// Each accepted connection has its request headers read up to the blank line and is
			// answered with a bare HTTP/1.0 JSON body. After 500 ms with no new connection, the
			// timeout ends the loop.
			late.setSoTimeout(500);
			try {
				while (true)
					try (Socket c = late.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream()));
						while (!request.readLine().isEmpty());
						c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"enabled\":\"1\",\"html\":\"Late news\"}".getBytes());
					}
			} catch (SocketTimeoutException e) {
				// every request is answered
			}
		}
		File about = new File(RuntimeEnvironment.getApplication().getFilesDir(), "about.txt");
		// The late text must still be written to about.txt after Info has been left, and the
		// loading dialog must be closed.
		Screens.until(about::exists);
		Screens.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Late news", new String(Files.readAllBytes(about.toPath())));
	}
}
