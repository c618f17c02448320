/*
 * Robolectric tests of the artists list opened from drawer row 2. Typing into its search box must
 * narrow the table to the matching names. This must work when the text is typed after the list has
 * loaded, and also when it is typed while the list's loader is still waiting on the database. The
 * names helper reads each row's name view, so each assertion compares one bracketed string.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.wtf2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistsActivityTest {

	/**
	 * Collects the text of each child row's name view in child order. Children without that view
	 * are skipped, so "[Sable Fox]" means exactly one named row is on screen.
	 */
	private static String names(TableLayout table) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView name = (TextView) table.getChildAt(i).findViewById(R.id.name);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names.toString();
	}

	@Test
	public void searchLeavesMatchingArtistsAndARowOpensTheArtist() throws Exception {
		MainActivity main = Screens.openApp();
		ArtistsActivity artists = (ArtistsActivity) Screens.openRow(main, 2);
		TableLayout table = (TableLayout) artists.getView().findViewById(R.id.myeventTableLayout);

		((EditText) artists.getView().findViewById(R.id.search_artists)).setText("ab");

		assertEquals("[Sable Fox]", names(table));

		((View) Screens.withText(table, "Sable Fox").getParent()).performClick();
		Screens.settle();

		ArtistDetailedActivity detail = (ArtistDetailedActivity) Screens.shown(main);
		assertEquals("Sable Fox", ((TextView) detail.getView().findViewById(R.id.txt_title)).getText().toString());

		// a drawer row from here drops the artist screens without bringing the list back to life
		Screens.openRow(main, 1);
		Screens.settle();
		assertEquals("HOME", ((TextView) Screens.shown(main).getView().findViewById(R.id.txtname)).getText().toString());
	}

	@Test
	public void searchTypedWhileTheArtistsLoadFiltersThemOnceLoaded() throws Exception {
		MainActivity main = Screens.openApp();
		// Reflection reaches the private static openHelper. Holding its lock while the screen
		// opens and the search text is typed makes the text arrive before any row exists.
		Field helper = DatabaseHandler.class.getDeclaredField("openHelper");
		helper.setAccessible(true);
		View artists;
		synchronized (helper.get(null)) { // the artists' loader waits for the database meanwhile
			artists = Screens.openRow(main, 2).getView();
			((EditText) artists.findViewById(R.id.search_artists)).setText("ab");
		}
		Screens.settle();

		assertEquals("[Sable Fox]", names((TableLayout) artists.findViewById(R.id.myeventTableLayout)));
	}
}
