/*
 * Builds clickable "#name" texts for a photo's tags. Each one styles itself as plain white text
 * and sends its own tag back to a listener that is shared by every span from the factory.
 */
package com.welvotra.geeksterink.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GTag;

/**
 * Makes the "#tag" texts of a photo; a click on one calls the listener with its tag.
 * The text view they go into needs a LinkMovementMethod.
 */
public class TagSpanFactory {

    public interface OnTagClickedListener {
        void onTagClicked(GTag tag);
    }

    private final Context mContext;
    private final OnTagClickedListener mListener;

    public TagSpanFactory(Context context, OnTagClickedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public CharSequence createSpan(final GTag tag) {
        // The span covers the whole string, from 0 to its length, so the "#" is clickable too.
        SpannableString span = new SpannableString("#" + tag.getName());
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A factory built with a null listener still makes spans, but clicks on them do
                // nothing.
                if (mListener != null) {
                    mListener.onTagClicked(tag);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides ClickableSpan's default link style: the colour comes from
                // R.color.white and the underline is turned off. The colour is read from the
                // context every time the span is drawn.
                ds.setColor(mContext.getResources().getColor(R.color.white));
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
