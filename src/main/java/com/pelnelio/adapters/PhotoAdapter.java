package com.pelnelio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelnelio.model.ImageItem;
import com.pelnelio.ui.UMFImageView;
import com.pelnelio.ui.ZoomableGogoImageView;

import java.util.ArrayList;

/**
 * Photo adapter for the photo grid (thumbnail cells) and for the zoomable gallery (full-screen
 * ZoomableGogoImageView pages). Every item view is a UMFImageView.
 */
public class PhotoAdapter extends BaseAdapter {

	/**
	 * Height of a grid cell, in dp.
	 */
	private static final int GRID_CELL_HEIGHT_DP = 100;

	private Context m_ctx = null;
	private ArrayList<ImageItem> data = null;
	private boolean m_thumbnailOnly;
	private boolean m_zoomable;
	private ProgressBar m_progress = null;

	/**
	 * @param thumbnailOnly true to load each thumbnail at once; false to show only cached images
	 *            until the gallery asks the selected view to switchToFull
	 * @param zoomable true for gallery pages, false for grid cells
	 * @param progress shared loading indicator handed to every view
	 */
	public PhotoAdapter(Context c, ArrayList<ImageItem> data, boolean thumbnailOnly, boolean zoomable,
			ProgressBar progress) {
		m_ctx = c;
		this.data = data;
		m_thumbnailOnly = thumbnailOnly;
		m_zoomable = zoomable;
		m_progress = progress;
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
		return position;
	}

	/**
	 * Always makes a new view: a RemoteImageView fetch cannot be cancelled, so a reused view could
	 * still receive the bitmap of the item it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItem item = data.get(position);

		if (m_zoomable) {
			ZoomableGogoImageView page = new ZoomableGogoImageView(m_ctx, item.getThumbsUrl(),
					item.getImageUrl(), m_thumbnailOnly, m_progress);
			page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}

		UMFImageView cell = new UMFImageView(m_ctx, item.getThumbsUrl(), item.getImageUrl(),
				m_thumbnailOnly, m_progress);
		int height = (int) (GRID_CELL_HEIGHT_DP * m_ctx.getResources().getDisplayMetrics().density);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return cell;
	}
}
