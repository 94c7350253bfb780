/*
 * Robolectric tests of the feed tab: how each row shows a seeded photo, paging as the list nears
 * its end, and pull to refresh adding newer photos on top. A further test checks that failed loads
 * can be retried, whether they fail offline or through a server refusal. nextPage and failPage
 * both jump to the top and then scroll 200 px per poll of TestSupport.waitUntil. This scrolling
 * triggers loads, which the helpers detect by a growing item count or by a new toast with the
 * expected text. header reaches, through reflection, the sticky header that the list's first item
 * decoration draws over a row.
 */
package com.welvotra.geeksterink.activity.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.HeaderStore;
import com.parse.ParseQuery;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.tag.TagPhotosView;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.welvotra.geeksterink.activity.feed.FeedScreen.item;
import static com.welvotra.geeksterink.activity.feed.FeedScreen.positionOf;
import static com.welvotra.geeksterink.activity.feed.FeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed, and its paging and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void feedShowsPhotosNewestFirstWithOwnerCaptionTagsCommentsAndDrips() throws Exception {
        String owner = TestSupport.unique("feedowner");
        TestSupport.signUp(owner, "secret1");
        String older = TestSupport.unique("older");
        String newer = TestSupport.unique("newer");
        // The older photo gets an artist, an address and two tags; the newer one gets an empty
        // artist and no tags.
        GPhoto photo = TestSupport.seedPhoto(older, "Kat Von", "Berlin", "koi", "dragon");
        // Four comments by the owner; the row must show "View 4 comments" yet list only the last
        // three, so "comment 1" is absent and comments 2 to 4 are present.
        for (int i = 1; i <= 4; i++) {
            FeedScreen.comment(photo, "comment " + i);
        }
        // likescount is written straight to the photo, so the row must read "2 drips" with no drip
        // made through the app.
        photo.setLikesCount(2);
        photo.save();
        TestSupport.seedPhoto(newer, "", "Oslo");

        MainView main = FeedScreen.openMain();
        RecyclerView feed = FeedScreen.tabList(main, 0);
        // The newer photo must sit above the older one, as the feed is newest first.
        assertTrue(positionOf(feed, newer) >= 0 && positionOf(feed, newer) < positionOf(feed, older));
        View view = item(feed, older);
        // The owner's name appears in the sticky header drawn by the item decoration, not in the
        // row itself.
        assertEquals(owner, text(header(feed, view), R.id.txt_artist_name));
        assertEquals("Berlin", text(view, R.id.txt_tatoo_address));
        assertEquals("Kat Von", text(view, R.id.txt_artist_name));
        assertEquals("2 drips", text(view, R.id.txt_drips_count));
        assertEquals("View 4 comments", text(view, R.id.view_more_comments));
        String comments = text(view, R.id.comments);
        assertFalse(comments, comments.contains("comment 1"));
        // Each shown comment is the author's username, three spaces, then the comment text.
        assertTrue(comments, comments.contains(owner + "   comment 2") && comments.contains("comment 4"));
        View newerView = item(feed, newer);
        // An empty artist and a photo with no likescount hide their fields instead of showing
        // blanks.
        assertEquals(View.GONE, newerView.findViewById(R.id.txt_artist_name).getVisibility());
        assertEquals(View.GONE, newerView.findViewById(R.id.txt_drips_count).getVisibility());

        TextView tags = (TextView) item(feed, older).findViewById(R.id.txt_tatoo_hashtags);
        String shown = tags.getText().toString();
        // The tags may be listed in either order, so both orders are accepted.
        assertTrue(shown, shown.equals("#koi, #dragon") || shown.equals("#dragon, #koi"));
        ((Spanned) tags.getText()).getSpans(shown.indexOf("#koi"), shown.indexOf("#koi") + 1, ClickableSpan.class)[0].onClick(tags);
        TestSupport.waitUntil("the tag's photos",
                () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TagPhotosView);
        // The tag screen is opened with a tag_id argument, which must resolve on the server to the
        // tag named koi.
        String tagId = main.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("tag_id");
        assertEquals("koi", ParseQuery.getQuery(GTag.class).get(tagId).getName());
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAndPullingAddsNewerPhotosOnTop() throws Exception {
        TestSupport.signUp(TestSupport.unique("pager"), "secret1");
        String prefix = TestSupport.unique("page");
        // Photos 0 to 20 are seeded; newest first, the first page of 10 holds photos 20 down to
        // 11. "page 10" is therefore absent until the next page loads, where it must land at
        // position 10 or later.
        for (int i = 0; i < 21; i++) {
            TestSupport.seedPhoto(prefix + " " + i, "a", "c");
        }
        MainView main = FeedScreen.openMain();
        RecyclerView feed = FeedScreen.tabList(main, 0);
        assertEquals(10, feed.getAdapter().getItemCount());
        assertEquals(-1, positionOf(feed, prefix + " 10"));
        nextPage(feed);
        assertTrue(positionOf(feed, prefix + " 10") >= 10);

        String fresh = TestSupport.unique("fresh");
        TestSupport.seedPhoto(fresh + " 1", "a", "c");
        TestSupport.seedPhoto(fresh + " 2", "a", "c");
        int before = feed.getAdapter().getItemCount();
        // Scrolls back to the top, where a pull can start a refresh.
        FeedScreen.itemAt(feed, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        FeedScreen.pull(swipe);
        // At least the two fresh photos must be added, and the spinner must have stopped.
        TestSupport.waitUntil("the newer photos", () -> feed.getAdapter().getItemCount() >= before + 2 && !swipe.isRefreshing());
        int added = feed.getAdapter().getItemCount() - before;
        int newest = positionOf(feed, fresh + " 2");
        // Both fresh photos must fall inside the block the pull added on top, with "fresh 2" above
        // "fresh 1".
        assertTrue(newest + " of " + added, newest >= 0 && newest < positionOf(feed, fresh + " 1") && positionOf(feed, fresh + " 1") < added);

        // the page after the pull holds only photos not shown yet
        nextPage(feed);
        // Item ids are collected into a set; a duplicate id means the page after the pull repeated
        // a photo already shown.
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            assertTrue("shown twice at " + i, shown.add(feed.getAdapter().getItemId(i)));
        }
    }

    @Test
    public void afterAFailedPageOrPullTheNextScrollTriesAgain() throws Exception {
        TestSupport.signUp(TestSupport.unique("retry"), "secret1");
        for (int i = 0; i < 5; i++) {
            TestSupport.seedPhoto(TestSupport.unique("retry"), "a", "c");
        }
        MainView main = FeedScreen.openMain();
        RecyclerView feed = FeedScreen.tabList(main, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline phase.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // offline, each load fails at once
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = main.getString(R.string.error_default_network);
        failPage(feed, offline);
        // A second failure is expected, so the first one must have left paging able to try again.
        failPage(feed, offline);
        FeedScreen.itemAt(feed, 0);
        FeedScreen.pull(swipe);
        // An offline pull must not leave the spinner running.
        assertFalse(swipe.isRefreshing());

        // with its session ended, each load fails when the server answers
        shadowOf(connectivity).setActiveNetworkInfo(online);
        TestSupport.endSession();
        String server = main.getString(R.string.general_server_error_message);
        failPage(feed, server);
        FeedScreen.itemAt(feed, 0);
        FeedScreen.pull(swipe);
        // The server-failed pull takes a round trip, so its end is awaited before the page retry.
        TestSupport.waitUntil("the failed pull to end", () -> !swipe.isRefreshing());
        failPage(feed, server);
    }

    /** Scrolls from the top until a page load fails with the message. */
    private static void failPage(RecyclerView feed, String message) {
        // The toast count is taken before scrolling, so an older toast with the same text does not
        // count.
        int before = ShadowToast.shownToastCount();
        feed.scrollToPosition(0);
        TestSupport.waitUntil("a page load to fail with " + message, () -> {
            feed.scrollBy(0, 200);
            return ShadowToast.shownToastCount() > before && message.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Scrolls from the top until the list grows by the next page. */
    private static void nextPage(RecyclerView feed) {
        // The count is taken first; the next page counts as loaded once the list holds more items
        // than before.
        int before = feed.getAdapter().getItemCount();
        feed.scrollToPosition(0);
        TestSupport.waitUntil("the next page", () -> {
            feed.scrollBy(0, 200);
            return feed.getAdapter().getItemCount() > before;
        });
    }

    /** The sticky header drawn over the item (its decoration keeps it; it is no child view). */
    private static View header(RecyclerView feed, View item) throws Exception {
        // The header is held by the decoration and is not a child of the list, so it is read
        // through the first decoration's headerStore field; this fails if the list has no
        // decoration.
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        Object decoration = ((List<?>) decorations.get(feed)).get(0);
        Field store = decoration.getClass().getDeclaredField("headerStore");
        store.setAccessible(true);
        return ((HeaderStore) store.get(decoration)).getHeaderViewByItem(feed.getChildViewHolder(item));
    }
}
