package com.pelnelio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.pelnelio.TestSupport;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.twitter.TwitterApp;
import com.pelnelio.wtf2015.R;

import org.robolectric.Robolectric;

/** Opens the app as a user does (Home loads the lineup from the stand-in) and finds what is on screen. */
class Screens {

	private static final TimeZone ZONE = TimeZone.getDefault();

	static MainActivity openApp() throws Exception {
		TestSupport.serverUp();
		TimeZone.setDefault(ZONE);
		TwitterApp.resetTwitter(); // else it keeps the last test's preferences
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && new DatabaseHandler(main).getAllShow().size() < 12; i++)
			settle();
		settle();
		return main;
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static Fragment openRow(MainActivity main, int position) throws Exception {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position - 1, 0);
		settle();
		return shown(main);
	}

	/** Home's date button, then the Lineup's first row: Neon Harbour, the last show on the Main Stage. */
	static View openHeadliner(MainActivity main) throws Exception {
		main.selectItem(1);
		settle();
		shown(main).getView().findViewById(R.id.btnDate1).performClick();
		settle();
		((ListView) shown(main).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		settle();
		return shown(main).getView();
	}

	/** The first view under root showing exactly this text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Sets the clock's zone so that now reads noon on the 9th, the festival day's date (day "18"). */
	static void festivalDayNoon() {
		Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		noon.set(Calendar.DAY_OF_MONTH, 9);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		TimeZone.setDefault(new SimpleTimeZone((int) (noon.getTimeInMillis() - System.currentTimeMillis()), "FestivalDay"));
	}

	static void restoreClock() {
		TimeZone.setDefault(ZONE);
	}

	/** The reminder time the app uses for a day "18" show starting at hour:minute, to the second. */
	static long reminderSecond(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2015, Calendar.AUGUST, 9, hour, minute - 5, 0);
		return c.getTimeInMillis() / 1000;
	}
}
