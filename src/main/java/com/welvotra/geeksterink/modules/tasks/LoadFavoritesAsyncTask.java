/*
 * Builds a short list of popular photos in one of two modes and reports it with a flag telling
 * whether it came from a cache-only load. In random mode it fetches the most-liked photos and
 * picks up to mTotalCount of them in random order. Otherwise it fetches the newest photos, sorts
 * them by like count and keeps the top mTotalCount. A ParseException cancels the task. The error
 * callback then fires unless the policy is CACHE_ONLY.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LoadFavoritesAsyncTask extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadFavoritesAsyncTask.class.getSimpleName();

    private final int mPageLimit;
    private final GActionHandler.OnParseLoadFinished<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final int mTotalCount;
    private final boolean mRandom;
    private final ParseQuery.CachePolicy mPolicy;
    private final Context mContext;

    public LoadFavoritesAsyncTask(Context context, int pageLimit, boolean random, int totalCount, ParseQuery.CachePolicy policy, GActionHandler.OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mSuccess = success;
        mError = error;
        mTotalCount = totalCount;
        mRandom = random;
        mPolicy = policy;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {

        final ParseQuery<GPhoto> query = ParseQuery.getQuery(GPhoto.class);
        query.setLimit(mPageLimit);
        // The query's sort field depends on the mode: likes for random picks, creation date for
        // the sorted top list.
        query.orderByDescending(mRandom ? "likescount" : "createdAt");
        query.setCachePolicy(mPolicy);
        List<GPhoto> photos;
        List<GPhoto> popularPhotos = new LinkedList<>();
        try {
            photos = query.find();

            if (mRandom) {

                Random rnd = new Random();
                // size is how many photos are picked, and wantedSize is the range the first random
                // index is drawn from.
                int size = Math.min(photos.size(), mTotalCount);
                int wantedSize = Math.min(photos.size(), mPageLimit);
                for (int i = 0; i < size; i++) {
                    // Removing each pick shrinks the list by one, so the bound drops by one per
                    // pass and no photo is picked twice. With 10 photos and mTotalCount 4, indices
                    // are drawn from 10, 9, 8 and then 7 positions.
                    GPhoto photo = photos.remove(rnd.nextInt(wantedSize - i));
                    popularPhotos.add(photo);
                }

            } else {
                Collections.sort(photos, new Comparator<GPhoto>() {
                    @Override
                    public int compare(GPhoto lhs, GPhoto rhs) {
                        // Subtracting the counts sorts in descending order of likes: a photo with
                        // 7 likes comes before one with 3.
                        return rhs.getLikesCount() - lhs.getLikesCount();
                    }
                });
                // With 30 fetched photos and mTotalCount 12, the first 12 after sorting are
                // copied. With 12 or fewer, the sorted list itself is returned.
                if (photos.size() > mTotalCount) {
                    for (int i = 0; i < mTotalCount; i++) {
                        popularPhotos.add(photos.get(i));
                    }
                } else {
                    popularPhotos = photos;
                }
            }

        } catch (ParseException e) {
            // The partly built list returned after this is discarded, because a cancelled task
            // runs onCancelled, not onPostExecute.
            this.cancel(true);
        }
        return popularPhotos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cache-only loads stay silent on failure, since a cache miss is reported the same way as
        // a server error.
        if (mPolicy != ParseQuery.CachePolicy.CACHE_ONLY) {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

    @Override
    protected void onPostExecute(List<GPhoto> feedResult) {
        super.onPostExecute(feedResult);
        if (feedResult != null) {
            // The loadedFromCache flag comes only from the policy, not from where the query
            // actually found its data.
            mSuccess.onLoadFinished(feedResult, mPolicy == ParseQuery.CachePolicy.CACHE_ONLY);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

}
