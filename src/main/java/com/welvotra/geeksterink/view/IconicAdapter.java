package com.welvotra.geeksterink.view;

import android.graphics.drawable.Drawable;

/**
 * A pager adapter whose tabs show icons instead of titles.
 */
public interface IconicAdapter {

    /**
     * Returns the icon drawn on the tab at the given position.
     */
    Drawable getIcon(int position);
}
