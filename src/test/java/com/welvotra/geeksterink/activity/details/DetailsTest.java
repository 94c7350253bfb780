/*
 * Covers the screens reached from a photo: the full-size viewer fed with the photo's URL, the
 * details fragment opened from the popular tab, and the notification details of a photo that is no
 * longer on the server. Each test starts as a fresh process and signs up its own user.
 */
package com.welvotra.geeksterink.activity.details;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.comment.CommentsView;
import com.welvotra.geeksterink.activity.feed.FeedScreen;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.view.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welvotra.geeksterink.activity.feed.FeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A feed photo shown big; the details of a popular photo, where drip and comments work as in the feed. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the user, the click debounce and the broadcast receivers left over from the
        // previous test.
        TestSupport.newProcess();
    }

    @Test
    public void tapOnAFeedPhotoShowsItsImageInTheTouchImageView() throws Exception {
        TestSupport.signUp(TestSupport.unique("bigphoto"), "secret1");
        String caption = TestSupport.unique("big");
        GPhoto photo = TestSupport.seedPhoto(caption, "a", "c");
        MainView main = FeedScreen.openMain();
        FeedScreen.tap(FeedScreen.item(FeedScreen.tabList(main, 0), caption).findViewById(R.id.img_photo), 1);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BigPhotoView.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the URL of the photo's file under BUNDLE_PHOTO_URL.
        assertEquals(photo.getPhoto().getUrl(), intent.getStringExtra(BigPhotoView.BUNDLE_PHOTO_URL));
        TouchImageView image = (TouchImageView) Robolectric.buildActivity(BigPhotoView.class, intent).setup().get()
                .findViewById(R.id.img_big_photo);
        // The image loads in the background, so the test waits for a drawable.
        TestSupport.waitUntil("the image", () -> image.getDrawable() != null);
        // 8 is the width of the 8x8 PNG that seedPhoto saves, so the drawable is that file at its
        // own size.
        assertEquals(8, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void popularPhotoOpensItsDetailsWithTagsCommentsDripAndCommentButton() throws Exception {
        String user = TestSupport.unique("details");
        TestSupport.signUp(user, "secret1");
        String caption = TestSupport.unique("detailed");
        // Seeds one tag, "lotus", linked both ways.
        GPhoto photo = TestSupport.seedPhoto(caption, "Ami James", "Miami", "lotus");
        FeedScreen.comment(photo, "nice lines");
        // One more drip than the current top count, so this photo should lead the popular list
        // read from tab 1, position 0.
        int drips = FeedScreen.topDrips() + 1;
        photo.setLikesCount(drips);
        photo.save();

        MainView main = FeedScreen.openMain();
        // The details open as a fragment in the main screen's container, not as a new activity.
        FeedScreen.itemAt(FeedScreen.tabList(main, 1), 0).findViewById(R.id.img_photo).performClick();
        // A one-element array, so the lambda below can hand the list out.
        RecyclerView[] list = new RecyclerView[1];
        // Waits until the container holds a DetailsSubView that has a view and a list with exactly
        // the one photo.
        TestSupport.waitUntil("the details", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            list[0] = f instanceof DetailsSubView && f.getView() != null ? (RecyclerView) f.getView().findViewById(R.id.recycler_view) : null;
            return list[0] != null && list[0].getAdapter().getItemCount() == 1;
        });
        View item = FeedScreen.itemAt(list[0], 0);
        assertEquals(caption, text(item, R.id.txt_tatoo_name));
        assertEquals("Ami James", text(item, R.id.txt_artist_name));
        assertEquals("#lotus", text(item, R.id.txt_tatoo_hashtags));
        // The preview shows the seeded comment as user name, three spaces, then the text.
        assertEquals(user + "   nice lines", text(item, R.id.comments).trim());

        item.findViewById(R.id.imgb_drip).performClick();
        // Waits until the server has both the like record and the likes count raised by one.
        TestSupport.waitUntil("the like on the server",
                () -> FeedScreen.activities(photo, "like").length() == 1 && FeedScreen.drips(photo) == drips + 1);

        // The item is looked up again after the like instead of reusing the earlier view.
        FeedScreen.itemAt(list[0], 0).findViewById(R.id.imgb_comment).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsView.class.getName(), comments.getComponent().getClassName());
        assertEquals(photo.getObjectId(), comments.getStringExtra("photo_id"));
        // The position sent is the item's place in the details list, which is 0.
        assertEquals(0, comments.getIntExtra("photo_position", -1));
    }

    @Test
    public void detailsOfADeletedPhotoShowAnError() throws Exception {
        TestSupport.signUp(TestSupport.unique("deleter"), "secret1");
        GPhoto photo = TestSupport.seedPhoto(TestSupport.unique("deleted"), "a", "c");
        photo.delete();
        Throwable[] crash = new Throwable[1];
        // Catches exceptions from background threads; crash[0] stays null only if none is thrown.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e); // as a device would end the app
        // Opens the notification details on the id of the photo deleted above.
        Robolectric.buildActivity(NotificationDetails.class, new Intent(RuntimeEnvironment.getApplication(), NotificationDetails.class)
                .putExtra("bundle_obj_id", photo.getObjectId()).putExtra("VM", Flow.AppVM.NOTIFICATIONS_DETAILS_VM)).setup();
        TestSupport.waitUntil("the error", () -> ShadowToast.shownToastCount() == 1);
        // Restores the default handler so that later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The deleted photo must lead to an error toast, not an uncaught exception.
        assertNull(crash[0]);
        assertEquals("Something went wrong on the server. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
