/*
 * Stores a Bundle-taking action with accumulated arguments and runs the action on demand, and can
 * be passed through a Parcel. Callers set the action with initWithAction, add arguments with
 * addArgs, then call perform. Parcelling writes the action and then the bundle, and the private
 * constructor must read them in that same order.
 */
package com.welvotra.geeksterink.flow.trans2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvotra.geeksterink.modules.interfaces.Action;

/**
 * Responsible for handling activities' transitions
 */
public class Transition implements Transition2<Bundle>, Parcelable {

    private Action<Bundle> mAction;
    private Bundle mBundle;

    @Override
    public void initWithAction(Action<Bundle> action) {
        mAction = action;
    }

    @Override
    public void perform() {
        // Requires initWithAction first. The bundle is null if addArgs was never called.
        mAction.call(mBundle);
    }

    @Override
    public void addArgs(Bundle b) {
        // Creates the bundle lazily and merges into it, so repeated calls accumulate keys and a
        // later value replaces an earlier one for the same key.
        if (mBundle == null) mBundle = new Bundle();
        mBundle.putAll(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The action is written with writeParcelable, so it must be a Parcelable action for this
        // to succeed.
        dest.writeParcelable(mAction, flags);
        dest.writeBundle(mBundle);
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel source) {
            return new Transition(source);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };

    public Transition() {
    }

    private Transition(Parcel in) {
        mAction = in.readParcelable(Action.class.getClassLoader());
        mBundle = in.readBundle(Transition.class.getClassLoader());
    }
}
