/*
 * Hands a notification's object id on to the details screen. showNotificationDetails copies the id
 * from mBundle into a new Bundle under DetailsViewModel's photo id key, then performs the
 * transition.
 */
package com.welvotra.geeksterink.activity.details;

import android.os.Bundle;
import android.os.Parcel;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;

public class NotificationDetailsViewModel extends BaseViewModel {

    public static final String BUNDLE_OBJ_ID = "bundle_obj_id";

    public Transition notificationTransition = new Transition();

    public void showNotificationDetails() {
        Bundle bundle = new Bundle();
        // If the extra is missing, null is stored under BUNDLE_PHOTO_ID, and
        // DetailsViewModel.initWithContext throws when it reads a null id.
        bundle.putString(DetailsViewModel.BUNDLE_PHOTO_ID, mBundle.getString(BUNDLE_OBJ_ID));
        notificationTransition.addArgs(bundle);
        notificationTransition.perform();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Only the transition is written to the Parcel.
        dest.writeParcelable(notificationTransition, 0);
    }
}
