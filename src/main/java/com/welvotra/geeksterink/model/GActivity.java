/*
 * Parse-backed record of an interaction between users about a photo, stored in the "Activity"
 * class. Typed getters and setters wrap its fields by the names in Keys. isLiked runs its own
 * query for the current user's like activities on the same photo.
 */
package com.welvotra.geeksterink.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * Custom ParseObject
 */
@ParseClassName("Activity")
public class GActivity extends ParseObject {


    public GUser getUserFrom() {
        return (GUser) getParseObject(Keys.FROM_USER);
    }

    public GUser getUserTo() {
        return (GUser) getParseObject(Keys.TO_USER);
    }

    public GPhoto getPhoto() {
        return (GPhoto) getParseObject(Keys.PHOTO);
    }

    public GActivityType getType() {
        // Stored as a string and converted by GActivityType.parse.
        return GActivityType.parse(getString(Keys.TYPE));
    }

    public String getContent() {
        return getString(Keys.CONTENT);
    }

    public void setFromUser(GUser user) {
        put(Keys.FROM_USER, user);
    }
    public void setToUser(GUser user) {
        put(Keys.TO_USER, user);
    }

    public void setPhoto(GPhoto photo) {
        put(Keys.PHOTO, photo);
    }

    public void setType(String type) {
        put(Keys.TYPE, type);
    }

    public void setContent(String comment) {
        put(Keys.CONTENT, comment);
    }

    /**
     * Runs a network query on the calling thread, so calling it on the main thread blocks. It
     * returns false both when no likes exist and when the query fails.
     */
    public boolean isLiked() {
        List<GActivity> likes = getLikes();
        return likes != null && likes.size() > 0;
    }
    public void setIsLiked(boolean isLiked){
    }

    // Returns null when the query fails
    private List<GActivity> getLikes() {
        // Matches activities of type "like" from the current user on this activity's photo,
        // regardless of this activity's own type or sender.
        ParseQuery<GActivity> likesQuery = ParseQuery.getQuery(GActivity.class);
        likesQuery.include(GActivity.Keys.FROM_USER);
        likesQuery.include(GActivity.Keys.PHOTO);
        likesQuery.whereEqualTo(GActivity.Keys.FROM_USER, ParseUser.getCurrentUser());
        likesQuery.whereEqualTo(GActivity.Keys.TYPE, GActivityType.LIKE.toString());
        likesQuery.whereEqualTo(GActivity.Keys.PHOTO, getParseObject(GActivity.Keys.PHOTO));
        List<GActivity> gLikes = null;
        try {
            gLikes = likesQuery.find();
        } catch (ParseException e) {
            Log.e(GActivity.class.getSimpleName(), "", e);
        }
        return gLikes;
    }

    public static class Keys {
        public static final String CREATED_AT = "createdAt";
        public static final String OBJECT_ID = "objectId";
        public static final String FROM_USER = "fromUser";
        public static final String TO_USER = "toUser";
        public static final String PHOTO = "photo";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
    }
}
