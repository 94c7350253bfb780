/*
 * Loads one batch of feed photos with their uploaders and wraps them into a GFeedResult. For each
 * photo, PhotoHelper sets the like state and supplies its tags and comments, using the same cache
 * policy as the main query. A positive timestamp switches from paging to fetching only photos
 * newer than that time. A ParseException cancels the task, and the error is reported unless the
 * load was cache-only. Success is reported with a flag derived from the policy.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.response.GFeedResult;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.tasks.helper.PhotoHelper;

import java.util.Date;
import java.util.List;

public class LoadFeedAsyncTask extends AsyncTask<Void, Void, GFeedResult> {

    private static final String TAG = LoadFeedAsyncTask.class.getSimpleName();

    private final int mPageLimit;
    private final int mPageNumber;
    private final GActionHandler.OnParseLoadFinished<GFeedResult> mSuccess;
    private final GAction<String> mError;
    private final long mLastUpdated;
    private final ParseQuery.CachePolicy mPolicy;
    private final Context mContext;

    public LoadFeedAsyncTask(Context context, int pageNumber, int pageLimit, long lastUpdatedAt, GActionHandler.OnParseLoadFinished<GFeedResult> success, GAction<String> error, ParseQuery.CachePolicy policy) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mLastUpdated = lastUpdatedAt;
        mPolicy = policy;
        mContext = context;
    }

    @Override
    protected GFeedResult doInBackground(Void... params) {

        GFeedResult feedResult = new GFeedResult();

        ParseQuery<GPhoto> query = new ParseQuery<>(GPhoto.class);
        query.include("user");
        query.orderByDescending("createdAt");
        // For example, a timestamp of 1000 fetches only photos created after that many
        // milliseconds since the epoch. A timestamp of 0 or less means page 2 with a limit of 10
        // skips the 20 newest photos.
        if (mLastUpdated > 0) {
            query.whereGreaterThan("createdAt", new Date(mLastUpdated));
        } else {
            query.setSkip(mPageNumber * mPageLimit);
        }
        query.setCachePolicy(mPolicy);
        // The limit applies in both modes, so a refresh returns at most mPageLimit of the newest
        // photos created after the timestamp.
        query.setLimit(mPageLimit);
        try {
            List<GPhoto> gPhotos = query.find();

            for (GPhoto photo : gPhotos) {
                // Each photo is prepared before it is added, so any failure in the per-photo
                // helpers, as in the main query, cancels the whole batch.
                PhotoHelper.initIsLike(photo, mPolicy);
                feedResult.addPhoto(photo, PhotoHelper.getTags(photo, mPolicy), PhotoHelper.getComments(photo, mPolicy));
            }

        } catch (ParseException e) {
            // Photos already added are discarded, because a cancelled task never reaches
            // onPostExecute.
            this.cancel(false);
        }
        return feedResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cache miss on a CACHE_ONLY load is not reported, so a cache load followed by a network
        // load shows at most one error.
        if (mPolicy != ParseQuery.CachePolicy.CACHE_ONLY) {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

    @Override
    protected void onPostExecute(GFeedResult feedResult) {
        super.onPostExecute(feedResult);
        if (feedResult != null) {
            // The second argument tells the listener whether the data came from a cache-only load.
            // It is based on the requested policy, not on where the data actually came from.
            mSuccess.onLoadFinished(feedResult, mPolicy == ParseQuery.CachePolicy.CACHE_ONLY);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

}
