/*
 * Tests the news screen, which reads an RSS feed from the news URL in UrlList and lists each item
 * in a table. The test clicks a row and builds the NewsDetailView it starts to check the title,
 * date and content. feed writes XML to a temp file and points the news URL at its file: URI. This
 * lets a test give a short or missing pubDate, or a feed with no channel.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TableLayout;

import com.pelnelio.model.UrlList;
import com.pelnelio.wtf2015.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void listsEachRssItemWithItsDateAndARowShowsTheItem() throws Exception {
		// Drawer row 9 is index 8, "NEWS".
		Fragment news = Screens.openRow(9);
		TableLayout rows = (TableLayout) news.getView().findViewById(R.id.myeventTableLayout);
		// The table fills asynchronously, so the test waits for its three children.
		Screens.until(() -> rows.getChildCount() == 3);
		assertEquals("Getting to the festival", Screens.text(rows.getChildAt(1), R.id.news_title));
		assertEquals("Wed, 05 Aug 2015", Screens.text(rows.getChildAt(1), R.id.news_date));

		rows.getChildAt(2).performClick();
		// The detail screen is built from the intent the row click recorded.
		Activity item = Robolectric.buildActivity(NewsDetailView.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		View page = item.getWindow().getDecorView();
		assertEquals("Gates open on Friday", Screens.text(page, R.id.title));
		assertEquals("Fri, 07 Aug 2015", Screens.text(page, R.id.date));
		// Trimmed, as the content view may hold whitespace around the item's text.
		assertEquals("Gates open at 11:00. Please bring your wristband and a rain jacket.", Screens.text(page, R.id.content).trim());
	}

	/** Points the news address at a feed file holding this XML. */
	private static void feed(String xml) throws Exception {
		// The file is removed when the test JVM exits.
		File f = File.createTempFile("feed", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// A file: URI lets the app read the feed without the server.
		UrlList.getInstance().setNewsUrl(f.toURI().toString());
	}

	@Test
	public void aShortOrMissingDateIsShownAsItIsAndAFeedWithoutChannelListsNothing() throws Exception {
		// Two items: one with a pubDate too short to be a full date, one with no pubDate at all.
		feed("<rss version=\"2.0\"><channel><item><title>Short</title><pubDate>Sat, 8 Aug</pubDate>"
				+ "<description>a</description></item><item><title>Undated</title></item></channel></rss>");
		TableLayout rows = (TableLayout) Screens.openRow(9).getView().findViewById(R.id.myeventTableLayout);
		Screens.until(() -> rows.getChildCount() == 2);
		// The short date is shown unchanged, and the missing one becomes an empty string.
		assertEquals("Sat, 8 Aug", Screens.text(rows.getChildAt(0), R.id.news_date));
		assertEquals("", Screens.text(rows.getChildAt(1), R.id.news_date));
		rows.getChildAt(0).performClick();
		Activity item = Robolectric.buildActivity(NewsDetailView.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The detail screen shows the short date as it is too.
		assertEquals("Sat, 8 Aug", Screens.text(item.getWindow().getDecorView(), R.id.date));

		// An rss element with no channel, so there are no items to list.
		feed("<rss version=\"2.0\"/>");
		Screens.openRow(9);
		// The loading dialog must close rather than stay up when there is nothing to list.
		Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
