/*
 * Parse user subclass for the "_User" class that adds bio, website, notification preferences and
 * profile picture fields. Getters and setters wrap the field names in Keys. Boolean preferences
 * read as false when absent, and picture URLs are null when no file is stored.
 */
package com.welvotra.geeksterink.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseUser;

/**
 * Custom ParseUser
 */
@ParseClassName("_User")
public class GUser extends ParseUser {

    public static class Keys {
        public static final String PROFILE_PICTURE_MEDIUM = "profilePictureMedium";
        public static final String PROFILE_PICTURE_SMALL = "profilePictureSmall";
        public static final String FACEBOOK_ID = "facebookId";
        public static final String ADMIN = "admin";
        public static final String OBJECT_ID = "objectId";
        public static final String LIKES_ALERT = "likesalert";
        public static final String COMMENTS_ALERT = "commentsalert";
        public static final String NEWS_ALERT = "newsalert";
        public static final String BIO = "bio";
        public static final String WEBSITE = "website";
    }


    public void setBio(String bio) {
        put(Keys.BIO, bio);
    }

    public String getBio() {
        return getString(Keys.BIO);
    }

    public void setCommentsAlertEnabled(boolean enabled) {
        put(Keys.COMMENTS_ALERT, enabled);
    }

    public boolean isCommentsAlertEnabled() {
        // containsKey guards the read so that a user who has never set the preference reads as
        // false.
        return containsKey(Keys.COMMENTS_ALERT) && getBoolean(Keys.COMMENTS_ALERT);
    }

    public void setLikesAlertEnabled(boolean enabled) {
        put(Keys.LIKES_ALERT, enabled);
    }

    public boolean isLikesAlertEnabled() {
        return containsKey(Keys.LIKES_ALERT) && getBoolean(Keys.LIKES_ALERT);
    }

    public void setNewsAlertEnabled(boolean enabled) {
        put(Keys.NEWS_ALERT, enabled);
    }

    public boolean isNewsAlertEnabled() {
        return containsKey(Keys.NEWS_ALERT) && getBoolean(Keys.NEWS_ALERT);
    }

    /**
     * Writes only the medium picture; the small thumbnail read by getProfilePictureThumbUrl is
     * never set here.
     */
    public void setProfilePicture(ParseFile parseFile) {
        put(Keys.PROFILE_PICTURE_MEDIUM, parseFile);
    }

    public ParseFile getProfilePicture() {
        return getParseFile(Keys.PROFILE_PICTURE_MEDIUM);
    }

    public String getProfilePictureThumbUrl() {
        // Returns null when no thumbnail file is stored.
        ParseFile parseFile = getParseFile(GUser.Keys.PROFILE_PICTURE_SMALL);
        return parseFile == null ? null : parseFile.getUrl();
    }

    public String getProfilePictureUrl() {
        // Returns null when no medium picture is stored, for example for a new user.
        ParseFile parseFile = getParseFile(Keys.PROFILE_PICTURE_MEDIUM);
        return parseFile == null ? null : parseFile.getUrl();
    }

    public void setWebsite(String web) {
        put(Keys.WEBSITE, web);
    }

    public String getWebsite() {
        return getString(Keys.WEBSITE);
    }
}
