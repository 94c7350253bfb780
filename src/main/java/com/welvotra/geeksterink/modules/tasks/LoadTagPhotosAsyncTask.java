/*
 * Loads the photos attached to one tag through the tag's "photos" relation, newest first. The tag
 * is looked up by objectId, then the relation's query is sorted, limited to all pages so far, and
 * run. PhotoHelper.initIsLike is applied to every photo before the list is returned. A missing tag
 * or a ParseException leaves the result null, which reaches mError as the general server error. An
 * outside cancel reports the same message through onCancelled.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.tasks.helper.PhotoHelper;

import java.util.List;

public class LoadTagPhotosAsyncTask extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadFeedAsyncTask.class.getSimpleName();
    private final int mPageLimit;
    private final int mPageNumber;
    private final GAction<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final String mTagObjectId;
    private final Context mContext;

    public LoadTagPhotosAsyncTask(Context context, int pageNumber, int pageLimit, String tagObjectId, GAction<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mTagObjectId = tagObjectId;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {
        // Stays null unless the tag is found and its photo query succeeds, so null covers both "no
        // such tag" and failure.
        List<GPhoto> gPhotos = null;
        ParseQuery<GTag> queryTag = new ParseQuery<>(GTag.class);
        queryTag.whereEqualTo("objectId", mTagObjectId);
        queryTag.include("photo");
        try {
            List<GTag> gTags = queryTag.find();
            // If no tag has this id, gPhotos stays null and onPostExecute calls mError rather than
            // delivering an empty list.
            if (gTags.size() > 0) {
                // The relation query fetches only photos linked to this tag, not a scan of all
                // photos.
                ParseRelation relation = gTags.get(0).getRelation("photos");
                ParseQuery<GPhoto> photosQuery = relation.getQuery();
                photosQuery.orderByDescending("createdAt");
                // With page 2 and a page limit of 10, up to 20 photos come back, starting from the
                // newest.
                photosQuery.setLimit(mPageNumber * mPageLimit);
                gPhotos = photosQuery.find();
                for (GPhoto photo : gPhotos) {
                    // Runs on the background thread, once per photo, before the list is handed to
                    // the UI thread.
                    PhotoHelper.initIsLike(photo);
                }
            }
        } catch (ParseException e) {
            // Logged only; the task is not cancelled, so the null result goes through
            // onPostExecute.
            Log.e(TAG, "", e);
        }
        return gPhotos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mError.call(mContext.getResources().getString(R.string.general_server_error_message));
    }

    @Override
    protected void onPostExecute(List<GPhoto> feedResult) {
        super.onPostExecute(feedResult);
        if (feedResult != null) {
            mSuccess.call(feedResult);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }

    }
}
