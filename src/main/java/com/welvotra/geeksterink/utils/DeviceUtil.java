package com.welvotra.geeksterink.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class DeviceUtil {

    private static final int GRID_COLUMNS = 3;

    /**
     * Size of one square cell of the three-column photo grid.
     */
    public static ImageSize getImageSize(Context context) {
        // Integer division. A 1080 px wide screen gives 360 x 360 cells; on 1081 px the spare
        // pixel is dropped.
        int side = context.getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
        return new ImageSize(side, side);
    }
}
