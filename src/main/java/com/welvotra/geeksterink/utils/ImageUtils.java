/*
 * Loads images picked by the user as bitmaps of bounded size and prepares them for upload.
 * getBitmap reads an image twice from its uri: first for its size only, then to decode it with a
 * power-of-two sample size. getRotatedBitmap adds the EXIF rotation on top. getImageIntent builds
 * the picker request, getBytesFromBitmap encodes a bitmap as JPEG, and two shared
 * DisplayImageOptions set up image loading for the feed and for profiles. Read errors are logged
 * and become null or a rotation of 0 instead of being thrown.
 */
package com.welvotra.geeksterink.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    private static final int MAX_IMAGE_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    /**
     * resetViewBeforeLoading clears the previous image from a reused view while the new one loads,
     * which the profile options below do not do. RGB_565 stores two bytes per pixel instead of
     * four, with no alpha.
     */
    public static final DisplayImageOptions UIL_FEED_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static final DisplayImageOptions UIL_PROFILE_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private final Context mContext;

    public ImageUtils(Context context) {
        mContext = context;
    }

    /**
     * Decodes the image of a content:// or file:// uri, scaled down by powers of two while a side is
     * larger than MAX_IMAGE_SIDE. Returns null when it can't be read.
     */
    public Bitmap getBitmap(Uri uri) {
        ContentResolver resolver = mContext.getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In this mode only outWidth and outHeight are filled: no pixels are allocated and
            // decodeStream returns null.
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass has consumed this stream, so a new one is opened for the real
            // decode.
            in.close();

            // Example: a 5000x3000 image gives 5000/1 > 2048, so 2; 5000/2 = 2500 > 2048, so 4;
            // 5000/4 = 1250 and 3000/4 = 750 both fit, so it decodes to 1250x750.
            int sampleSize = 1;
            while (options.outWidth / sampleSize > MAX_IMAGE_SIDE
                    || options.outHeight / sampleSize > MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            // New options, so inJustDecodeBounds is false and pixels are decoded at the chosen
            // sample size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            // decodeStream returns null for data it can't decode, and that null is passed on; the
            // finally block closes this second stream.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Can not read image " + uri, e);
            return null;
        } finally {
            // in is null if the first open threw, or still points at the closed first stream if
            // the second open threw; closing an already closed stream has no effect, so close
            // handles both.
            close(in);
        }
    }

    /**
     * Same as {@link #getBitmap(Uri)}, turned upright as the image's EXIF orientation says.
     */
    public Bitmap getRotatedBitmap(Uri uri) {
        Bitmap bitmap = getBitmap(uri);
        // Opens the uri once more, only to read EXIF.
        int degrees = getExifRotation(uri);
        // The bitmap is returned unchanged when decoding failed or the orientation is normal or
        // unknown.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap drawn through the rotation matrix with filtering. For 90 or 270
        // degrees the width and height swap, so a 1250x750 image becomes 750x1250.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Intent getImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
        // getBitmap needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole encoded JPEG is held in memory; any alpha is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        return stream.toByteArray();
    }

    private int getExifRotation(Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            // file uris are read by path on any version. Other uris need the InputStream
            // constructor, which ExifInterface has only from API 24, so below that their rotation
            // is taken as 0.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                in = mContext.getContentResolver().openInputStream(uri);
                exif = new ExifInterface(in);
            } else {
                return 0;
            }
            // A missing tag defaults to ORIENTATION_NORMAL. That case, and the flipped or
            // transposed orientations, fall to the default and give 0 degrees.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Can not read orientation of " + uri, e);
            return 0;
        } finally {
            close(in);
        }
    }

    /**
     * Closes a possibly null stream and ignores any failure to close it.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
