// Stand-in for it.neokree:MaterialTabs (not served by any registry): a row of equal-width tabs.
// Tapping a tab selects it and tells its listener; setSelectedNavigationItem only shows the selection.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> mTabs = new ArrayList<MaterialTab>();

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            // like the library, the tabs sit on the primary colour unless the layout says otherwise
            TypedValue primary = new TypedValue();
            if (context.getTheme().resolveAttribute(
                    android.support.v7.appcompat.R.attr.colorPrimary, primary, true)) {
                setBackgroundColor(primary.data);
            }
        }
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.setPosition(mTabs.size());
        mTabs.add(tab);
        addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (mTabs.size() == 1) {
            // the pager starts on its first page
            tab.setSelected(true);
        }
    }

    public void setSelectedNavigationItem(int position) {
        for (MaterialTab tab : mTabs) {
            tab.setSelected(tab.getPosition() == position);
        }
    }

    void onTabClicked(MaterialTab tab) {
        MaterialTabListener listener = tab.getTabListener();
        if (tab.isSelected()) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        MaterialTab previous = null;
        for (MaterialTab other : mTabs) {
            if (other.isSelected()) {
                previous = other;
            }
        }
        setSelectedNavigationItem(tab.getPosition());
        if (previous != null && previous.getTabListener() != null) {
            previous.getTabListener().onTabUnselected(previous);
        }
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }
}
