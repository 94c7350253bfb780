package com.welvotra.geeksterink.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field for a photo's tags: the tags are typed separated by commas.
 */
public class ChipsTextView extends AppCompatEditText {

    /**
     * Both constructors only pass through; layout inflation uses the two-argument one.
     */
    public ChipsTextView(Context context) {
        super(context);
    }

    public ChipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
