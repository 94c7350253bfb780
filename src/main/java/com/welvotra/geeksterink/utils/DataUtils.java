/*
 * Prepares shared content: writes a bitmap as a JPEG file in the external cache, and builds a
 * chooser intent that sends an image URI together with a text made from caption, tags, artist name
 * and city.
 */
package com.welvotra.geeksterink.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataUtils {
    public static String saveSharedImage(Context context, Bitmap image){
        String root = context.getExternalCacheDir().toString();
        File myDir = new File(root + "/images");
        // Creates the images folder and any missing parents; does nothing if it already exists.
        myDir.mkdirs();
        // The millisecond timestamp keeps file names apart between calls.
        String imgName = "geeksterink" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, imgName);
        if (file.exists()) {
            file.delete();
        }
        // The finally block closes the stream even when compress or flush throws; any exception is
        // only logged and the path is still returned, so the file at that path may be missing or
        // partial.
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch(Exception e) {
            Log.d(DataUtils.class.getSimpleName(), ""+e.getMessage());
        }
        return file.getPath();
    }

    public static Intent makeShareIntent(Uri photo, String caption, String tags, String artistName, String city){
        String message = makeShareMessage(caption, tags, artistName, city);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photo);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("image/*");
        // The built message is also used as the chooser's title.
        Intent openInChooser = Intent.createChooser(sendIntent, message);


        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        LabeledIntent[] extraIntents = intentList.toArray(
                new LabeledIntent[ intentList.size() ]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        openInChooser.putExtra(Intent.EXTRA_TITLE, "");
        // Needed so the chooser can be started from a Context that is not an Activity.
        openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return openInChooser;
    }
    /**
     * Example: caption "Dusk", tags null, artist "Rook", city null gives "Caption: Dusk\nArtist
     * name: Rook\n"; a null caption or artist name is appended as the text null.
     */
    private static String makeShareMessage(String caption, String tags, String artistName, String city){
        StringBuilder text = new StringBuilder();
        text.append("Caption: ");
        text.append(caption);
        text.append("\n");
        if (tags != null) {
            text.append("Tags: ");
            text.append(tags);
            text.append("\n");
        }
        text.append("Artist name: ");
        text.append(artistName);
        text.append("\n");
        if (city != null) {
            text.append("City: ");
            text.append(city);
        }
        return text.toString();
    }
}
