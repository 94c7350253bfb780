/*
 * Host contract receiving the upload fields: caption, comma-split tags, artist name and city.
 */
package com.welvotra.geeksterink.activity.upload;

public interface UploadImageCallback {
    void uploadPhoto(String caption, String[] tags, String artistName, String cityName);
}
