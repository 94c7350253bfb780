/*
 * Robolectric tests that tap the feed's drip button or double-tap a photo, then check the result
 * on the server through FeedScreen's REST helpers. Each drip is checked two ways: the photo's
 * Activity rows of type like, and the photo's likescount field. setUp starts a fresh process,
 * seeds one photo with a unique caption and signs up a second user after it. Each test opens the
 * main screen and finds the photo's row by that caption. waitForDrips polls until both server
 * values equal the expected count, so each check is made only once both values have settled.
 */
package com.welvotra.geeksterink.activity.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.welvotra.geeksterink.activity.feed.FeedScreen.item;
import static com.welvotra.geeksterink.activity.feed.FeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A drip likes the photo for its owner and raises its count; a second drip takes it back. */
@RunWith(RobolectricTestRunner.class)
public class DripTest {

    private GUser owner;
    private GPhoto photo;
    private String caption;
    private GUser dripper;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // The owner is signed up before the photo is seeded; the first test expects the like's
        // toUser to be this user.
        owner = TestSupport.signUp(TestSupport.unique("dripowner"), "secret1");
        caption = TestSupport.unique("drip");
        photo = TestSupport.seedPhoto(caption, "a", "c");
        // Signed up last, so the tests expect drips to come from this user and not from the owner.
        dripper = TestSupport.signUp(TestSupport.unique("dripper"), "secret1");
    }

    @Test
    public void dripButtonCreatesALikeToTheOwnerAndRaisesTheCount() throws Exception {
        RecyclerView feed = FeedScreen.tabList(FeedScreen.openMain(), 0);
        item(feed, caption).findViewById(R.id.imgb_drip).performClick();
        waitForDrips(1);
        // Index 0 is safe here because waitForDrips(1) returned only once exactly one like row
        // existed.
        JSONObject like = FeedScreen.activities(photo, "like").getJSONObject(0);
        assertEquals(dripper.getObjectId(), like.getJSONObject("fromUser").getString("objectId"));
        assertEquals(owner.getObjectId(), like.getJSONObject("toUser").getString("objectId"));
        // The row's text is polled apart from the server check, since the shown count may update
        // after the server does.
        TestSupport.waitUntil("the count on the item", () -> "1 drips".equals(text(item(feed, caption), R.id.txt_drips_count)));
    }

    @Test
    public void secondDripRemovesTheLikeAndDoubleTapDripsAgain() throws Exception {
        RecyclerView feed = FeedScreen.tabList(FeedScreen.openMain(), 0);
        item(feed, caption).findViewById(R.id.imgb_drip).performClick();
        waitForDrips(1);
        // The row is looked up again instead of reusing the earlier view, since its holder may
        // have been rebound since the first click.
        item(feed, caption).findViewById(R.id.imgb_drip).performClick();
        waitForDrips(0);
        TestSupport.waitUntil("no count on the item",
                () -> item(feed, caption).findViewById(R.id.txt_drips_count).getVisibility() == View.GONE);

        // A double tap on the image itself must drip again, taking the server count from 0 back to
        // 1.
        FeedScreen.tap(item(feed, caption).findViewById(R.id.img_photo), 2);
        waitForDrips(1);
    }

    @Test
    public void dripOnARowBelowPhotosAddedByAPullDripsThatRowsPhoto() throws Exception {
        RecyclerView feed = FeedScreen.tabList(FeedScreen.openMain(), 0);
        // Asserts that the caption's row is present before the newer photo exists.
        item(feed, caption);
        // Seeded after the feed loaded, so only the pull brings it in, on top, moving the
        // caption's row down.
        GPhoto newer = TestSupport.seedPhoto(TestSupport.unique("newer"), "a", "c");
        int before = feed.getAdapter().getItemCount();
        // Scrolls to the top first; the swipe layout starts a refresh only when its list cannot
        // scroll further up.
        FeedScreen.itemAt(feed, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        FeedScreen.pull(swipe);
        TestSupport.waitUntil("the newer photo", () -> feed.getAdapter().getItemCount() > before && !swipe.isRefreshing());
        item(feed, caption).findViewById(R.id.imgb_drip).performClick();
        waitForDrips(1);
        // A zero count on the newer photo shows that the click on the moved row dripped the
        // caption's photo and not whichever photo now holds its old position.
        assertEquals(0, FeedScreen.drips(newer));
    }

    /** Waits for the photo to have this many likes and this drip count on the server. */
    private void waitForDrips(int count) {
        // Both the like rows and likescount must match; for a count of 0, no like row may remain.
        TestSupport.waitUntil(count + " likes on the server",
                () -> FeedScreen.activities(photo, "like").length() == count && FeedScreen.drips(photo) == count);
    }

    @Test
    public void dripThatTheServerRefusesShowsAnError() throws Exception {
        RecyclerView feed = FeedScreen.tabList(FeedScreen.openMain(), 0);
        // With the session ended, the server refuses the drip.
        TestSupport.endSession();
        Throwable[] crash = new Throwable[1];
        // A crash on any thread is recorded here, so the test can check that the refusal did not
        // end the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e); // as a device would end the app
        item(feed, caption).findViewById(R.id.imgb_drip).performClick();
        TestSupport.waitUntil("the error", () -> "Server error occured".equals(ShadowToast.getTextOfLatestToast()));
        // The default handler is put back before asserting, so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }
}
