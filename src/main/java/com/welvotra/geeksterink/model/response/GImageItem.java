/*
 * Bundles one photo with its tag list and comment list into a single value. All three fields start
 * as null and are filled only by their setters, which store the references they are given.
 */
package com.welvotra.geeksterink.model.response;

import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;

import java.util.List;

public class GImageItem {

    private GPhoto mPhoto;
    private List<GTag> mTags;
    private List<GActivity> mComments;

    public GPhoto getPhoto() {
        return mPhoto;
    }

    public void setPhoto(GPhoto photo) {
        this.mPhoto = photo;
    }

    public List<GTag> getTags() {
        return mTags;
    }

    public void setTags(List<GTag> mTags) {
        this.mTags = mTags;
    }

    public List<GActivity> getComments() {
        return mComments;
    }

    public void setComments(List<GActivity> mComments) {
        this.mComments = mComments;
    }
}
