package com.welvotra.geeksterink.modules.interfaces;

import android.os.Parcel;

/**
 * Base of the app's callbacks: anonymous actions only implement {@link #call(Object)}
 */
public abstract class Action<T> implements GAction<T> {

    /**
     * Returns 0 because nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
