/*
 * Parse-backed tag in the "Tags" class, with a name and a relation to its photos. Equality and
 * hashing use the name rather than the object id, so getSample can build an unsaved tag that
 * matches a stored tag with the same name.
 */
package com.welvotra.geeksterink.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseRelation;

@ParseClassName("Tags")
public class GTag extends ParseObject {

    public static class Keys {
        public static final String NAME = "name";
        public static final String PHOTOS = "photos";
        public static final String OBJECT_ID = "objectId";
    }

    public void setName(String name) {
        put(Keys.NAME, name);
    }

    public String getName() {
        return getString(Keys.NAME);
    }

    public ParseRelation<GPhoto> getPhotos() {
        return getRelation(Keys.PHOTOS);
    }

    public void addPhoto(GPhoto photo) {
        ParseRelation<GPhoto> relation = getRelation(Keys.PHOTOS);
        relation.add(photo);
    }

    @Override
    public boolean equals(Object o) {
        // A tag whose argument has a null name is never equal, not even to itself.
        if (o == null || !(o instanceof GTag)) return false;
        String name = ((GTag) o).getName();
        return name == null ? false : name.equals(getName());
    }

    /**
     * Builds an unsaved tag with only a name set, for example to test membership in a collection
     * of tags by name.
     */
    public static GTag getSample(String name) {
        GTag gtag = new GTag();
        gtag.setName(name);
        return gtag;
    }

    @Override
    public int hashCode() {
        // Uses the same name-based rule as equals, and a null name hashes to 0.
        return getName() == null ? 0 : getName().hashCode();
    }
}
