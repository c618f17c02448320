/*
 * Adapter for the artist lineup list, binding PArtistAdapterData rows to a name, a set time and an
 * artist image. getView reuses rows through a ViewHolder stored in the view tag. It reformats
 * "HH:mm" times split on "to" into 12-hour text, and it starts an image load through
 * ImageDownloader for each row with an image URL.
 */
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
import com.pelnelio.tools.ImageDownloader;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LineupAdapter extends BaseAdapter {

    private ArrayList<PArtistAdapterData> data = null;
    private LayoutInflater m_layoutInflater = null;
    private Context m_ctx = null;
    private ImageDownloader m_downloader = null;
    /**
     * Parses the 24-hour source times, and toDate renders them in 12-hour form; for example,
     * "21:30" becomes "09:30 PM".
     */
    private SimpleDateFormat fromDate = new SimpleDateFormat("HH:mm", Locale.US);
    private SimpleDateFormat toDate = new SimpleDateFormat("hh:mm a", Locale.US);

    /**
     * With a null context every field stays null, including data, so the adapter is only usable
     * with a non-null context.
     */
    public LineupAdapter(Context c, ArrayList<PArtistAdapterData> data) {
        if (c != null) {
            m_layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            m_ctx = c;
            m_downloader = new ImageDownloader(m_ctx);

            this.data = data;
        }
    }

    /**
     * provides access to the layout inflater
     * 
     * @param nResId
     * @param parent
     * @return the inflated view
     */
    protected View getInflatedView(int nResId, ViewGroup parent) {
        return m_layoutInflater.inflate(nResId, parent, false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so stable ids cannot be used with this adapter.
        return 0;
    }

    /**
     * Lineup row view holder class
     */
    private static class ViewHolder {
        public TextView m_name = null;
        public ImageView m_imageView = null;
        public TextView m_time = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PArtistAdapterData mbs = data.get(position);
        ViewHolder vh = null;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = getInflatedView(R.layout.row_artist_lineup, parent);
            vh.m_name = (TextView) convertView.findViewById(R.id.txtname);
            vh.m_time = (TextView) convertView.findViewById(R.id.txttime);
            vh.m_imageView = (ImageView) convertView.findViewById(R.id.imgArtist);
            Typeface medium = FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, m_ctx);
            FontHelper.getFont(FontHelper.GOTHAM_BOOK, m_ctx);
            vh.m_name.setTypeface(medium);

            // The holder is kept on the row so a recycled view skips the findViewById lookups and
            // the typeface setup.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A null entry in data still gets a row, shown as "--" in both fields.
        if (mbs != null) { // in case data is not there

            if (mbs.getArtistName() != null) {
                vh.m_name.setText(mbs.getArtistName());
            } else {
                vh.m_name.setText("-");
            }

            if (mbs.getShowtime() != null) {

                // A string that is only "to", such as "to" itself, splits into zero parts. A
                // string without "to" gives one part, and any extra parts beyond two are ignored.
                String[] times = mbs.getShowtime().split("to");

                String firtimestr = null;
                String secondtimestr = null;

                // For "20:00 to 21:30" (length 14), firtimestr is "20:00" and secondtimestr is
                // substring(9, 14), which is "21:30". Strings of length 3 to 8 fill only
                // firtimestr.
                if (mbs.getShowtime().length() > 8) {
                    firtimestr = mbs.getShowtime().substring(0, 5);
                    secondtimestr = mbs.getShowtime().substring(9, Math.min(14, mbs.getShowtime().length()));
                } else if (mbs.getShowtime().length() > 2) {
                    firtimestr = mbs.getShowtime().substring(0, Math.min(5, mbs.getShowtime().length()));
                }

                // With no "to", " TBA" is appended only when the string is 8 characters or fewer;
                // for example, "20:00" shows "20:00 TBA".
                if (times.length == 1) {
                    if (secondtimestr == null)
                        vh.m_time.setText(mbs.getShowtime() + " TBA");
                } else if (times.length == 0) {
                    vh.m_time.setText("Set Time TBA");
                } else {
                    // If either part fails to parse as HH:mm, the raw showtime string is shown
                    // unchanged.
                    try {
                        Date d1 = fromDate.parse(times[0]);
                        Date d2 = fromDate.parse(times[1]);
                        vh.m_time.setText(toDate.format(d1) + " to " + toDate.format(d2));
                    } catch (Exception e) {
                        vh.m_time.setText(mbs.getShowtime());
                    }
                }
            } else {
                vh.m_time.setText("-");
            }

            // Start downloading the image here

            if (mbs.getImageUrl() != null) {
                vh.m_imageView.setTag(mbs.getImageUrl());
                m_downloader.DisplayImage(mbs.getImageUrl(), vh.m_imageView);
            }

        } else { // in case data is not there
            vh.m_name.setText("--");
            vh.m_time.setText("--");
        }

        return convertView;
    }

}
