/*
 * Loads one photo by objectId on a background thread and bundles it with its tags and comments
 * into a GImageItem. doInBackground queries under the caller's cache policy, fetches the photo's
 * owner, fills the item through PhotoHelper and sets the like state. A ParseException cancels the
 * task, so AsyncTask runs onCancelled instead of onPostExecute. Failures deliver the general
 * server error text through mError, except under CACHE_ONLY, where a cache miss stays silent.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.response.GImageItem;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.tasks.helper.PhotoHelper;

public class LoadImageAsyncTask extends AsyncTask<Void, Void, GImageItem> {

    private static final String TAG = LoadImageAsyncTask.class.getSimpleName();
    private final GAction<GImageItem> mSuccess;
    private final GAction<String> mError;
    private final String mObjectId;
    private final Context mContext;
    private final ParseQuery.CachePolicy mPolicy;

    public LoadImageAsyncTask(Context context, String objectId, ParseQuery.CachePolicy policy, GAction<GImageItem> success, GAction<String> error) {
        mSuccess = success;
        mError = error;
        mObjectId = objectId;
        mPolicy = policy;
        mContext = context;
    }

    @Override
    protected GImageItem doInBackground(Void... params) {
        ParseQuery<GPhoto> query = ParseQuery.getQuery(GPhoto.class);
        query.whereEqualTo("objectId", mObjectId);
        query.setCachePolicy(mPolicy);
        final GImageItem imageItem = new GImageItem();
        try {
            // getFirst throws a ParseException when no photo matches, so an unknown id takes the
            // cancel path instead of yielding a half-filled item.
            final GPhoto photo = query.getFirst();
            // The photo's user pointer is fetched here because the query does not include it.
            photo.getUser().fetch();
            imageItem.setPhoto(photo);
            imageItem.setTags(PhotoHelper.getTags(photo));
            imageItem.setComments(PhotoHelper.getComments(photo));
            PhotoHelper.initIsLike(photo);

        } catch (ParseException e) {
            // The item built so far is still returned, but once the task is cancelled AsyncTask
            // discards it and never calls onPostExecute.
            cancel(true);
            Log.e(TAG, "", e);
        }
        return imageItem;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mPolicy != ParseQuery.CachePolicy.CACHE_ONLY) {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

    @Override
    protected void onPostExecute(GImageItem feedResult) {
        super.onPostExecute(feedResult);
        if (feedResult != null) {
            mSuccess.call(feedResult);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }
}
