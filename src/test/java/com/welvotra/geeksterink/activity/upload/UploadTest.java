/*
 * Robolectric tests for the upload screen opened from the feed's upload button. Each test starts
 * on SelectPhotoFragment in UploadImageView. pickAndCrop moves the container to CropPhotoFragment
 * through the choice dialog and a gallery result, then to UploadDataFragment, where fill types the
 * four fields. Tapping post or share then starts the upload or a share chooser. Results are
 * checked on the server through TestSupport.rest queries with Parse where clauses: find matches
 * one field, and related tests a $relatedTo relation. Both activity controllers are kept so a test
 * can recreate the upload screen and the teardown can destroy both screens.
 */
package com.welvotra.geeksterink.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload a photo from the feed: pick from the gallery, crop, enter the data, post or share. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Kept so the teardown can take MainView through pause, stop and destroy.
     */
    private ActivityController<MainView> mainController;
    /**
     * Kept so tests can recreate the upload screen as on rotation, and so the teardown can destroy
     * it.
     */
    private ActivityController<UploadImageView> uploadController;
    private MainView main;
    private UploadImageView upload;
    /**
     * The signed-up user; the posted photo's user pointer must hold this user's objectId.
     */
    private GUser me;

    @Before
    public void openUploadFromTheFeed() throws Exception {
        TestSupport.newProcess();
        me = TestSupport.signUp(TestSupport.unique("up"), "secret1");
        mainController = Robolectric.buildActivity(MainView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM));
        main = mainController.setup().get();
        // Polls until the feed's progress view is GONE, which marks the end of the feed's first
        // load, before the upload screen is opened.
        TestSupport.waitUntil("the feed's first load", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.recycler_view_progress).getVisibility() == View.GONE;
            }
        });
        main.findViewById(R.id.fab_upload).performClick();
        // Robolectric records the intent the upload button started. It must target UploadImageView
        // and is replayed into a newly built activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadImageView.class.getName(), next.getComponent().getClassName());
        uploadController = Robolectric.buildActivity(UploadImageView.class, next);
        upload = uploadController.setup().get();
        idle();
    }

    /** Late server and image answers then find no window. */
    @After
    public void closeScreens() {
        // The upload screen sits on top, so it is torn down before the main screen.
        uploadController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void pickCropAndPostPhoto() throws Exception {
        pickAndCrop();
        final String caption = TestSupport.unique("cap");
        // Tags are typed as one comma-separated string, and "a,b" must yield the two tags a and b.
        fill(caption, "a,b", "Artist " + caption, "Town");
        postAndWaitForClose();
        JSONObject photo = find("Photo", "caption", caption).getJSONObject(0);
        assertEquals("Artist " + caption, photo.getString("artist"));
        assertEquals("Town", photo.getString("location"));
        assertEquals(me.getObjectId(), photo.getJSONObject("user").getString("objectId"));
        // An image URL starting with "http" shows the picked file reached the server as the
        // photo's image.
        assertTrue(photo.getJSONObject("image").getString("url").startsWith("http"));
        assertTagHolds("a", photo.getString("objectId"));
        assertTagHolds("b", photo.getString("objectId"));

        // feedShows checks only laid-out rows, so the new photo has to be among the rows the feed
        // currently shows.
        TestSupport.waitUntil("the feed to show the new photo", new Callable<Boolean>() {
            public Boolean call() {
                return feedShows(caption);
            }
        });
    }

    @Test
    public void uploadReusesExistingTagsAndCreatesNewOnes() throws Exception {
        String old = TestSupport.unique("old");
        String fresh = TestSupport.unique("fresh");
        // Seeding a photo with the tag old makes that tag exist before the upload.
        TestSupport.seedPhoto("seed", "artist", "city", old);
        pickAndCrop();
        String caption = TestSupport.unique("cap");
        fill(caption, old + "," + fresh, "artist", "");
        postAndWaitForClose();
        String id = find("Photo", "caption", caption).getJSONObject(0).getString("objectId");
        // Exactly one Tags row per name: old is reused rather than duplicated, and fresh is
        // created once.
        assertEquals(1, find("Tags", "name", old).length());
        assertEquals(1, find("Tags", "name", fresh).length());
        assertTagHolds(old, id);
        assertTagHolds(fresh, id);
    }

    @Test
    public void emptyCaptionOrArtistPostsAndSharesNothing() throws Exception {
        pickAndCrop();
        String artist = TestSupport.unique("artist");
        fill("", "t", artist, "Town");
        post();
        // Only the empty caption gets the error text. The filled artist field must have no error.
        assertEquals(upload.getString(R.string.empty_etxt), ((EditText) upload.findViewById(R.id.etxt_caption)).getError());
        assertNull(((EditText) upload.findViewById(R.id.etxt_artist_name)).getError());

        fill("caption", "t", "", "Town");
        upload.findViewById(R.id.btn_share).performClick();
        idle();
        // pickAndCrop cleared the started intents, so null here means the share tap with an empty
        // artist started nothing.
        assertNull(shadowOf(upload).getNextStartedActivity());
        post();
        assertEquals(upload.getString(R.string.empty_etxt), ((EditText) upload.findViewById(R.id.etxt_artist_name)).getError());
        assertEquals(0, find("Photo", "artist", artist).length());
    }

    @Test
    public void shareSendsImageAndTextByChooser() throws Exception {
        pickAndCrop();
        fill("My caption", "a,b", "Ann", "Town");
        upload.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has one "Label: value" line per field, in the order caption, tags,
        // artist name, city.
        assertEquals("Caption: My caption\nTags: a,b\nArtist name: Ann\nCity: Town", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's URI path points to a file with content, the cropped image written for
        // sharing.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void rotationKeepsTheOpenDialogAndTheDataForm() throws Exception {
        // Opens the choice dialog, then recreates the activity as on rotation. The test then
        // expects the dialog to be the latest dialog and to still start the gallery pick.
        container().getView().findViewById(R.id.btn_select_photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // recreate returns a new activity instance. upload is reassigned so later shadowOf(upload)
        // and container calls read the live screen.
        upload = uploadController.recreate().get();
        idle();
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is Gallery.
        items.performItemClick(items.getChildAt(1), 1, 1);
        idle();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.imageFile(40, 30)));
        idle();
        // The crop step confirms on the same button id, moving the form to UploadDataFragment
        // before the second recreate. The final assertion then checks the form survives that
        // recreate.
        container().getView().findViewById(R.id.btn_select_photo).performClick();
        idle();
        upload = uploadController.recreate().get();
        idle();
        assertEquals(UploadDataFragment.class, container().getClass());
    }

    /** Select photo, Gallery, the picked file comes back, crop: the data form shows. */
    private void pickAndCrop() throws Exception {
        assertTrue(container() instanceof SelectPhotoFragment);
        container().getView().findViewById(R.id.btn_select_photo).performClick();
        // 600 ms passes, as in post, before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Camera", items.getAdapter().getItem(0).toString());
        assertEquals("Gallery", items.getAdapter().getItem(1).toString());
        // Item 1 is the Gallery entry asserted just above.
        items.performItemClick(items.getChildAt(1), 1, 1);
        idle();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // TestSupport.imageFile(40, 30) is returned as the gallery pick, so the crop view's bitmap
        // width must be 40.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.imageFile(40, 30)));
        idle();
        // Clears the recorded intents so later checks of started activities, such as the share
        // chooser, see only intents started after this point.
        shadowOf(upload).clearNextStartedActivities();
        assertTrue(container() instanceof CropPhotoFragment);
        ImageView shown = (ImageView) container().getView().findViewById(com.edmodo.cropper.R.id.ImageView_image);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // On the crop screen the btn_select_photo id confirms the crop, and the tap must bring
        // UploadDataFragment into the container.
        container().getView().findViewById(R.id.btn_select_photo).performClick();
        idle();
        assertTrue(container() instanceof UploadDataFragment);
    }

    private void postAndWaitForClose() {
        post();
        // The upload screen finishing itself marks the end of a successful post.
        TestSupport.waitUntil("the upload to finish", new Callable<Boolean>() {
            public Boolean call() {
                return upload.isFinishing();
            }
        });
    }

    /** Post runs its check and upload 500 ms after the tap. */
    private void post() {
        upload.findViewById(R.id.btn_post).performClick();
        // Idling 600 ms passes the 500 ms delay, so the check has run when post returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void fill(String caption, String tags, String artist, String city) {
        ((EditText) upload.findViewById(R.id.etxt_caption)).setText(caption);
        ((EditText) upload.findViewById(R.id.etxt_tag)).setText(tags);
        ((EditText) upload.findViewById(R.id.etxt_artist_name)).setText(artist);
        ((EditText) upload.findViewById(R.id.etxt_city)).setText(city);
        idle();
    }

    private Fragment container() {
        // The fragment currently in R.id.container marks the step of the flow: select, crop or
        // data.
        return upload.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean feedShows(String caption) {
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_view);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView name = (TextView) feed.getChildAt(i).findViewById(R.id.txt_tatoo_name);
            if (name != null && caption.contentEquals(name.getText())) return true;
        }
        return false;
    }

    /** The tag is on the server, its photos relation holds the photo and the photo's tags relation holds it. */
    private static void assertTagHolds(String tag, String photoId) throws Exception {
        JSONArray tags = find("Tags", "name", tag);
        boolean linked = false;
        for (int i = 0; i < tags.length(); i++) {
            String tagId = tags.getJSONObject(i).getString("objectId");
            // A photo is linked only if one Tags row has both relations: Photo in the tag's
            // "photos" and the tag in the Photo's "tags". The |= lets any of several same-named
            // rows satisfy it.
            linked |= related("Photo", photoId, "Tags", tagId, "photos") && related("Tags", tagId, "Photo", photoId, "tags");
        }
        assertTrue(tag, linked);
    }

    private static boolean related(String cls, String id, String owner, String ownerId, String key) throws Exception {
        // Builds a where clause asking for cls rows in owner ownerId's key relation whose objectId
        // is id. Exactly one result means the relation holds. For example, related("Photo", p,
        // "Tags", t, "photos") asks whether tag t's photos include p.
        return query(cls, "{\"$relatedTo\":{\"object\":{\"__type\":\"Pointer\",\"className\":\"" + owner
                + "\",\"objectId\":\"" + ownerId + "\"},\"key\":\"" + key + "\"},\"objectId\":\"" + id + "\"}").length() == 1;
    }

    private static JSONArray find(String className, String key, String value) throws Exception {
        // JSONObject builds the equality clause {key: value}, which JSONObject escapes.
        return query(className, new JSONObject().put(key, value).toString());
    }

    private static JSONArray query(String className, String where) throws Exception {
        // The where clause is URL-encoded into the query string, and the rows come back under
        // "results".
        String body = TestSupport.rest("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, "UTF-8"), null);
        return new JSONObject(body).getJSONArray("results");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
