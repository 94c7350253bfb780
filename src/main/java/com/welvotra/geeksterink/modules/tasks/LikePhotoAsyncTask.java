/*
 * Toggles the current user's like on a photo from a background thread. It first queries the
 * current user's existing LIKE activities for the photo. If that query fails, the task is
 * cancelled and the error callback fires. If a like exists, it is deleted and the photo's like
 * count is lowered. Otherwise a LIKE activity is created through the base class, the count is
 * raised, and a push notification goes to the photo's owner. The success callback receives the new
 * activity only on the like path; after an unlike it receives null.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GActivityType;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePhotoAsyncTask extends ActivityAsyncTask {

    private static final String TAG = LikePhotoAsyncTask.class.getSimpleName();

    private List<GActivity> likes;

    public LikePhotoAsyncTask(GPhoto photo, GAction<GActivity> success, GAction<String> error) {
        super(photo, success, error);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // getLikes returns null only when the query threw, and an empty list when the user has not
        // liked the photo; the three branches rely on that difference.
        likes = getLikes(mGPhoto);

        if (likes == null) {
            cancel(false);
        } else if (isLiked()) {
            dislike(mGPhoto);
        } else {
            like(mGPhoto);
        }

        return null;
    }

    @Override
    public String getActivityType() {
        return GActivityType.LIKE.toString();
    }

    @Override
    public String getContent() {
        return null;
    }


    /**
     * Deletes only the first matching like. A failed delete cancels the task and leaves the count
     * untouched. A failed photo save is only logged, so the task still reports success.
     */
    public void dislike(GPhoto photo) {
        try {
            likes.get(0).delete();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
            cancel(false);
            return;
        }
        // The count is floored at zero: 0 stays 0 and 5 becomes 4.
        photo.setLikesCount(photo.getLikesCount() > 0 ? photo.getLikesCount() - 1 : 0);
        try {
            photo.save();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }

    }

    private void like(GPhoto photo) {
        this.createActivity(mGPhoto);
        // createActivity cancels the task when its save fails; returning here keeps the count and
        // notification from running for a like that was never stored.
        if (isCancelled()) {
            return;
        }

        // The increment uses the count held on this local photo object. A save failure is logged
        // but does not stop the notification.
        photo.setLikesCount(photo.getLikesCount() + 1);
        try {
            photo.save();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }

        sendNotification(photo);
    }

    private void sendNotification(GPhoto gPhoto) {
        GUser userTo = gPhoto.getUser();
        try {
            // Fetching refreshes the owner's alert setting. If it fails, the values already held
            // on the object are used.
            userTo.fetch();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        String postedUserId = userTo.getObjectId();
        String currentUserId = ParseUser.getCurrentUser().getObjectId();

        boolean isLikesAlertEnabled = userTo.isLikesAlertEnabled();

        // No push is sent for liking your own photo, or when the owner has turned off like alerts.
        if (isLikesAlertEnabled && !postedUserId.equals(currentUserId)) {

            ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
            userQuery.whereEqualTo("objectId", postedUserId);

            // Targets the installations whose user pointer matches the owner's id, so every device
            // linked to that user can receive the push.
            ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
            pushQuery.whereMatchesQuery("user", userQuery);

            ParsePush push = new ParsePush();
            push.setQuery(pushQuery); // Set our Installation query
            JSONObject data = new JSONObject();
            try {
                data.put("alert", ParseUser.getCurrentUser().getUsername() + " liked your photo");
                // The photo's objectId travels in the payload under "p", next to the alert text.
                data.put("p", gPhoto.getObjectId());
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
            push.setData(data);
            push.sendInBackground();
        }
    }

    private boolean isLiked() {
        return likes.size() > 0;
    }

    /**
     * Filters activities by current user, LIKE type and this photo, and includes the user and
     * photo pointers in the fetched results.
     */
    private List<GActivity> getLikes(GPhoto photo) {

        ParseQuery<GActivity> likesQuery = ParseQuery.getQuery(GActivity.class);
        likesQuery.include("fromUser");
        likesQuery.include("photo");
        likesQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        likesQuery.whereEqualTo("type", GActivityType.LIKE.toString());
        likesQuery.whereEqualTo("photo", photo);

        List<GActivity> gLikes = null;
        try {
            gLikes = likesQuery.find();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        return gLikes;
    }
}
