package com.welvotra.geeksterink.modules.interfaces;

import android.os.Parcelable;

/**
 * This is the callback interface to be used in cases where no return value is needed. For example in GActionHandler methods
 */
public interface GAction<T1> extends Parcelable {

    /**
     * Being Parcelable, an action can be put into a Bundle or Intent.
     */
    void call(T1 arg1);
}
