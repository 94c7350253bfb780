/*
 * Declares a single hook through which an implementer starts a photo upload.
 */
package com.welvotra.geeksterink.activity.feed.controllers;

public interface FeedCallbacks {
    public void uploadPhoto();
}
