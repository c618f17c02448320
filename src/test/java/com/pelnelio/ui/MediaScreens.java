package com.pelnelio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.pelnelio.TestSupport;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the media tests share: the start-up's URL list, a drawer row opened as a user taps it, waiting. */
class MediaScreens {

	static final String BASE = "http://localhost:8099/client/";
	private static MainActivity main;

	/** The stand-in server on its own data, and the URL list that the launch fills from it. */
	static void serverUp() throws Exception {
		TestSupport.serverUp();
		WSClient.populateUrlList(BASE, "", "", "");
		main = null;
	}

	/** Opens the app's drawer host (once a test) and taps the drawer row of a screen (1 Home ... 14 Settings). */
	static Fragment openRow(int position) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Home's lineup update first: its worker keeps the database busy (and would outlive the test)
			FutureTask<Void> afterIt = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(afterIt);
			afterIt.get(30, TimeUnit.SECONDS);
		}
		ListView rows = (ListView) main.findViewById(R.id.left_drawer);
		rows.performItemClick(null, position - 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Runs the main looper, as the app would, until the condition holds (or about 10 s pass). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GET on the stand-in server, to read what it stored. */
	static String get(String path) {
		try (InputStream in = new URL(BASE + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
