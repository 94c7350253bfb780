/*
 * Starts camera or gallery pickers for an Activity or Fragment and turns their results into
 * MediaAttachment files copied into a target folder. A caller first calls getImageFromCamera or
 * getImageFromGallery, then forwards onActivityResult to processResultImage, using
 * isMineRequestCode to recognise the request codes used here. The camera path keeps the output URI
 * in mMediaUri between the two calls; processResultImage copies that file into mDir, deletes the
 * original and clears the field. Picked media is located through the MediaStore DATA column, or
 * streamed into the cache when no path is available.
 */
package com.welvotra.geeksterink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;

import com.welvotra.geeksterink.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageRetriever {

    /**
     * Distinct request codes let processResultImage tell which picker produced a result.
     */
    private static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private static final int SELECT_VIDEO_ACTIVITY_REQUEST_CODE = 102;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 103;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private Activity mActivity;
    /**
     * When set, pickers are started from this Fragment so the result reaches its onActivityResult
     * rather than the Activity's.
     */
    private final Fragment mFragment;
    /**
     * Output URI of a pending camera capture; null when none is pending.
     */
    private Uri mMediaUri;
    /**
     * Folder that every returned attachment is copied into.
     */
    private File mDir;

    public ImageRetriever(Activity activity, Fragment onResultFragment, File targetDir){
        mActivity = activity;
        mFragment = onResultFragment;
        mDir = targetDir;
    }
    public void getImageFromCamera() {
        // Intent for take photo
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File picsFile = GeeksterinkFileProvider.getFileForImage();

        // A null file is reported as an unavailable SD card and no camera is started.
        if (picsFile != null) {
            mMediaUri = Uri.fromFile(picsFile);
            // The camera writes the full picture to this file instead of returning a thumbnail in
            // the result.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);
            if(mFragment == null){
                mActivity.startActivityForResult(cameraIntent,
                        CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }else{
                mFragment.startActivityForResult(cameraIntent,
                        CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }else {
            UIMessage.alert(mActivity, "SD Card Unavailable");
        }
    }

    public void getImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        if(mFragment == null){
            mActivity.startActivityForResult(photoPickerIntent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
        }else{
            mFragment.startActivityForResult(photoPickerIntent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Returns null when the request code is not one of these, the user cancelled, no path or
     * stream could be copied, or a copy failed after an alert; several branches are checked in
     * turn, but each request code matches at most one of them.
     */
    public MediaAttachment processResultImage(int requestCode, int resultCode, Intent data) {
        File mediaFile = null;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && mMediaUri != null) {
            try {
                mediaFile = GeeksterinkFileProvider.copyImageAttachment(mDir, mMediaUri.getPath());
            } catch (IOException e) {
                UIMessage.alert(mActivity, "Can not attach image");
            }
            // The capture file is deleted and the URI cleared even when the copy failed, so a
            // later result cannot reuse it.
            delete(mMediaUri.getPath());
            mMediaUri = null;
        }

        if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                if(selectedImage == null) {
                    return null;
                }
                String[] filePathColumn = { Media.DATA };
                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String filePath = null;
                // On an empty cursor isAfterLast is true, so filePath stays null, as it does for a
                // null DATA value.
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (!cursor.isAfterLast() && !cursor.isNull(columnIndex)) {
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();

                }
                // No local file path: copy the stream (e.g. from a remote provider) to the cache first
                if(filePath == null) {
                    try {
                        Context appContext = App.getContext();
                        InputStream photoStream = appContext.getContentResolver()
                                .openInputStream(selectedImage);
                        // The stream is first saved in the cache by getPicasaImage, then copied
                        // once more into mDir like any local file.
                        String photoPath = getPicasaImage(photoStream);
                        mediaFile = GeeksterinkFileProvider.copyImageAttachment(mDir, photoPath);
                    } catch (IOException e) {
                        UIMessage.alert(mActivity, "Can not attach image");
                    }
                } else {
                    try {
                        mediaFile = GeeksterinkFileProvider.copyImageAttachment(mDir, filePath);
                    } catch (IOException e) {
                        UIMessage.alert(mActivity, "Can not attach image");
                    }
                }
            }
        }
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK && mMediaUri != null) {
                try {
                    mediaFile = GeeksterinkFileProvider.copyImageAttachment(mDir, mMediaUri.getPath());
                } catch (IOException e) {
                    UIMessage.alert(mActivity, "Can not attach video");
                }
                delete(mMediaUri.getPath());
                mMediaUri = null;
            }
        }
        if (requestCode == SELECT_VIDEO_ACTIVITY_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){
                Uri selectedImage = data.getData();
                if(selectedImage == null) {
                    return null;
                }
                String[] filePathColumn = { Media.DATA };

                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String filePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // Unlike images, a picked video with no local path is not streamed; it is reported
                // and null is returned.
                if (filePath == null) {
                        UIMessage.alert(mActivity, "Can not attach video");
                        return null;
                } else {
                    try {
                        mediaFile = GeeksterinkFileProvider.copyImageAttachment(mDir, filePath);
                    } catch (IOException e) {
                        UIMessage.alert(mActivity, "Can not attach video");
                    }
                }
            }
        }

        MediaAttachment attachment;
        if(mediaFile == null) {
            attachment = null;
        } else {
            attachment = MediaAttachment.fromFile(mediaFile);
        }
        return attachment;
    }

    /**
     * Copies the stream in 2048-byte chunks into a new millisecond-named .jpg in the cache folder
     * and returns its path; both streams are closed in finally, even when reading or writing
     * throws.
     */
    public static String getPicasaImage(InputStream inputStream) throws IOException {
        String root = FileUtil.getCacheDir().getPath();
        String imgName = System.currentTimeMillis() + ".jpg";
        File file = new File(root, imgName);
        OutputStream os = new FileOutputStream(file.getPath());
        byte[] b = new byte[2048];
        int length;

        try {
            while ((length = inputStream.read(b)) != -1) {
                os.write(b, 0, length);
            }
        } finally {
            inputStream.close();
            os.close();
        }
        return file.getPath();

    }

    /**
     * True only if the file existed and was removed.
     */
    private boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Lets the host route onActivityResult calls to this helper only for the four codes defined
     * here.
     */
    public boolean isMineRequestCode(int requestCode){
        return requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE
                || requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
                || requestCode == SELECT_VIDEO_ACTIVITY_REQUEST_CODE
                || requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE;
    }
}
