/*
 * Loads one page of comments for a photo identified by objectId. It first resolves the photo with
 * a query, then fetches COMMENT activities pointing at it, newest first. The sender, receiver and
 * photo pointers are included in each result. The caller's cache policy applies to the comments
 * query only, not to the photo lookup. Any ParseException cancels the task. For CACHE_ONLY loads
 * the cancellation stays silent; otherwise it reports the general server error.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GActivityType;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;

import java.util.LinkedList;
import java.util.List;

public class LoadCommentAsyncTask extends AsyncTask<Void, Void, List<GActivity>> {

    private static final String TAG = LoadCommentAsyncTask.class.getSimpleName();

    private final int mPageLimit;
    private final int mPageNumber;
    private final GAction<List<GActivity>> mSuccess;
    private final GAction<String> mError;
    private final String mObjectId;
    private final ParseQuery.CachePolicy mPolicy;
    private final Context mContext;

    public LoadCommentAsyncTask(Context context, String objectId, int pageNumber, int pageLimit, ParseQuery.CachePolicy policy, GAction<List<GActivity>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mObjectId = objectId;
        mPolicy = policy;
        mContext = context;
    }

    @Override
    protected List<GActivity> doInBackground(Void... params) {

        // Starting from an empty list means an unknown objectId produces a successful empty result
        // rather than an error.
        List<GActivity> comments = new LinkedList<>();
        ParseQuery<GPhoto> photoParseQuery = ParseQuery.getQuery(GPhoto.class);
        photoParseQuery.whereEqualTo("objectId", mObjectId);
        try {
            List<GPhoto> photos = photoParseQuery.find();
            // If several photos matched, only the first would be used; none yields null and skips
            // the comments query.
            GPhoto photo = photos.isEmpty() ? null : photos.get(0);
            if (photo != null) {
                ParseQuery<GActivity> commentsQuery = new ParseQuery<>(GActivity.class);
                commentsQuery.include("fromUser");
                commentsQuery.include("toUser");
                commentsQuery.include("photo");
                commentsQuery.whereEqualTo("photo", photo);
                commentsQuery.whereEqualTo("type", GActivityType.COMMENT.toString());
                commentsQuery.orderByDescending("createdAt");
                // Pages are zero-based: page 2 with a limit of 20 skips 40 comments and returns
                // comments 41 to 60.
                commentsQuery.setSkip(mPageNumber * mPageLimit);
                commentsQuery.setLimit(mPageLimit);
                commentsQuery.setCachePolicy(mPolicy);
                comments = commentsQuery.find();
            }

        } catch (ParseException e) {
            // After cancelling, the returned list is ignored because AsyncTask calls onCancelled
            // instead of onPostExecute.
            cancel(true);
        }

        return comments;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A CACHE_ONLY query fails when nothing is cached, so that case is not shown to the user
        // as an error.
        if (mPolicy != ParseQuery.CachePolicy.CACHE_ONLY) {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

    @Override
    protected void onPostExecute(List<GActivity> commentResult) {
        super.onPostExecute(commentResult);
        if (commentResult != null) {
            mSuccess.call(commentResult);
        } else {
            // Reached only if the comments query itself returned null, since every path in
            // doInBackground otherwise returns a list.
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

}
