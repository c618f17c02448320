/*
 * ArrayAdapter for fan-wall entries. Each row is a FanDetailListItem that binds itself through
 * setStatus. The adapter keeps its own reference to the item list for getCount and getItems, and
 * it supports appending a batch of older entries with a single change notification.
 */
package com.pelnelio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.ui.FanDetailListItem;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.List;

public class FanDetailListAdapter extends ArrayAdapter<FanWallItem> {

    private Context m_Context;
    private List<FanWallItem> m_Items;
    public int point;
    ImageView Image;
    FanWallItem item;
    private Bitmap avatarDrawable;

    public FanDetailListAdapter(Context context, int textViewResourceId, List<FanWallItem> objects) {
        super(context, textViewResourceId, objects);
        setContext(context);
        setItems(objects);
    }

    @Override
    public int getCount() {
        // Counts the list stored by setItems, not the superclass's count, so m_Items must never be
        // null.
        return getItems().size();
    }

    private final Handler handler = new Handler();

    protected void finishedLoadingUserAvatar() {
        Image.setImageBitmap(avatarDrawable);
    }

    private Runnable finishedLoadingDrawable = new Runnable() {

        @Override
        public void run() {
            finishedLoadingUserAvatar();

        }
    };

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever items are inserted before a row.
        return position;
    }

    public int getPosition() {
        return point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FanDetailListItem v;
        if (convertView == null) {
            // The root of fanwall_detail_item must be a FanDetailListItem, or this cast throws
            // ClassCastException. Recycled views are cast the same way.
            v = (FanDetailListItem) View.inflate(m_Context, R.layout.fanwall_detail_item, null);
        } else {
            v = (FanDetailListItem) convertView;
        }
        v.setStatus(getItem(position), m_Context);

        return v;
    }

    public void appendOlder(ArrayList<FanWallItem> statii) {
        // Turning off auto-notify stops add() from refreshing the list once per item.
        // notifyDataSetChanged then refreshes once and turns auto-notify back on.
        setNotifyOnChange(false);
        for (FanWallItem status : statii) {
            add(status);
        }
        notifyDataSetChanged();
    }

    public long getLastId() {
        // Reads the last adapter element and returns 0 if that element is null; otherwise it
        // returns that entry's id.
        FanWallItem lastStatus = getItem(getCount() - 1);
        return lastStatus == null ? 0 : lastStatus.getId();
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
    @Override
    public Context getContext() {
        return m_Context;
    }

    /**
     * set the value of m_Items
     */
    public void setItems(List<FanWallItem> items) {
        this.m_Items = items;
    }

    /**
     * get the value of m_Items
     */
    public List<FanWallItem> getItems() {
        return m_Items;
    }

}
