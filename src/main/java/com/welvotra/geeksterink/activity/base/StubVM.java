/*
 * Stateless view model that BaseSubView holds until onAttach supplies the real one.
 */
package com.welvotra.geeksterink.activity.base;

import android.os.Parcel;

public class StubVM extends BaseViewModel {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
