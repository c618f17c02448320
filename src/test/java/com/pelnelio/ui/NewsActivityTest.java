package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TableLayout;

import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
	}

	@Test
	public void listsEachRssItemWithItsDateAndARowShowsTheItem() throws Exception {
		Fragment news = Screens.openRow(9);
		TableLayout rows = (TableLayout) news.getView().findViewById(R.id.myeventTableLayout);
		Screens.until(() -> rows.getChildCount() == 3);
		assertEquals("Getting to the festival", Screens.text(rows.getChildAt(1), R.id.news_title));
		assertEquals("Wed, 05 Aug 2015", Screens.text(rows.getChildAt(1), R.id.news_date));

		rows.getChildAt(2).performClick();
		Activity item = Robolectric.buildActivity(NewsDetailView.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		View page = item.getWindow().getDecorView();
		assertEquals("Gates open on Friday", Screens.text(page, R.id.title));
		assertEquals("Fri, 07 Aug 2015", Screens.text(page, R.id.date));
		assertEquals("Gates open at 11:00. Please bring your wristband and a rain jacket.", Screens.text(page, R.id.content).trim());
	}
}
