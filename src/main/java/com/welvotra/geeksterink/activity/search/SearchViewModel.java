/*
 * Holds the transition that shows the search screen's sliding tabs, and carries that transition
 * through a Parcel.
 */
package com.welvotra.geeksterink.activity.search;

import android.os.Parcel;
import android.support.v4.app.FragmentManager;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;

public class SearchViewModel extends BaseViewModel {
    public Transition slidingTabsTransition = new Transition();

    public SearchViewModel() {
    }

    private SearchViewModel(Parcel in) {
        // Reads back the single parcelable that writeToParcel writes, using Transition's class
        // loader.
        slidingTabsTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    public void showSlidingTabs(FragmentManager fragmentManager) {
        slidingTabsTransition.perform();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(slidingTabsTransition, 0);
    }
}
