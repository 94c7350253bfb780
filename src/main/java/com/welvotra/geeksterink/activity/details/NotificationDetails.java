/*
 * Activity that sets its layout and then has its view model open the notified object's details
 * through a transition.
 */
package com.welvotra.geeksterink.activity.details;

import android.os.Bundle;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;

public class NotificationDetails extends BaseView<NotificationDetailsViewModel> {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        mViewModel.showNotificationDetails();
    }
}
