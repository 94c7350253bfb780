/*
 * Supplies the navigation drawer's list rows from two parallel arrays, one of titles and one of
 * left-icon drawable ids at the same indexes. Rows 0 to 2 use the orange row layout and every
 * later row uses the default layout, so the list keeps two separate recycling pools. Each newly
 * inflated row keeps its ViewHolder in the view tag, so a recycled row skips the view lookup.
 */
package com.welvotra.geeksterink.activity.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.R;

public class MenuAdapter extends BaseAdapter {

    private final String[] mMenuItems;
    /**
     * Indexed like mMenuItems, and must be at least as long; a value of 0 means the row shows no
     * icon.
     */
    private final int[] mDrawableRes;
    private final Context mContext;

    public MenuAdapter(Context context, String[] menuItems, int[] drawableRes) {
        mMenuItems = menuItems;
        mDrawableRes = drawableRes;
        mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A convertView handed back by the list comes from the pool of the same type, so its tag
        // already holds a ViewHolder for the matching layout.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.menu_text_view_orange, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                break;
            case 1:
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.menu_text_view_default, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                break;
        }


        assert holder != null;
        holder.title.setText(mMenuItems[position]);
        int res = mDrawableRes[position];
        // Clearing on 0 matters because a recycled row can still carry the icon of the position it
        // showed before.
        if (res != 0) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 1 and 2 get type 0 (orange) and position 3 gets type 1; every
        // returned value stays below the count of 2 from getViewTypeCount.
        if (position == 0 || position == 1 || position == 2)
            return 0;
        return 1;
    }

    class ViewHolder {
        @InjectView(R.id.text_view_menu)
        TextView title;

        public ViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }
    }
}
