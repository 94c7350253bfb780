/*
 * Loads the photos a user has liked, newest like first. It reads "like" activities of either the
 * current user or the user with the given objectId, keeps each activity's photo and makes sure the
 * photo's owner is fetched. A ParseException cancels the task, and onCancelled reports the general
 * server error unless the policy is CACHE_ONLY. Results go to an OnParseLoadFinished handler,
 * together with a flag telling whether they came from a cache-only load.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.LinkedList;
import java.util.List;

public class LoadLikedPhotosTask extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadFeedAsyncTask.class.getSimpleName();
    private final int mPageLimit;
    private final int mPageNumber;
    private final GActionHandler.OnParseLoadFinished<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final String mUserId;
    private final Context mContext;
    private final ParseQuery.CachePolicy mPolicy;

    public LoadLikedPhotosTask(Context context, String userId, int pageNumber, int pageLimit, ParseQuery.CachePolicy policy, GActionHandler.OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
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
        List<GPhoto> likedPhotos = new LinkedList<>();
        ParseQuery<GActivity> query = ParseQuery.getQuery(GActivity.class);
        // The limit covers every page up to the requested one, so each call reloads the list from
        // the top. For example, page 3 with a page limit of 10 asks for 30 activities.
        query.setLimit(mPageNumber * mPageLimit);
        // Including the photo and user pointers lets getPhoto return a populated object without a
        // request per activity.
        query.include("photo");
        query.include("user");
        query.orderByDescending("createdAt");
        query.whereEqualTo("type", "like");
        query.setCachePolicy(mPolicy);
        try {
            // A null userId means the signed-in user's likes. Otherwise the user is looked up
            // first, under the same cache policy.
            if (mUserId == null) {
                query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
            } else {
                ParseQuery<GUser> userParseQuery = ParseQuery.getQuery(GUser.class);
                userParseQuery.whereEqualTo("objectId", mUserId);
                userParseQuery.setCachePolicy(mPolicy);
                List<GUser> users = userParseQuery.find();
                if (users.size() > 0) {
                    query.whereEqualTo("fromUser", users.get(0));
                } else {
                    // An unknown user id is not an error: the empty list reaches onPostExecute and
                    // is delivered as a successful, empty result.
                    return likedPhotos;
                }
            }
            List<GActivity> activities = query.find();
            if (activities.size() > 0) {
                for (GActivity activity : activities) {
                    if (activity.getPhoto() == null) {
                        continue; // a like of a deleted photo
                    }
                    // Only the photo's owner may still be a bare pointer, so it is fetched when
                    // its data is absent.
                    activity.getPhoto().getUser().fetchIfNeeded();
                    likedPhotos.add(activity.getPhoto());
                }
            }
        } catch (ParseException ex) {
            Log.d(TAG, "", ex);
            // Cancelling here routes control to onCancelled. The partly filled list is returned
            // but never delivered.
            cancel(true);
        }
        return likedPhotos;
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
            // The second argument is true only for a CACHE_ONLY load, so the handler can tell
            // cached data from a network result.
            mSuccess.onLoadFinished(feedResult, mPolicy == ParseQuery.CachePolicy.CACHE_ONLY);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }
}
