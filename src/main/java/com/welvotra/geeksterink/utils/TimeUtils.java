/*
 * Turns the time elapsed since a date into a short relative label in a text view. It uses the
 * largest unit the difference reaches and drops the remainder by integer division.
 */
package com.welvotra.geeksterink.utils;

import android.widget.TextView;

import java.util.Date;

public class TimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Writes how long ago the date was into the view: "just now", "5m", "3h" or "2d".
     */
    public static void getTimeDifference(Date date, TextView textView) {
        if (date == null) {
            textView.setText("");
            return;
        }
        // A date in the future gives a negative difference, which is below MINUTE, so it shows
        // "just now".
        long difference = System.currentTimeMillis() - date.getTime();
        if (difference < MINUTE) {
            textView.setText("just now");
        } else if (difference < HOUR) {
            // For example, 150000 ms / 60000 = 2, so the label is "2m"; the remaining 30 s is
            // dropped.
            textView.setText(difference / MINUTE + "m");
        } else if (difference < DAY) {
            textView.setText(difference / HOUR + "h");
        } else {
            textView.setText(difference / DAY + "d");
        }
    }
}
