package com.pelnelio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

/**
 * My Schedule list adapter. LineupAdapter's row (artist name, set time, artist image) for each
 * saved show, with the stage after the time ("06:30 PM to 08:00 PM @ Main Stage").
 */
public class UserLineupAdapter extends LineupAdapter {

	private ArrayList<PUserLineup> data = null;

	public UserLineupAdapter(Context c, ArrayList<PUserLineup> data) {
		super(c, artistsOf(data));
		this.data = data;
	}

	private static ArrayList<PArtistAdapterData> artistsOf(ArrayList<PUserLineup> data) {
		ArrayList<PArtistAdapterData> artists = new ArrayList<PArtistAdapterData>();
		for (PUserLineup show : data) {
			artists.add(show.getArtistData());
		}
		return artists;
	}

	@Override
	public PUserLineup getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		if (data.get(position).getStageName() != null) {
			TextView time = (TextView) row.findViewById(R.id.txttime);
			time.setText(time.getText() + " @ " + data.get(position).getStageName());
		}
		return row;
	}
}
