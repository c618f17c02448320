/*
 * Tests of the fan wall list fed by the stub server. They check the newest post on top with its
 * author, text, reply count and relative time. They also check that scrolling to the end loads
 * older pages.
 */
package com.pelnelio.ui;

import static com.pelnelio.ui.Screens.settle;
import static com.pelnelio.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.wtf2015.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FanwallActivityTest {

	private ListView wall;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		MainActivity main = Screens.startOnRow(6).get();
		settle(() -> (wall = (ListView) main.findViewById(R.id.fanwall_list)) != null && wall.getChildCount() > 0);
	}

	@Test
	public void wallShowsTheServersPostsNewestFirst() {
		View first = wall.getChildAt(0);
		assertEquals("@camp_kettle", text(first, R.id.status_user_name_text));
		assertEquals("Last day already? Not ready to go home", text(first, R.id.status_text));
		assertEquals("2", text(first, R.id.reply));
		assertTrue(text(first, R.id.text).endsWith("ago."));
	}

	@Test
	public void scrollingToTheEndAppendsEachOlderPageOnce() throws Exception {
		// Each round jumps to the last row, which asks for the next page, until at least 12 posts
		// are loaded.
		settle(() -> {
			wall.setSelection(wall.getAdapter().getCount() - 1);
			return wall.getAdapter().getCount() >= 12;
		});
		int[] frames = { 0 };
		settle(() -> ++frames[0] > 20); // more scroll events at the end
		// The count staying at 12, with ids 12 down to 1 in order, shows that each page was
		// appended once despite the extra scroll events.
		assertEquals(12, wall.getAdapter().getCount());
		for (int i = 0; i < 12; i++)
			assertEquals(12 - i, ((FanWallItem) wall.getAdapter().getItem(i)).getId());
	}
}
