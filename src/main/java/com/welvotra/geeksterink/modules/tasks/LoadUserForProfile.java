/*
 * Fetches one GUser by objectId on a background thread for a profile screen. A found user goes to
 * mSuccess. No match or a ParseException leaves the result null, so mError gets the general server
 * error message.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;

public class LoadUserForProfile extends AsyncTask<Void, Void, GUser> {

    private static final String TAG = LoadUserForProfile.class.getSimpleName();
    private final GAction<GUser> mSuccess;
    private final GAction<String> mError;
    private final String mUserId;
    private final Context mContext;

    public LoadUserForProfile(String userId, Context context, GAction<GUser> success, GAction<String> error) {
        mSuccess = success;
        mError = error;
        mUserId = userId;
        mContext = context;
    }

    @Override
    protected GUser doInBackground(Void... params) {
        ParseQuery<GUser> userParseQuery = ParseQuery.getQuery(GUser.class);
        userParseQuery.whereEqualTo("objectId", mUserId);
        GUser currentUser = null;
        try {
            // getFirst throws when no user has this id, so "not found" and network errors both end
            // as null.
            currentUser = userParseQuery.getFirst();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        return currentUser;
    }

    /**
     * No onCancelled override exists, and AsyncTask's default does nothing, so a cancelled load
     * calls neither callback.
     */
    @Override
    protected void onPostExecute(GUser gUser) {
        super.onPostExecute(gUser);
        if (gUser!=null){
            mSuccess.call(gUser);

        }
        else {
            mError.call(mContext.getResources().getString(R.string.general_server_error_message));
        }
    }
}
