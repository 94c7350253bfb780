/*
 * Hands out files and folders under the app's storage for photos, videos, documents and temporary
 * images. New files are named with the current time in milliseconds plus .attach, which lets
 * MediaAttachment.fromFile read that number back as a sort key. getCurrentDocOrderedFiles relies
 * on this to list the temporary document pages in creation order.
 */
package com.welvotra.geeksterink.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GeeksterinkFileProvider {

    private static File avatarTmpDir;

    public static File getFileForImage(){
        File cacheDir = FileUtil.getAppFilesDir(".photos");
        return new File(cacheDir, System.currentTimeMillis() + ".attach");
    }

    public static File getFileForVideo(){
        File cacheDir = FileUtil.getAppFilesDir(".video");
        return new File(cacheDir, System.currentTimeMillis() + ".attach");
    }

    /**
     * Copies the file at path name into dir under a fresh timestamp name and returns the copy; the
     * source file is left in place.
     */
    public static File copyImageAttachment(File dir, String name) throws IOException {
        File file = new File(name);
        File newfile = new File(dir, System.currentTimeMillis() + ".attach");

        FileUtil.copyFile(new FileInputStream(file), new FileOutputStream(newfile));
        return newfile;
    }

    /*
    Documents
     */
    public static File getTmpDocDir(){
        return FileUtil.getAppFilesDir(".tmp_doc");
    }

    public static File getCurrentDocumentFile(){
        return new File(FileUtil.getAppFilesDir("doc"), "current.pdf");
    }

    public static List<MediaAttachment> getCurrentDocOrderedFiles(){
        List<MediaAttachment> docFiles = new LinkedList<MediaAttachment>();
        // Only names ending in .attach are taken, since fromFile needs a numeric prefix to parse.
        File[] files = getTmpDocDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".attach");
            }
        });
        for (File file: files) {
            docFiles.add(MediaAttachment.fromFile(file));
        }
        // Sorts by the timestamp in each name, oldest first.
        Collections.sort(docFiles);
        return docFiles;
    }

    /*
    Tmp Photo dir
     */
    public static File getTmpPhotoDir(){
        return FileUtil.getAppFilesDir(".tmp_photo");
    }

    /*
    Avatar
     */
    public static File getAvatarTmpDir(){
        return FileUtil.getAppFilesDir(".tmp_avatar");
    }

}
