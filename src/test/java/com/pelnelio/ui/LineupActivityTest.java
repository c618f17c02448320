/*
 * Tests of the lineup screen opened by the home screen's first date button, and of LineupAdapter's
 * time text. Pressing Next records each stage name with its show count and shows that the stage
 * order wraps around; Previous walks back. The second test gives the adapter shows directly and
 * reads the time it formats.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.pelnelio.adapters.LineupAdapter;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.wtf2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineupActivityTest {

	@Test
	public void nextAndPreviousWalkEveryStageAndWrap() throws Exception {
		MainActivity main = Screens.openApp();
		Screens.shown(main).getView().findViewById(R.id.btnDate1).performClick();
		Screens.settle();
		View lineup = Screens.shown(main).getView();
		TextView stage = (TextView) lineup.findViewById(R.id.txtstagename);
		ListView shows = (ListView) lineup.findViewById(R.id.listView);

		List<String> seen = new ArrayList<String>();
		// Five Next presses over four stages: the fifth record is Main Stage again and the screen
		// ends on River Tent. Two Previous presses then go River Tent, Main Stage, Dome Stage, so
		// the order wraps backwards too.
		for (int i = 0; i < 5; i++) {
			seen.add(stage.getText() + ":" + shows.getAdapter().getCount());
			lineup.findViewById(R.id.btnNext).performClick();
		}
		lineup.findViewById(R.id.btnPrevious).performClick();
		lineup.findViewById(R.id.btnPrevious).performClick();
		seen.add(stage.getText().toString());

		assertEquals("[Main Stage:4, River Tent:3, Forest Arena:2, Dome Stage:3, Main Stage:4, Dome Stage]", seen.toString());
		assertEquals("DJ Copperline", ((PArtistAdapterData) shows.getAdapter().getItem(0)).getArtistName()); // 22:00, the last

		// Clicking item 0 opens that artist's screen.
		shows.performItemClick(null, 0, 0);
		Screens.settle();
		assertEquals("DJ Copperline", ((TextView) Screens.shown(main).getView().findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void showTimesWithAOneDigitHourAreShown() throws Exception {
		MainActivity main = Screens.openApp();
		ArrayList<PArtistAdapterData> shows = new ArrayList<PArtistAdapterData>();
		for (String time : new String[] { "9:30", "9:30 to 11:00" })
			shows.add(new PArtistAdapterData("1", "1", null, "1", "Early Set", null, null, time, null, null));
		ListView list = new ListView(main);
		LineupAdapter adapter = new LineupAdapter(main, shows);

		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < shows.size(); i++)
			seen.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txttime)).getText().toString());

		assertEquals("[9:30 TBA, 09:30 AM to 11:00 AM]", seen.toString());
	}
}
