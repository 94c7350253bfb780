/*
 * Pairs a user with a growing list of photos. addPhotoWithTag only appends, and the user is set
 * separately and has no getter in this class.
 */
package com.welvotra.geeksterink.model.response;

import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;

import java.util.LinkedList;
import java.util.List;

public class GUserResult {

    private GUser mUser;
    private List<GPhoto> mPhotoList = new LinkedList<>();

    public List<GPhoto> getPhotoList() {
        return mPhotoList;
    }

    public void addPhotoWithTag(GPhoto photo) {
        mPhotoList.add(photo);
    }

    public void setUser(GUser user) {
        mUser = user;
    }
}
