/*
 * Picks up to mTotalCount photos, in random order, from the first page of photos sorted by a
 * caller-chosen field in descending order. It works like the random mode of LoadFavoritesAsyncTask
 * but has no cache policy, and it passes a plain list to a GAction instead of a load-finished
 * listener. A failed query returns null, which onPostExecute reports through the error callback.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LoadFavoritesAsyncTaskBackup extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadFavoritesAsyncTaskBackup.class.getSimpleName();

    private final int mPageLimit;
    private final GAction<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final int mTotalCount;
    private final String mOrderBy;
    private final Context mContext;

    public LoadFavoritesAsyncTaskBackup(Context context, int pageLimit, String orderBy, int totalCount, GAction<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mSuccess = success;
        mError = error;
        mTotalCount = totalCount;
        mOrderBy = orderBy;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {

        final ParseQuery<GPhoto> query = ParseQuery.getQuery(GPhoto.class);
        query.setLimit(mPageLimit);
        query.orderByDescending(mOrderBy);

        // This initial value is always replaced by the query result or left behind by the early
        // return, so the later removals never touch the shared empty list.
        List<GPhoto> photos = Collections.EMPTY_LIST;
        try {
            photos = query.find();
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning null instead of cancelling lets onPostExecute deliver the error.
            return null;
        }

        Random rnd = new Random();
        // With 15 fetched photos, a limit of 20 and mTotalCount 5, size is 5 and wantedSize is 15.
        // The random bound then runs from 15 down to 11, one pick per pass, and each pick is
        // removed from photos.
        int size = Math.min(photos.size(), mTotalCount);
        int wantedSize = Math.min(photos.size(), mPageLimit);
        List<GPhoto> popularPhotos = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            GPhoto photo = photos.remove(rnd.nextInt(wantedSize - i));
            popularPhotos.add(photo);
        }

        return popularPhotos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // doInBackground never cancels, so this error only follows a cancel requested by the
        // caller.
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
