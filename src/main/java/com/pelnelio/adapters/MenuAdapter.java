/*
 * Adapter for the navigation drawer menu. The constructor loads the item labels and two parallel
 * icon arrays, plain and selected, from resources. getView draws each row with either the default
 * or the selected background, icon and text colour, depending on whether its position equals
 * selectedMenuItem. setSelectedPos moves that highlight.
 */
package com.pelnelio.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

public class MenuAdapter extends BaseAdapter {

    private Context mCtx = null;
    private String[] mMenuItems = null;
    /**
     * Position 0 is highlighted until setSelectedPos is called.
     */
    private int selectedMenuItem = 0;
    private LayoutInflater m_layoutInflater;

    private int[] mIconItems;
    private int[] mIconItemsSelected;

    public MenuAdapter(Context context) {
        mCtx = context;
        mMenuItems = mCtx.getResources().getStringArray(R.array.menu_array);

        TypedArray ar = mCtx.getResources().obtainTypedArray(R.array.menu_icons);
        TypedArray ar2 = mCtx.getResources().obtainTypedArray(R.array.menu_icons_selected);
        // The icon arrays are sized from menu_icons, and getView indexes them by menu position. So
        // menu_icons and menu_icons_selected need at least as many entries as menu_array, or
        // getView throws ArrayIndexOutOfBoundsException.
        final int len = ar.length();

        mIconItems = new int[len];
        mIconItemsSelected = new int[len];

        for (int i = 0; i < len; i++) {
            // A missing resource id reads as 0 because 0 is passed as the default.
            mIconItems[i] = ar.getResourceId(i, 0);
            mIconItemsSelected[i] = ar2.getResourceId(i, 0);

        }
        // The TypedArrays are recycled once their ids have been copied into plain int arrays, so
        // they are not touched afterwards.
        ar.recycle();
        ar2.recycle();

        m_layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMenuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Menu row view holder class
     */
    private static class ViewHolder {
        public LinearLayout m_linearLayout = null;
        public TextView m_name = null;
        public ImageView m_icon = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The font is fetched on every getView call but applied only when a new row is inflated.
        Typeface font = FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, mCtx);

        String name = mMenuItems[position];
        int icon = mIconItems[position];
        int iconSelected = mIconItemsSelected[position];

        ViewHolder vh = null;

        if (convertView == null) {

            vh = new ViewHolder();
            convertView = getInflatedView(R.layout.row_menu_drawer, parent);

            vh.m_icon = (ImageView) convertView.findViewById(R.id.icon_image);
            vh.m_name = (TextView) convertView.findViewById(R.id.txtname);
            vh.m_name.setTypeface(font);
            vh.m_linearLayout = (LinearLayout) convertView.findViewById(R.id.menu_row);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (name != null) {
            vh.m_name.setText(name);
        } else {
            vh.m_name.setText("--");
        }

        // Default
        vh.m_linearLayout.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.menu_bg));
        vh.m_icon.setImageDrawable(mCtx.getResources().getDrawable(icon));

        // Both branches set the icon and text colour, so a recycled row that was once selected
        // does not keep the yellow text or the selected icon.
        if (position == selectedMenuItem) {

            // Selected
            vh.m_linearLayout.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.menu_bg_selected));
            vh.m_icon.setImageDrawable(mCtx.getResources().getDrawable(iconSelected));
            vh.m_name.setTextColor(mCtx.getResources().getColor(R.color.accent_yellow));

        } else {
            vh.m_icon.setImageDrawable(mCtx.getResources().getDrawable(icon));
            vh.m_name.setTextColor(mCtx.getResources().getColor(R.color.primary));

        }

        return convertView;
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

    /**
     * Sets the selected menu item position
     * 
     * @param pos
     */
    public void setSelectedPos(int pos) {
        // Positions at or past the item count are ignored. For example, with 5 items
        // setSelectedPos(5) changes nothing. The list is not refreshed here, so the caller must
        // call notifyDataSetChanged to repaint.
        if (mMenuItems.length > pos) {
            selectedMenuItem = pos;
        }
    }
}
