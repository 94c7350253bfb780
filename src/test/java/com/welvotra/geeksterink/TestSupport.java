package com.welvotra.geeksterink;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background work and reaches the local Parse Server the manifest names. */
public final class TestSupport {

    public static final String MASTER_KEY = "GEEKSTERINK_MASTER_KEY";

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, failing after the time limit. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // The 20 s limit counts from the first check.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                // Callbacks posted to the main thread by background work run only when the looper
                // idles; without this a condition set by them would never hold.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, which is not an Exception and passes through
            // unwrapped; exceptions from the condition are wrapped with what was awaited.
            throw new AssertionError(what, e);
        }
        // A last idle runs whatever the callback that made the condition true posted after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a test as a new app process would: no Parse user, ButterKnife's clicks enabled (their re-enabling post
     * dies with the previous test's looper) and no broadcast receivers left by the previous test's screens.
     */
    public static void newProcess() throws Exception {
        ParseUser.logOut();
        // These private fields are found by name; if a library renames them this throws
        // NoSuchFieldException.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // With the singleton cleared, the next getInstance builds a fresh manager with no
        // receivers registered.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static String unique(String prefix) {
        // nanoTime in base 36 gives a short name that differs from every earlier call, as
        // usernames on the server must.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Creates a user on the server and leaves it logged in. */
    public static GUser signUp(String username, String password) throws Exception {
        ParseUser.logOut();
        GUser user = new GUser();
        user.setUsername(username);
        user.setPassword(password);
        // The email is derived from the username so it differs per user as well.
        user.setEmail(username + "@example.com");
        user.signUp();
        return user;
    }

    /** Saves a photo of the current user with a small image and, for each name, a new tag related both ways. */
    public static GPhoto seedPhoto(String caption, String artist, String city, String... tagNames) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 image; DetailsTest checks the width 8 on the screen.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseFile image = new ParseFile("photo.png", png.toByteArray());
        // The file is saved before the photo that points to it.
        image.save();
        GPhoto photo = new GPhoto();
        photo.setUser((GUser) ParseUser.getCurrentUser());
        photo.setCaption(caption);
        photo.setArtist(artist);
        photo.setLocation(city);
        photo.setLikesCount(0);
        photo.setPhoto(image);
        // Saved once first so the photo has an objectId the tags can relate to; saved again after
        // the loop to store the tags relation.
        photo.save();
        for (String name : tagNames) {
            GTag tag = new GTag();
            tag.setName(name);
            tag.addPhoto(photo);
            tag.save();
            photo.getRelation(GPhoto.Keys.TAGS).add(tag);
        }
        photo.save();
        return photo;
    }

    /** A PNG the user could pick, as a file:// uri. */
    public static Uri imageFile(int width, int height) throws Exception {
        // A unique name in the app's cache directory, so each call writes a new file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), unique("pick") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static String serverUrl() throws PackageManager.NameNotFoundException {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        // The same server URL the app reads from its manifest meta-data.
        return info.metaData.getString("com.parse.SERVER_URL");
    }

    /** Ends the current user's session on the server, so the app's next requests fail with an invalid session. */
    public static void endSession() throws Exception {
        // The session is looked up by its token; the first result is deleted.
        String where = URLEncoder.encode("{\"sessionToken\":\"" + ParseUser.getCurrentUser().getSessionToken() + "\"}", "UTF-8");
        String id = new JSONObject(rest("GET", "/sessions?where=" + where, null)).getJSONArray("results").getJSONObject(0).getString("objectId");
        rest("DELETE", "/sessions/" + id, null);
    }

    /** A REST call with the master key: returns the answer's body. */
    public static String rest(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // For codes of 400 and above, getInputStream throws, so the error stream is read and the
        // caller gets the server's error body.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the loop stops at any count of zero or
            // less.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
