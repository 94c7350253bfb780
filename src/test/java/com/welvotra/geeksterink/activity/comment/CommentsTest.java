/*
 * Drives the comment screen end to end against the Parse server. Every test starts as a fresh
 * process with a newly signed-up user and one seeded photo. It then checks the order of the list,
 * posting, empty input, server errors and the feed's comment preview. It uses FeedScreen helpers
 * and the activity records that FeedScreen.activities reads back from the server.
 */
package com.welvotra.geeksterink.activity.comment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.feed.FeedScreen;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welvotra.geeksterink.activity.feed.FeedScreen.item;
import static com.welvotra.geeksterink.activity.feed.FeedScreen.itemAt;
import static com.welvotra.geeksterink.activity.feed.FeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments of a photo, posting one, and the empty comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Set again in setUp for every test; the unique names keep tests that share the server apart.
     */
    private String user;
    private String caption;
    private GPhoto photo;

    @Before
    public void setUp() throws Exception {
        // Must come first, so that no user or receivers from a previous test carry over.
        TestSupport.newProcess();
        user = TestSupport.unique("commenter");
        TestSupport.signUp(user, "secret1");
        caption = TestSupport.unique("commented");
        // No tag names are given, so the photo has no tags.
        photo = TestSupport.seedPhoto(caption, "a", "c");
    }

    @Test
    public void commentButtonListsTheCommentsAndPostingShowsTheNewOneFirstAndInTheFeed() throws Exception {
        // Two comments are saved in this order before any screen opens.
        FeedScreen.comment(photo, "first");
        FeedScreen.comment(photo, "second");
        MainView main = FeedScreen.openMain();
        RecyclerView feed = FeedScreen.tabList(main, 0);
        item(feed, caption).findViewById(R.id.imgb_comment).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsView.class.getName(), intent.getComponent().getClassName());
        // The screen receives the photo's id and its adapter position in the feed.
        assertEquals(photo.getObjectId(), intent.getStringExtra("photo_id"));
        assertEquals(FeedScreen.positionOf(feed, caption), intent.getIntExtra("photo_position", -1));

        // Opened by hand from the recorded intent, since Robolectric doesn't start it.
        CommentsView view = Robolectric.buildActivity(CommentsView.class, intent).setup().get();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Comments load in the background, so the test waits for both to arrive.
        TestSupport.waitUntil("the comments", () -> list.getAdapter().getItemCount() == 2);
        // Newest first: "second" was saved last and is at the top.
        assertEquals("second", text(itemAt(list, 0), R.id.txt_comment));
        assertEquals("first", text(itemAt(list, 1), R.id.txt_comment));

        ((EditText) view.findViewById(R.id.etxt_comment)).setText("third");
        view.findViewById(R.id.btn_send_comment).performClick();
        // Posting adds the comment at index 0, under the current user's name.
        TestSupport.waitUntil("the new comment", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("third", text(itemAt(list, 0), R.id.txt_comment));
        assertEquals(user, text(itemAt(list, 0), R.id.txt_comment_user_name));
        // The server must hold a comment record whose content is "third".
        assertTrue(FeedScreen.activities(photo, "comment").toString().contains("\"content\":\"third\""));
        // The feed is still alive in the main screen, and its preview joins the user name and the
        // text with three spaces.
        TestSupport.waitUntil("the feed to show the comment",
                () -> text(item(feed, caption), R.id.comments).contains(user + "   third"));
    }

    @Test
    public void emptyCommentSetsTheErrorAndSavesNothing() throws Exception {
        CommentsView view = openComments();
        View progress = view.findViewById(R.id.recycler_view_progress);
        // Waits until the list has finished loading, so the click doesn't race the load.
        TestSupport.waitUntil("the comments to load", () -> progress.getVisibility() == View.GONE);
        view.findViewById(R.id.btn_send_comment).performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // value.
        assertEquals("Comment can't be empty", String.valueOf(((EditText) view.findViewById(R.id.etxt_comment)).getError()));
        // Runs anything the click posted, so a wrongly saved comment would show before the counts
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, FeedScreen.activities(photo, "comment").length());
    }

    @Test
    public void postingOnAPhotoDeletedMeanwhileShowsAnError() throws Exception {
        CommentsView view = openComments();
        View progress = view.findViewById(R.id.recycler_view_progress);
        TestSupport.waitUntil("the comments to load", () -> progress.getVisibility() == View.GONE);
        // Deleted on the server after the screen has loaded, so only the post itself meets the
        // missing photo.
        photo.delete();
        ((EditText) view.findViewById(R.id.etxt_comment)).setText("too late");
        view.findViewById(R.id.btn_send_comment).performClick();
        // The failure must show exactly one toast with the generic server message.
        TestSupport.waitUntil("the error", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Something went wrong on the server. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FeedScreen.activities(photo, "comment").length());
    }

    @Test
    public void aCommentPostedAfterTheFeedIsShownAgainShowsOnceInTheFeed() throws Exception {
        MainView main = FeedScreen.openMain();
        FeedScreen.tabList(main, 0);
        // My images twice (the second replaces the feed), then back twice
        ListView menu = (ListView) main.findViewById(R.id.list);
        for (int i = 0; i < 2; i++) {
            // Clicks drawer entry 1, passing child view 1, position 1 and id 1.
            menu.performItemClick(menu.getChildAt(1), 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two pops go back through both replacements to the original feed.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        // The feed list is fetched again after the pops instead of reusing the earlier reference.
        RecyclerView feed = FeedScreen.tabList(main, 0);
        item(feed, caption).findViewById(R.id.imgb_comment).performClick();
        CommentsView view = Robolectric.buildActivity(CommentsView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) view.findViewById(R.id.etxt_comment)).setText("once");
        view.findViewById(R.id.btn_send_comment).performClick();
        TestSupport.waitUntil("the feed to show the comment", () -> text(item(feed, caption), R.id.comments).contains("once"));
        // Full equality after trim checks that the preview holds the comment exactly once.
        assertEquals(user + "   once", text(item(feed, caption), R.id.comments).trim());
    }

    @Test
    public void aFailedLoadEndsTheProgressWithAnError() throws Exception {
        // Ending the session first makes the screen's initial load fail with an invalid session.
        TestSupport.endSession();
        CommentsView view = openComments();
        TestSupport.waitUntil("the error", () -> ShadowToast.shownToastCount() == 1);
        // The progress indicator must be hidden on failure as well as on success.
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view_progress).getVisibility());
    }

    /** CommentsView on the seeded photo, as the feed's comment button opens it. */
    private CommentsView openComments() {
        // Builds the same extras the feed's button sends: the COMMENTS_VM view model, the photo id
        // and position 0.
        return Robolectric.buildActivity(CommentsView.class, new Intent(RuntimeEnvironment.getApplication(), CommentsView.class)
                .putExtra("VM", Flow.AppVM.COMMENTS_VM).putExtra("photo_id", photo.getObjectId()).putExtra("photo_position", 0))
                .setup().get();
    }
}
