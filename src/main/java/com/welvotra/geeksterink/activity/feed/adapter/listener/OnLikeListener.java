/*
 * Turns gestures on a feed item into calls carrying the holder's current adapter position. A
 * single tap counts only once it is confirmed not to be the start of a double tap; it then goes to
 * the click action. A double tap goes to the like action first and then to the double-click
 * action. Any action may be null and is then skipped.
 */
package com.welvotra.geeksterink.activity.feed.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvotra.geeksterink.modules.interfaces.GAction;

/**
 * Gestures on a feed photo: a single tap opens the photo, a double tap drips (likes) it and shows
 * the big drip.
 */
public class OnLikeListener extends GestureDetector.SimpleOnGestureListener {

    private final GAction<Integer> mOnPhotoClick;
    private final GAction<Integer> mOnLike;
    private final RecyclerView.ViewHolder mHolder;
    private final GAction<Integer> mOnPhotoDoubleClick;

    public OnLikeListener(GAction<Integer> onPhotoClick, GAction<Integer> onLike, RecyclerView.ViewHolder holder,
                          GAction<Integer> onPhotoDoubleClick) {
        mOnPhotoClick = onPhotoClick;
        mOnLike = onLike;
        mHolder = holder;
        mOnPhotoDoubleClick = onPhotoDoubleClick;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector reports later taps only when onDown returns true, so returning false
        // would turn off both callbacks below.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mOnPhotoClick != null) {
            mOnPhotoClick.call(mHolder.getAdapterPosition());
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mOnLike != null) {
            mOnLike.call(mHolder.getAdapterPosition());
        }
        if (mOnPhotoDoubleClick != null) {
            mOnPhotoDoubleClick.call(mHolder.getAdapterPosition());
        }
        return true;
    }
}
