/*
 * Opens EditProfileView the way a user would: from the profile header in MainView, after signing
 * up and saving a bio and website. It then checks that the form is prefilled, that the avatar
 * pick-and-crop path works, and that saving works. Picking an avatar starts a GET_CONTENT request.
 * The test feeds back an image, a CropPhotoFragment appears in the container, and its confirm
 * button removes it and sets the avatar. Saved values are read back as raw JSON over REST, and
 * both activity controllers are kept so they can be torn down after each test.
 */
package com.welvotra.geeksterink.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.activity.upload.CropPhotoFragment;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile from the drawer header: the fields, a picked and cropped avatar, save; a too short username. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Both controllers are kept so closeScreens can take each activity through pause, stop and
     * destroy.
     */
    private ActivityController<MainView> mainController;
    private ActivityController<EditProfileView> editController;
    private EditProfileView edit;
    /**
     * The signed-up user whose id and username the tests compare against the server's record.
     */
    private GUser me;

    @Before
    public void openEditProfileFromTheDrawer() throws Exception {
        TestSupport.newProcess();
        me = TestSupport.signUp(TestSupport.unique("ed"), "secret1");
        me.setBio("my bio");
        me.setWebsite("http://me.example");
        // Saved before MainView is built, so the form has these values to show when it loads.
        me.save();
        mainController = Robolectric.buildActivity(MainView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM));
        MainView main = mainController.setup().get();
        // Lets MainView's posted work run before its header is clicked.
        idle();
        main.findViewById(R.id.layout_profile).performClick();
        // Robolectric only records the launch, so the edit screen is built from that recorded
        // intent and keeps its extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileView.class.getName(), next.getComponent().getClassName());
        editController = Robolectric.buildActivity(EditProfileView.class, next);
        edit = editController.setup().get();
        idle();
    }

    /** Late server and image answers then find no window. */
    @After
    public void closeScreens() {
        // Closes the edit screen first and then the main screen, the reverse of the order they
        // were opened.
        editController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void pickCropAndSaveProfile() throws Exception {
        assertEquals(me.getUsername(), text(R.id.etxt_my_username));
        assertEquals("my bio", text(R.id.etxt_my_bio));
        assertEquals("http://me.example", text(R.id.etxt_my_website));

        edit.findViewById(R.id.img_my_avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.imageFile(40, 30)));
        idle();
        Fragment crop = edit.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(crop instanceof CropPhotoFragment);
        // The picked image is 40 by 30, so a width of 40 in the cropper's image view shows the
        // picked file was loaded.
        assertEquals(40, bitmap(crop.getView().findViewById(com.edmodo.cropper.R.id.ImageView_image)).getWidth());
        assertEquals("Crop", ((TextView) crop.getView().findViewById(R.id.txt_select_photo)).getText().toString());

        // The cropped bitmap is read before confirming, because the fragment is removed
        // afterwards; sameAs then compares pixels with the avatar.
        Bitmap cropped = ((CropPhotoFragment) crop).getCroppedImage();
        crop.getView().findViewById(R.id.btn_select_photo).performClick();
        idle();
        assertFalse(crop.isAdded());
        assertTrue(bitmap(edit.findViewById(R.id.img_my_avatar)).sameAs(cropped));

        final String name = TestSupport.unique("new");
        ((EditText) edit.findViewById(R.id.etxt_my_username)).setText(name);
        ((EditText) edit.findViewById(R.id.etxt_my_bio)).setText("new bio");
        ((EditText) edit.findViewById(R.id.etxt_my_website)).setText("http://new.example");
        edit.findViewById(R.id.btn_save).performClick();
        // The screen finishes only after saving, so this waits for the save to complete.
        TestSupport.waitUntil("the profile to be saved", new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // Each check passes the whole JSON as its message so a failure shows what was stored; a
        // File entry under profilePictureMedium shows the cropped avatar was uploaded.
        String saved = TestSupport.rest("GET", "users/" + me.getObjectId(), null);
        assertTrue(saved, saved.contains("\"username\":\"" + name + "\""));
        assertTrue(saved, saved.contains("\"bio\":\"new bio\""));
        assertTrue(saved, saved.contains("\"website\":\"http://new.example\""));
        assertTrue(saved, saved.contains("\"profilePictureMedium\":{\"__type\":\"File\""));
    }

    @Test
    public void oneLetterUsernameShowsErrorAndSavesNothing() throws Exception {
        ((EditText) edit.findViewById(R.id.etxt_my_username)).setText("x");
        edit.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Username length should be more than 1", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The server still holds the original username, so nothing was saved.
        String saved = TestSupport.rest("GET", "users/" + me.getObjectId(), null);
        assertTrue(saved, saved.contains("\"username\":\"" + me.getUsername() + "\""));
    }

    private String text(int id) {
        return ((EditText) edit.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the view is an ImageView holding a BitmapDrawable; any other drawable fails the
     * cast.
     */
    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
