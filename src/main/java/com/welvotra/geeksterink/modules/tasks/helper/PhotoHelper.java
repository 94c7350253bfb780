/*
 * Looks up, through Parse queries, the tags, comment activities and the current user's like
 * activities attached to one photo. Each of the three lookups comes in three forms: a blocking one
 * with a caller-chosen cache policy, a blocking one with the query's default policy, and a
 * background one that hands results to an Action callback. The blocking forms never throw: on a
 * Parse error the tag and comment lookups return an empty list, and the like lookup leaves the
 * photo's liked flag as it was. The background forms call back only on success, so on error the
 * callback is never invoked.
 */
package com.welvotra.geeksterink.modules.tasks.helper;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GActivityType;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.modules.interfaces.Action;

import java.util.LinkedList;
import java.util.List;

public class PhotoHelper {
    private static final String TAG = PhotoHelper.class.getSimpleName();

    /**
     * Runs on the calling thread, since find() blocks until the query finishes; the empty list
     * assigned first is what the caller gets back if the query fails.
     */
    public static List<GTag> getTags(GPhoto photo, ParseQuery.CachePolicy policy){
        ParseQuery<GTag> tagsQuery = ParseQuery.getQuery(GTag.class);
        // Matches tags whose photos field refers to this photo.
        tagsQuery.whereEqualTo("photos", photo);
        tagsQuery.setCachePolicy(policy);
        List<GTag> gTags = new LinkedList<>();
        try {
            gTags = tagsQuery.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gTags;
    }
    public static List<GActivity> getComments(GPhoto photo, ParseQuery.CachePolicy policy){
        ParseQuery<GActivity> commentsQuery = ParseQuery.getQuery(GActivity.class);
        // Fetches each comment's author along with the comment, so the author can be read without
        // a second query.
        commentsQuery.include("fromUser");
        commentsQuery.whereEqualTo("photo", photo);
        // Only COMMENT activities count; likes live in the same class and are told apart by this
        // type string.
        commentsQuery.whereEqualTo("type", GActivityType.COMMENT.toString());
        commentsQuery.setCachePolicy(policy);
        List<GActivity> gComments = new LinkedList<>();
        try {
            gComments = commentsQuery.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gComments;
    }
    /**
     * Sets the photo's liked flag to whether at least one LIKE activity links the logged-in user
     * to it; the flag is not touched when the query fails.
     */
    public static void initIsLike(GPhoto photo, ParseQuery.CachePolicy policy){
        ParseQuery<GActivity> likesQuery = ParseQuery.getQuery(GActivity.class);
        likesQuery.include("fromUser");
        likesQuery.include("photo");
        likesQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        likesQuery.whereEqualTo("type", GActivityType.LIKE.toString());
        likesQuery.whereEqualTo("photo", photo);
        likesQuery.setCachePolicy(policy);

        List<GActivity> gLikes;
        try {
            gLikes = likesQuery.find();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
            return;
        }
        // Any number of matching likes, duplicates included, counts as liked; zero means not
        // liked.
        photo.setIsLiked(gLikes.size() > 0);
    }
    public static List<GTag> getTags(GPhoto photo){
        ParseQuery<GTag> tagsQuery = ParseQuery.getQuery(GTag.class);
        tagsQuery.whereEqualTo("photos", photo);
        List<GTag> gTags = new LinkedList<>();
        try {
            gTags = tagsQuery.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gTags;
    }
    public static List<GActivity> getComments(GPhoto photo){
        ParseQuery<GActivity> commentsQuery = ParseQuery.getQuery(GActivity.class);
        commentsQuery.include("fromUser");
        commentsQuery.whereEqualTo("photo", photo);
        commentsQuery.whereEqualTo("type", GActivityType.COMMENT.toString());

        List<GActivity> gComments = new LinkedList<>();
        try {
            gComments = commentsQuery.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gComments;
    }
    public static void initIsLike(GPhoto photo){
        ParseQuery<GActivity> likesQuery = ParseQuery.getQuery(GActivity.class);
        likesQuery.include("fromUser");
        likesQuery.include("photo");
        likesQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        likesQuery.whereEqualTo("type", GActivityType.LIKE.toString());
        likesQuery.whereEqualTo("photo", photo);

        List<GActivity> gLikes = null;
        try {
            gLikes = likesQuery.find();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
            return;
        }
        photo.setIsLiked(gLikes.size() > 0);
    }

    /**
     * Returns at once; success receives the tags later from the Parse callback, and is never
     * called if the query fails.
     */
    public static void getTags(GPhoto photo, List<List<GTag>> tagsList, final Action<List<GTag>> success){
        ParseQuery<GTag> tagsQuery = ParseQuery.getQuery(GTag.class);
        tagsQuery.whereEqualTo("photos", photo);
        tagsQuery.findInBackground(new FindCallback<GTag>() {
            @Override
            public void done(List<GTag> tags, ParseException e) {
                if (e == null) {
                    success.call(tags);
                }
            }
        });
    }

    public static void getComments(GPhoto photo,
                                   List<List<GActivity>> activityList, final Action<List<GActivity>> success){
        ParseQuery<GActivity> commentsQuery = ParseQuery.getQuery(GActivity.class);
        commentsQuery.include("fromUser");
        commentsQuery.whereEqualTo("photo", photo);
        commentsQuery.whereEqualTo("type", GActivityType.COMMENT.toString());

        commentsQuery.findInBackground(new FindCallback<GActivity>() {
            @Override
            public void done(List<GActivity> gActivities, ParseException e) {
                if (e == null) {
                    success.call(gActivities);
                }
            }
        });
    }
    /**
     * Unlike the blocking forms, this does not set the liked flag: success receives the matching
     * LIKE activities and the caller decides, for example treating a non-empty list as liked.
     */
    public static void initIsLike(GPhoto photo, final Action<List<GActivity>> success){
        ParseQuery<GActivity> likesQuery = ParseQuery.getQuery(GActivity.class);
        likesQuery.include("fromUser");
        likesQuery.include("photo");
        likesQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        likesQuery.whereEqualTo("type", GActivityType.LIKE.toString());
        likesQuery.whereEqualTo("photo", photo);
        // With CACHE_THEN_NETWORK Parse may run the callback twice, first with cached results and
        // then with the network answer, so success can be called more than once.
        likesQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        likesQuery.findInBackground(new FindCallback<GActivity>() {
            @Override
            public void done(List<GActivity> gActivities, ParseException e) {
                if (e == null) {
                    success.call(gActivities);
                }
            }
        });
    }
}
