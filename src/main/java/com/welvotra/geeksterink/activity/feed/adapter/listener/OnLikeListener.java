package com.welvotra.geeksterink.activity.feed.adapter.listener;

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
    private final int mPosition;
    private final GAction<Integer> mOnPhotoDoubleClick;

    public OnLikeListener(GAction<Integer> onPhotoClick, GAction<Integer> onLike, int position,
                          GAction<Integer> onPhotoDoubleClick) {
        mOnPhotoClick = onPhotoClick;
        mOnLike = onLike;
        mPosition = position;
        mOnPhotoDoubleClick = onPhotoDoubleClick;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mOnPhotoClick != null) {
            mOnPhotoClick.call(mPosition);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mOnLike != null) {
            mOnLike.call(mPosition);
        }
        if (mOnPhotoDoubleClick != null) {
            mOnPhotoDoubleClick.call(mPosition);
        }
        return true;
    }
}
