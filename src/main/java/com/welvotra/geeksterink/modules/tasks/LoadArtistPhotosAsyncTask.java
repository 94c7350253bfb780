/*
 * Loads the newest photos tagged with a given artist name on a background thread and hands the
 * list to a success callback. A failed query yields null, which onPostExecute turns into the
 * localized general server error. onCancelled reports the same error; doInBackground never cancels
 * itself, so only a caller's cancel reaches it.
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

public class LoadArtistPhotosAsyncTask extends AsyncTask<Void, Void, List<GPhoto>> {

    private static final String TAG = LoadArtistPhotosAsyncTask.class.getSimpleName();

    private final int mPageLimit;
    private final int mPageNumber;
    private final GAction<List<GPhoto>> mSuccess;
    private final GAction<String> mError;
    private final String mArtistName;
    private final Context mContext;

    public LoadArtistPhotosAsyncTask(Context context, int pageNumber, int pageLimit, String artistName, GAction<List<GPhoto>> success, GAction<String> error) {
        mPageLimit = pageLimit;
        mPageNumber = pageNumber;
        mSuccess = success;
        mError = error;
        mArtistName = artistName;
        mContext = context;
    }

    @Override
    protected List<GPhoto> doInBackground(Void... params) {

        List<GPhoto> gPhotos = null;

        ParseQuery<GPhoto> queryPhoto = new ParseQuery<>(GPhoto.class);
        queryPhoto.whereEqualTo("artist", mArtistName);
        queryPhoto.orderByDescending("createdAt");
        // No skip is set, so each call refetches everything up to the requested page: page 3 with
        // a limit of 10 returns the 30 newest photos, not only the third 10.
        queryPhoto.setLimit(mPageNumber * mPageLimit);
        try {
            gPhotos = queryPhoto.find();
        } catch (ParseException e) {
            // The exception is only logged; gPhotos stays null, which onPostExecute treats as an
            // error.
            Log.e(TAG, "", e);
        }
        return gPhotos;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The context is held until the task finishes because the error text is read from its
        // resources on the main thread.
        mError.call(mContext.getResources().getString(R.string.general_server_error_message));
    }

    @Override
    protected void onPostExecute(List<GPhoto> result) {
        super.onPostExecute(result);
        if (result != null) {
            mSuccess.call(result);
        } else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }

}
