/*
 * Uploads a new photo with its caption, location, artist and tags, then announces it by push.
 * doInBackground first stores missing tags, then reads all named tags back and sets them on the
 * photo. It then saves the photo, adds the saved photo to each tag and sends the notification. Any
 * ParseException along this chain cancels the task, so onCancelled reports the general server
 * error. Otherwise onPostExecute calls mSucces with null.
 */
package com.welvotra.geeksterink.modules.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.utils.ImageUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = UploadPhotoAsyncTask.class.getSimpleName();
    private final Bitmap mImage;
    private final String mCaption;
    private final GAction<Void> mSucces;
    private final GAction<String> mError;
    private final String[] mTags;
    private final String mArtistName;
    private final String mCity;
    private List<GTag> mNewTags;
    private final Context mContext;

    public UploadPhotoAsyncTask(Context context, Bitmap image, String caption, String[] tags, String artistName, String city, GAction<Void> succes, GAction<String> error) {
        mImage = image;
        mCaption = caption;
        mTags = tags;
        mArtistName = artistName;
        mCity = city;
        mSucces = succes;
        mError = error;
        mContext = context;
    }

    @Override
    protected Void doInBackground(String... params) {

        GPhoto photo = new GPhoto();
        photo.setUser((GUser) ParseUser.getCurrentUser());
        photo.setCaption(mCaption);
        photo.setLocation(mCity);
        photo.setArtist(mArtistName);
        photo.setLikesCount(0); // Postgres sorts a missing count before the others
        // The file gets a random UUID as its name, and its content is the bitmap's bytes from
        // ImageUtils.
        ParseFile parseFile = new ParseFile(UUID.randomUUID().toString(), ImageUtils.getBytesFromBitmap(mImage));
        photo.setPhoto(parseFile);
        try {
            // Tags not yet stored are created here, so the next query can return every requested
            // name.
            saveTags(photo, mTags);
            // The tags are queried again after saving, so both existing and newly created ones
            // come back as server objects.
            List<GTag> savedTags = getSavedTags(mTags);
            photo.setTags(savedTags);
            photo.save();
            // This must follow photo.save, because the photo needs its objectId before each tag
            // can refer to it.
            updateTagsData(mTags, photo);
            // Sent last, because the payload carries the photo's objectId, which exists only after
            // the save.
            sendNotification(photo);

        } catch (ParseException e) {
            // cancel(false) does not interrupt the thread. It makes AsyncTask call
            // onCancelled(Void) instead of onPostExecute.
            cancel(false);
        }
        return null;
    }

    private void sendNotification(GPhoto gPhoto) {
        JSONObject data = new JSONObject();
        try {
            data.put("alert", ParseUser.getCurrentUser().getUsername() + " has published a new GeeksterInk photo!");
            // The "p" key holds the new photo's objectId, so a receiver can identify the photo.
            data.put("p", gPhoto.getObjectId());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        ParsePush push = new ParsePush();
        push.setChannel("news");
        push.setData(data);
        // Sent asynchronously with no callback, so a failed push does not affect the task's
        // success.
        push.sendInBackground();
    }

    public static List<GTag> getSavedTags(String... tags) throws ParseException {
        ParseQuery<GTag> query = ParseQuery.getQuery(GTag.class);
        // Returns stored tags whose name is one of the given strings. An empty array matches
        // nothing.
        query.whereContainedIn("name", Arrays.asList(tags));
        return query.find();
    }

    private List<GTag> saveTags(GPhoto photo, String[] tags) throws ParseException {
        List<GTag> savedTags = getSavedTags(tags);
        List<GTag> returnedList = new LinkedList<>();
        List<GTag> toSave = new LinkedList<>();
        for (String tagCandidate : tags) {
            GTag sampleTag = GTag.getSample(tagCandidate);
            // contains and indexOf rely on GTag.equals to compare the sample built from the name
            // with stored tags.
            if (!savedTags.contains(sampleTag)) {
                toSave.add(sampleTag);
                Log.d(TAG, tagCandidate);
            } else {
                returnedList.add(savedTags.get(savedTags.indexOf(sampleTag)));
            }
        }
        if (toSave.size() > 0) {
            try {
                // All new tags go out in one saveAll call. A failure propagates to doInBackground
                // and cancels the upload.
                ParseObject.saveAll(toSave);
                returnedList.addAll(toSave);
            } catch (ParseException e) {
                throw e;
            }
        }
        return returnedList;
    }

    private void updateTagsData(String[] tags, GPhoto photo) throws ParseException {
        // Re-queried so each tag object is up to date before addPhoto and save are called on it,
        // one request per tag.
        List<GTag> savedTags = getSavedTags(tags);
        for (GTag tag : savedTags) {
            tag.addPhoto(photo);
            tag.save();
        }
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        mError.call(mContext.getResources().getString(R.string.general_server_error_message));
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mSucces.call(null);
    }
}
