/*
 * Loads the photos posted by a user, newest first, for a profile screen. The owner is the
 * signed-in user when no id is given, or the user found by objectId. The photo query includes the
 * owner and is limited to all pages up to the requested one. A ParseException cancels the task, so
 * onCancelled reports the general server error unless the policy is CACHE_ONLY. Otherwise the list
 * goes to the OnParseLoadFinished handler with a cache-only flag.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.LinkedList;
import java.util.List;

public class LoadProfilePhotos extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadFeedAsyncTask.class.getSimpleName();
    private final int mPageLimit;
    private final int mPageNumber;
    private final GActionHandler.OnParseLoadFinished<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final String mUserId;
    private final Context mContext;
    private final ParseQuery.CachePolicy mPolicy;

    public LoadProfilePhotos(Context context, String userId, int pageNumber, int pageLimit, ParseQuery.CachePolicy policy, GActionHandler.OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mUserId = userId;
        mPolicy = policy;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {
        ParseQuery<GPhoto> query = ParseQuery.getQuery(GPhoto.class);
        // The list stays null if a query throws; that case ends in onCancelled because the catch
        // cancels the task.
        List<GPhoto> photos = null;
        try {
            // A null userId selects the current Parse user as the owner; any other value needs a
            // lookup first.
            if (mUserId == null) {
                query.whereEqualTo("user", ParseUser.getCurrentUser());
            } else {
                ParseQuery<GUser> userParseQuery = ParseQuery.getQuery(GUser.class);
                userParseQuery.whereEqualTo("objectId", mUserId);
                userParseQuery.setCachePolicy(mPolicy);
                List<GUser> users = userParseQuery.find();
                if (users != null && users.size() > 0) {
                    query.whereEqualTo("user", users.get(0));
                } else {
                    // No user with that id yields an empty list, which onPostExecute passes on as
                    // a success rather than an error.
                    return new LinkedList<>();
                }
            }
            query.include("user");
            query.orderByDescending("createdAt");
            // Page 2 with a page limit of 12 requests 24 photos, so each load returns everything
            // from the first page onward.
            query.setLimit(mPageNumber * mPageLimit);
            query.setCachePolicy(mPolicy);
            photos = query.find();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
            cancel(true);
        }
        return photos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mPolicy != ParseQuery.CachePolicy.CACHE_ONLY) {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

    @Override
    protected void onPostExecute(List<GPhoto> feedResult) {
        super.onPostExecute(feedResult);
        if (feedResult != null) {
            // The flag is true only when the load used CACHE_ONLY.
            mSuccess.onLoadFinished(feedResult, mPolicy == ParseQuery.CachePolicy.CACHE_ONLY);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }
}
