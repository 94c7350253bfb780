/*
 * Filters and opens Parse push notifications about photos. Each push carries JSON in the
 * com.parse.Data extra whose p field is a photo's objectId. On receive, the photo is fetched in
 * the background and the default Parse notification is shown only if the lookup succeeds and a
 * user is logged in, with new-photo alerts further limited to other users' photos and to users who
 * enabled news alerts. Opening a notification starts the details screen with that objectId.
 */
package com.welvotra.geeksterink.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.activity.details.NotificationDetails;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = NotificationsReceiver.class.getSimpleName();

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Intent showPostIntent = new Intent(context, NotificationDetails.class);
        String data = intent.getExtras().getString("com.parse.Data");
        JSONObject jsonObject = null;
        // If the JSON or its p field is bad, the error is logged and the details screen still
        // opens, without an object id.
        try {
            jsonObject = new JSONObject(data);
            String objectId = jsonObject.getString("p");
            showPostIntent.putExtra("bundle_obj_id", objectId);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        showPostIntent.putExtra("VM", Flow.AppVM.NOTIFICATIONS_DETAILS_VM);
        // Required because the activity is started from a receiver's Context, not from an
        // Activity.
        showPostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(showPostIntent);
    }

    @Override
    protected void onPushReceive(final Context context, final Intent intent) {
        String data = intent.getExtras().getString("com.parse.Data");

        JSONObject jsonObject;
        String objectId;
        try {
            jsonObject = new JSONObject(data);
            objectId = jsonObject.getString("p");
            // A missing alert field throws JSONException too, so no notification is shown for such
            // a push.
            final String alert = jsonObject.getString("alert");
            ParseQuery<GPhoto> query = ParseQuery.getQuery(GPhoto.class);
            query.whereEqualTo("objectId", objectId);
            // the photo is looked up off the main thread; the broadcast stays open until the answer
            final PendingResult result = goAsync();
            query.getFirstInBackground(new GetCallback<GPhoto>() {
                @Override
                public void done(GPhoto gPhoto, ParseException e) {
                    if (e != null) {
                        Log.e(TAG, "", e);
                    } else if (gPhoto != null && ParseUser.getCurrentUser() != null) {
                        GUser senderUser = gPhoto.getUser();
                        GUser currentUser = (GUser) ParseUser.getCurrentUser();
                        // A text match on the alert picks the rule: new-photo alerts are filtered,
                        // any other alert is shown.
                        if(alert.contains(" has published a new GeeksterInk photo!")) {
                            if(isAbleToGetNotifications(senderUser, currentUser)) {
                                NotificationsReceiver.super.onPushReceive(context, intent);
                            }
                        } else {
                            NotificationsReceiver.super.onPushReceive(context, intent);
                        }
                    }
                    // Called on every callback path, errors included, to end the broadcast held
                    // open by goAsync.
                    result.finish();
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }
    private boolean isAbleToGetNotifications(GUser senderUser, GUser currentUser){
        return !senderUser.getObjectId().equals(currentUser.getObjectId())
                &&  currentUser.isNewsAlertEnabled();
    }
}
