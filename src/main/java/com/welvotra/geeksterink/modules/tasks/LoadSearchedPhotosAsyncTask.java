/*
 * Searches photos by a case-insensitive match of the given text against one column, newest first.
 * The column name is passed in as mKey. The text is sent as a quoted literal pattern, so
 * characters like "." or "*" match themselves. A ParseException leaves the result null, and
 * onPostExecute turns that into the general server error message. onCancelled sends the same
 * message whenever the task is cancelled from outside.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;

import java.util.List;
import java.util.regex.Pattern;

public class LoadSearchedPhotosAsyncTask extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadSearchedPhotosAsyncTask.class.getSimpleName();
    private final int mPageLimit;
    private final int mPageNumber;
    private final GAction<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    /**
     * Must not be null, since doInBackground calls isEmpty on it.
     */
    private final String mSearchedString;
    /**
     * Name of the GPhoto column the pattern is matched against.
     */
    private final String mKey;
    private final Context mContext;

    public LoadSearchedPhotosAsyncTask(Context context, String searchedString, String key, int pageNumber, int pageLimit, GAction<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mSearchedString = searchedString;
        mKey = key;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {
        List<GPhoto> photos = null;
        ParseQuery<GPhoto> queryPhoto = ParseQuery.getQuery(GPhoto.class);
        // the text as a literal; an empty pattern as "^" (the same match): the Postgres Parse Server refuses an empty $regex
        queryPhoto.whereMatches(mKey, mSearchedString.isEmpty() ? "^" : Pattern.quote(mSearchedString), "i");
        queryPhoto.orderByDescending("createdAt");
        // Covers all pages up to mPageNumber. Page 4 of 20 returns at most 80 photos.
        queryPhoto.setLimit(mPageNumber * mPageLimit);
        try {
            photos = queryPhoto.find();
        } catch (ParseException e) {
            // No cancel here: the null result makes onPostExecute report the error instead.
            Log.e(TAG, "", e);
        }
        return photos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Reached only if a caller cancels the task, because doInBackground never cancels itself.
        mError.call(mContext.getResources().getString(R.string.general_server_error_message));
    }

    @Override
    protected void onPostExecute(List<GPhoto> searchResult) {
        super.onPostExecute(searchResult);
        if (searchResult != null) {
            mSuccess.call(searchResult);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }
}
