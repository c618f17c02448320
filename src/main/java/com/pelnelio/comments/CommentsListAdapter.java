/*
 * ArrayAdapter over FanWallItem rows: getView inflates or reuses a row view and binds the item at
 * that position, and appendOlder adds a batch at the end with a single change notification. The
 * same list is handed to the superclass and kept in m_Items, so items added through the superclass
 * are counted by getCount.
 */
package com.pelnelio.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnelio.model.FanWallItem;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends ArrayAdapter<FanWallItem> {
    public int getCount() {
        return getItems().size();
    }

    private final Handler handler = new Handler();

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

    FanWallItem item;
    public int point;
    private List<FanWallItem> m_Items;
    private Context m_Context;
    private Bitmap avatarDrawable;
    ImageView Image;
    /**
     * Calls finishedLoadingUserAvatar when run, which suits posting to handler; that handler is
     * tied to the thread that created the adapter.
     */
    private Runnable finishedLoadingDrawable = new Runnable() {
        @Override
        public void run() {
            finishedLoadingUserAvatar();
        }
    };

    public CommentsListAdapter(Context context, int textViewResourceId,
                               List<FanWallItem> objects) {
        super(context, textViewResourceId, objects);
        setContext(context);
        setItems(objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A new row is inflated only when no recycled view is offered; either way the view is
        // rebound below.
        if (convertView == null) {
            v = (StatusListItem) View.inflate(m_Context,
                    R.layout.comments_item, null);
        } else {
            v = (StatusListItem) convertView;
        }

        ((StatusListItem) v).setStatus(getItem(position), m_Context);

        return v;
    }

    public void appendOlder(ArrayList<FanWallItem> statii) {
        // Suppresses a notification for each add; the single notifyDataSetChanged afterwards also
        // turns notify-on-change back on.
        setNotifyOnChange(false);
        for (FanWallItem status : statii) {
            add(status);
        }
        notifyDataSetChanged();
    }

    public long getLastId() {
        // Returns 0 when the list is empty, otherwise the id of the last item.
        FanWallItem lastStatus = getCount() > 0 ? getItem((getCount() - 1)) : null;
        return lastStatus == null ? 0 : lastStatus.getId();
    }

    public void setContext(Context context) {
        m_Context = context;
    }

    public Context getContext() {
        return m_Context;
    }

    public void setItems(List<FanWallItem> items) {
        m_Items = items;
    }

    public List<FanWallItem> getItems() {
        return m_Items;
    }
}
