/*
 * BaseAdapter that shows RSS news items as rows with a title and a shortened publish date. It
 * holds the context and item list set through its setters. getView inflates news_item when no row
 * is recycled and applies an asset font to both text views.
 */
package com.pelnelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.model.NewsRSSItem;
import com.pelnelio.wtf2015.R;

import java.util.List;

public class NewsRSSListAdapter extends BaseAdapter {

	private Context m_Context;
	private List<NewsRSSItem> m_Items;
	public int point;

	/**
	 * This constructor leaves the context and items null, so setContext and setItems must be
	 * called before the list is shown.
	 */
	public NewsRSSListAdapter() {

		
	}

	public NewsRSSListAdapter(Context context, List<NewsRSSItem> items) {
		setContext(context);
		setItems(items);
	}

	@Override
	public int getCount() {
		return getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPosition() {
		return point;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Records the last position rendered, which getPosition returns; it tracks drawing order,
		// not the user's selection.
		point = position;

		NewsRSSItem rss = (NewsRSSItem) getItem(position);

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_Context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.news_item, null);
		}
		if (v != null) {
			Typeface.createFromAsset(
					m_Context.getAssets(), "TradeGothicLTStd-Bold.otf");
			// Fonts are loaded from assets on every getView call.
			final Typeface mediumFont = Typeface.createFromAsset(
					m_Context.getAssets(), "TradeGothicLTStd-Cn18.otf");

			final TextView rssTitle = (TextView) v.findViewById(R.id.news_title);
			final TextView rssPubDate = (TextView) v
					.findViewById(R.id.news_date);

			rssTitle.setTypeface(mediumFont);
			rssPubDate.setTypeface(mediumFont);

			rssTitle.setLines(2);
			rssPubDate.setLines(2);

			rssTitle.setText(rss.getTitle());
			// Keeps the first 16 characters of the date. A pubDate shorter than 16 characters
			// throws StringIndexOutOfBoundsException.
			rssPubDate.setText(rss.getPubDate().substring(0, 16));

		}
		return v;
	}

	/**
	 * set the value of m_Context
	 */
	public void setContext(Context context) {
		this.m_Context = context;
	}

	/**
	 * get the value of m_Context
	 */
	public Context getContext() {
		return m_Context;
	}

	/**
	 * set the value of m_Items
	 */
	public void setItems(List<NewsRSSItem> items) {
		this.m_Items = items;
	}

	/**
	 * get the value of m_Items
	 */
	public List<NewsRSSItem> getItems() {
		return m_Items;
	}

}
