/*
 * Holds one feed page as three parallel lists. Index i of mTags and of mComments describes the
 * photo at index i of mPhotoList. The three-argument addPhoto keeps the lists the same length.
 */
package com.welvotra.geeksterink.model.response;

import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;

import java.util.LinkedList;
import java.util.List;

public class GFeedResult {

    private List<GPhoto> mPhotoList = new LinkedList<>();
    private List<List<GTag>> mTags = new LinkedList<>();
    private List<List<GActivity>> mComments = new LinkedList<>();

    public List<List<GTag>> getTags() {
        return mTags;
    }

    public void setTags(List<List<GTag>> tags) {
        this.mTags = tags;
    }

    public List<GPhoto> getPhotoList() {
        return mPhotoList;
    }

    public List<List<GActivity>> getComments() {
        return mComments;
    }

    public void addPhoto(GPhoto photo, List<GTag> tags, List<GActivity> comments) {
        mPhotoList.add(photo);
        mTags.add(tags);
        mComments.add(comments);
    }

    /**
     * Appends to the photo list only. The tag and comment lists keep their previous length.
     */
    public void addPhoto(GPhoto photo) {
        mPhotoList.add(photo);
    }
}
