/*
 * Parse-backed photo record in the "Photo" class. Getters and setters wrap its fields by the names
 * in Keys, and tags are kept in a Parse relation. Equality and hashing use the object id, and an
 * in-memory liked flag is kept alongside the stored fields.
 */
package com.welvotra.geeksterink.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseRelation;

import java.util.List;

/**
 * Custom ParseObject
 */
@ParseClassName("Photo")
public class GPhoto extends ParseObject {

    /**
     * Held only in memory; put() is never called for it, so it is not saved to Parse.
     */
    private boolean mIsLiked;

    public void setIsLiked(boolean isLiked) {
        mIsLiked = isLiked;
    }

    public boolean getIsLiked(){
        return mIsLiked;
    }

    @Override
    public boolean equals(Object o) {
        // Two photos are equal only when both share a non-null object id, so an unsaved photo
        // equals only itself.
        return o == this || (o instanceof GPhoto && getObjectId() != null && getObjectId().equals(((GPhoto) o).getObjectId()));
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing while unsaved, so the hash changes once Parse assigns an
        // id.
        return getObjectId() == null ? super.hashCode() : getObjectId().hashCode();
    }

    public void setCaption(String caption) {
        put(Keys.CAPTION, caption);
    }

    public String getCaption() {
        return getString(Keys.CAPTION);
    }

    public void setLikesCount(int likesCount) {
        put(Keys.LIKES_COUNT, likesCount);
    }

    public int getLikesCount() {
        // A missing count reads as 0.
        return getNumber(Keys.LIKES_COUNT) == null ? 0 : getNumber(Keys.LIKES_COUNT).intValue();
    }

    public void setPhoto(ParseFile pf) {
        put(Keys.IMAGE, pf);
    }

    public ParseFile getPhoto() {
        return getParseFile(Keys.IMAGE);
    }

    public void setLocation(String location) {
        put(Keys.LOCATION, location);
    }

    public String getLocation() {
        return getString(Keys.LOCATION);
    }

    public void setUser(GUser user) {
        put(Keys.USER, user);
    }

    public GUser getUser() {
        return (GUser) getParseObject(Keys.USER);
    }

    public void setArtist(String artist) {
        put(Keys.ARTIST, artist);
    }

    public String getArtist() {
        return getString(Keys.ARTIST);
    }

    /**
     * Only adds to the relation and never removes existing tags. Changes reach the server when the
     * photo is saved.
     */
    public void setTags(GTag[] tags) {

        ParseRelation<GTag> relation = getRelation(Keys.TAGS);
        for (GTag tag : tags) {
            relation.add(tag);
        }
    }

    public void setTags(List<GTag> tags) {

        ParseRelation<GTag> relation = getRelation(Keys.TAGS);
        for (GTag tag : tags) {
            relation.add(tag);
        }
    }

    public ParseRelation<GTag> getTags() {
        return getRelation(Keys.TAGS);
    }

    public static class Keys {
        public static final String CREATED_AT = "createdAt";
        public static final String CAPTION = "caption";
        public static final String IMAGE = "image";
        public static final String LIKES_COUNT = "likescount";
        public static final String LOCATION = "location";
        public static final String TAGS = "tags";
        public static final String ARTIST = "artist";
        public static final String USER = "user";
        public static final String OBJECT_ID = "objectId";
    }
}
