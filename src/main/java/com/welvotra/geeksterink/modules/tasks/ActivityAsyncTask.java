/*
 * Base background task that records a user's action on a photo as a saved GActivity and reports it
 * through two callbacks. A subclass decides whether to call createActivity from doInBackground,
 * and supplies the activity type and optional content. createActivity saves synchronously, so it
 * must run on the background thread. A failed save cancels the task, and AsyncTask then runs
 * onCancelled, which reports an error, instead of onPostExecute.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;

public abstract class ActivityAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = PostCommentAsyncTask.class.getSimpleName();

    private final GAction<GActivity> mSuccess;
    private final GAction<String> mError;
    private GActivity mGActivity;
    protected GPhoto mGPhoto;

    public ActivityAsyncTask(GPhoto photo, GAction<GActivity> success, GAction<String> error) {
        mGPhoto = photo;
        mSuccess = success;
        mError = error;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Reached on any cancellation, including one from a failed save in createActivity; the
        // message is fixed text, not the ParseException's message.
        mError.call("Server error occured");
    }

    @Override
    protected void onCancelled(Void aVoid) {
        // The base implementation delegates to the no-argument onCancelled, so this path also ends
        // in the error callback.
        super.onCancelled(aVoid);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // mGActivity is set only by createActivity, so if a subclass finishes without calling it,
        // the success callback receives null.
        mSuccess.call(mGActivity);
    }

    /**
     * The sender is the current Parse user, cast to GUser, and the receiver is the photo's owner;
     * the save blocks until the server answers or throws.
     */
    protected void createActivity(GPhoto photo) {
        mGActivity = new GActivity();

        mGActivity.setType(getActivityType());
        mGActivity.setFromUser((GUser) ParseUser.getCurrentUser());
        mGActivity.setToUser(photo.getUser());
        mGActivity.setPhoto(photo);
        // Content is set only when the subclass returns non-null, so activities without text, such
        // as likes, leave the field unset.
        if (getContent() != null) {
            mGActivity.setContent(getContent());
        }

        try {
            mGActivity.save();
        } catch (ParseException e) {
            this.cancel(false);
        }
    }

    public abstract String getActivityType();

    public abstract String getContent();

}
