package com.pelnelio.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog menu whose rows show an optional icon left of a title. Tapping a row closes the dialog and
 * passes that row's action id to the listener.
 */
public class IconContextMenu {

	/**
	 * Receives the action id given to addItem for the tapped row.
	 */
	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private Activity mParent = null;
	private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	private IconContextMenuOnClickListener mListener = null;

	/**
	 * @param parent the activity that shows the dialog
	 * @param id the dialog id the activity shows this menu under. The dialog closes itself after a
	 *            tap, so the id is not needed here.
	 */
	public IconContextMenu(Activity parent, int id) {
		mParent = parent;
	}

	/**
	 * @param drawableId the icon, or -1 for a row without one
	 */
	public void addItem(Resources res, CharSequence title, int drawableId, int actionId) {
		Drawable icon = drawableId == -1 ? null : res.getDrawable(drawableId);
		mItems.add(new MenuItem(title, icon, actionId));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Builds the dialog listing the added items. An empty title shows no title bar.
	 */
	public Dialog createMenu(String title) {
		final ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(mParent,
				android.R.layout.select_dialog_item, android.R.id.text1, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				MenuItem item = getItem(position);
				row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
				row.setCompoundDrawablePadding(row.getPaddingLeft());
				return row;
			}
		};

		return new AlertDialog.Builder(mParent)
				.setTitle(title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onClick(adapter.getItem(which).actionId);
					}
				})
				.create();
	}

	private static class MenuItem {
		public final CharSequence title;
		public final Drawable icon;
		public final int actionId;

		public MenuItem(CharSequence title, Drawable icon, int actionId) {
			this.title = title;
			this.icon = icon;
			this.actionId = actionId;
		}

		/**
		 * The adapter shows this as the row's text.
		 */
		@Override
		public String toString() {
			return title.toString();
		}
	}
}
