package com.pelnelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PUserLineup;
import com.pelnelio.tools.ImageDownloader;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * My Schedule list adapter. Uses the lineup row: artist name, set time with the stage after it
 * ("06:30 PM to 08:00 PM @ Main Stage"), and the artist image.
 */
public class UserLineupAdapter extends BaseAdapter {

	private ArrayList<PUserLineup> data = null;
	private LayoutInflater m_layoutInflater = null;
	private Context m_ctx = null;
	private ImageDownloader m_downloader = null;
	/**
	 * Same formats as LineupAdapter: 24-hour times in, 12-hour times out.
	 */
	private SimpleDateFormat fromDate = new SimpleDateFormat("HH:mm", Locale.US);
	private SimpleDateFormat toDate = new SimpleDateFormat("hh:mm a", Locale.US);

	public UserLineupAdapter(Context c, ArrayList<PUserLineup> data) {
		m_layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_ctx = c;
		m_downloader = new ImageDownloader(m_ctx);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PUserLineup getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Schedule row view holder class
	 */
	private static class ViewHolder {
		public TextView m_name = null;
		public ImageView m_imageView = null;
		public TextView m_time = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PUserLineup show = data.get(position);
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = m_layoutInflater.inflate(R.layout.row_artist_lineup, parent, false);
			vh.m_name = (TextView) convertView.findViewById(R.id.txtname);
			vh.m_time = (TextView) convertView.findViewById(R.id.txttime);
			vh.m_imageView = (ImageView) convertView.findViewById(R.id.imgArtist);
			Typeface medium = FontHelper.getFont(2, m_ctx);
			vh.m_name.setTypeface(medium);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PArtistAdapterData artist = show.getArtistData();

		if (artist.getArtistName() != null) {
			vh.m_name.setText(artist.getArtistName());
		} else {
			vh.m_name.setText("-");
		}

		String time = formatShowtime(artist.getShowtime());
		if (show.getStageName() != null) {
			time += " @ " + show.getStageName();
		}
		vh.m_time.setText(time);

		if (artist.getImageUrl() != null) {
			vh.m_imageView.setTag(artist.getImageUrl());
			m_downloader.DisplayImage(artist.getImageUrl(), vh.m_imageView);
		}

		return convertView;
	}

	/**
	 * Formats the time as LineupAdapter does: "18:30 to 20:00" gives "06:30 PM to 08:00 PM", a
	 * lone "18:30" gives "18:30 TBA", null gives "-", and anything unparsable is shown as stored.
	 */
	private String formatShowtime(String showtime) {
		if (showtime == null) {
			return "-";
		}
		String[] times = showtime.split("to");
		if (times.length == 0) {
			return "Set Time TBA";
		}
		if (times.length == 1) {
			return showtime + " TBA";
		}
		try {
			Date d1 = fromDate.parse(times[0]);
			Date d2 = fromDate.parse(times[1]);
			return toDate.format(d1) + " to " + toDate.format(d2);
		} catch (Exception e) {
			return showtime;
		}
	}
}
