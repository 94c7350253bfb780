/*
 * Wraps a file path with a numeric order taken from the file name, so attachments can be sorted by
 * it.
 */
package com.welvotra.geeksterink.utils;

import android.net.Uri;

import java.io.File;

public class MediaAttachment implements Comparable<MediaAttachment>{
    private final String mPath;
    private long mOrder;

    public MediaAttachment(String path, long order){
        mPath = path;
        mOrder = order;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(mPath));
    }

    @Override
    public int compareTo(MediaAttachment another) {
        return mOrder < another.mOrder ? -1 : (mOrder == another.mOrder ? 0 : 1);
    }

    public static MediaAttachment fromFile(File imageFile) {
        // Example: 12345.attach splits into 12345 and attach, giving order 12345; a name whose
        // first part is not a number throws NumberFormatException.
        String[] name = imageFile.getName().split("\\.");
        return new MediaAttachment(imageFile.getPath(), Long.parseLong(name[0]));
    }
}
