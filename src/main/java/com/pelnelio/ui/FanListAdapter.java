/*
 * Binds fan-wall items into list rows, inflating or reusing a StatusListItem per position and
 * forwarding each row click to the callback given at construction. getCount reads the list stored
 * by setItems, while getItem and add go through ArrayAdapter. appendOlder adds a batch with one
 * change notification, and getLastId gives the id of the last item, or 0 when there are none.
 */
package com.pelnelio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnelio.comments.StatusListItem;
import com.pelnelio.model.FanWallItem;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.List;

public class FanListAdapter extends ArrayAdapter<FanWallItem> {
	private Context context = null;
	private Context m_Context;
	private List<FanWallItem> m_Items;
	private final Handler handler = new Handler();
	ImageView Image;
	StatusListItem v;
	FanWallItem item;
	public int point;
	private Bitmap avatarDrawable;
	/**
	 * Wraps finishedLoadingUserAvatar so it can be posted to the handler as a Runnable.
	 */
	private Runnable finishedLoadingDrawable = new Runnable() {
		public void run() {
			finishedLoadingUserAvatar();
		}
	};
	private FanListItemClicked onclicked;

	public FanListAdapter(Context aContext, int aTextViewResourceId,
			List<FanWallItem> aObjects, FanListItemClicked aOnclicked) {
		super(aContext, aTextViewResourceId, aObjects);
		context = aContext;
		setContext(aContext);
		setItems(aObjects);
		onclicked = aOnclicked;
	}

	@Override
	public int getCount() {
		return getItems().size();
	}

	protected void finishedLoadingUserAvatar() {
		Image.setImageBitmap(avatarDrawable);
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

		// Holds the most recently bound position, which getPosition returns; it is not the clicked
		// row.
		point = position;

		if (convertView == null) {
			// The cast requires the fanwall_item layout's root to be a StatusListItem, or this
			// throws.
			v = (StatusListItem) View.inflate(m_Context,
					R.layout.fanwall_item, null);
		} else {
			v = (StatusListItem) convertView;
		}

		v.setStatus(getItem(position), m_Context);
		v.setOnClickListener(onFanListClicked);
		// Stores the position so it can be read back from the view passed to the click callback.
		v.setTag(position);
		Log.i("Position", "" + position);
		return v;
	}

	View.OnClickListener onFanListClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onclicked.onFanListItemClicked(v);
		}
	};

	interface FanListItemClicked {
		public void onFanListItemClicked(View v);
	};

	public void appendOlder(ArrayList<FanWallItem> statii) {
		// Avoids a notification per add; notifyDataSetChanged sends one and turns auto-notify back
		// on.
		setNotifyOnChange(false);
		for (FanWallItem status : statii) {
			add(status);
		}
		notifyDataSetChanged();
	}

	public long getLastId() {
		// With three items this reads index 2; an empty list yields 0.
		FanWallItem lastStatus = getCount() == 0 ? null : getItem(getCount() - 1);
		return lastStatus == null ? 0 : lastStatus.getId();
	}

	public void setContext(Context m_Context) {
		this.m_Context = m_Context;
	}

	@Override
	public Context getContext() {
		return m_Context;
	}

	public void setItems(List<FanWallItem> m_Items) {
		this.m_Items = m_Items;
	}

	public List<FanWallItem> getItems() {
		return m_Items;
	}

}
