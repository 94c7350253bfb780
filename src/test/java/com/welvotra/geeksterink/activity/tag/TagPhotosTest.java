/*
 * Robolectric tests for the feed's hashtag and artist links and the TagPhotosView they open.
 * feedItem starts a new MainView, scrolls its FeedItemAdapter list to a seeded photo and returns
 * that photo's row. Tapping a hashtag span or the artist name there adds TagPhotosView, which the
 * waits find by its class-name fragment tag. A photo tapped in its grid adds DetailsSubView, whose
 * "bundle_ph_id" argument names the photo. Every fragment lookup reads `main`, which only feedItem
 * assigns, so feedItem must run first in each test.
 */
package com.welvotra.geeksterink.activity.tag;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.details.DetailsSubView;
import com.welvotra.geeksterink.activity.feed.FeedScreen;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tag or an artist tapped in the feed shows their photos in TagPhotosView. */
@RunWith(RobolectricTestRunner.class)
public class TagPhotosTest {

    /**
     * The MainView started by the latest feedItem call; each call replaces it.
     */
    private MainView main;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void tagAndArtistTappedInTheFeedShowTheirPhotos() throws Exception {
        String u = TestSupport.unique("");
        TestSupport.signUp(TestSupport.unique("tagger"), "secret1");
        // Both photos share the artist "Ari"+u but have different tags. The tag tap therefore
        // shows 1 photo and the artist tap 2.
        TestSupport.seedPhoto("Koi " + u, "Ari" + u, "Kyoto", "koi" + u);
        GPhoto wave = TestSupport.seedPhoto("Wave " + u, "Ari" + u, "Kyoto", "wave" + u);

        TextView tags = (TextView) feedItem(wave).findViewById(R.id.txt_tatoo_hashtags);
        Spanned text = (Spanned) tags.getText();
        // The hashtag TextView holds a Spanned text. Its first ClickableSpan must cover exactly
        // "#wave"+u, and calling its onClick stands in for a tap on that text.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("#wave" + u, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(tags);
        RecyclerView grid = photosShown(1);
        // added over the feed in R.id.container: its opaque background covers the feed's items
        assertEquals(PixelFormat.OPAQUE, ((View) grid.getParent().getParent()).getBackground().getOpacity());
        grid.getChildAt(0).findViewById(R.id.img_photo).performClick();
        // Idling lets the tap's fragment transaction run before DetailsSubView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(DetailsSubView.class.getName());
        assertEquals(wave.getObjectId(), details.getArguments().getString("bundle_ph_id"));

        // feedItem starts a fresh MainView, so the artist tap happens on a new screen, not behind
        // the open tag page.
        feedItem(wave).findViewById(R.id.txt_artist_name).performClick();
        photosShown(2);
    }

    @Test
    public void aTagPageShowsItsNewestPhotosFirstOnePageAtATime() throws Exception {
        String u = TestSupport.unique("");
        TestSupport.signUp(TestSupport.unique("tagpager"), "secret1");
        GTag tag = new GTag();
        tag.setName("many" + u);
        GPhoto newest = null;
        // 11 photos share one tag. The newest variable ends as the last one seeded, and the tag is
        // saved once after all photos are added.
        for (int i = 0; i < 11; i++) {
            newest = TestSupport.seedPhoto("Many " + i + " " + u, "a", "c");
            tag.addPhoto(newest);
        }
        tag.save();

        TextView tags = (TextView) feedItem(newest).findViewById(R.id.txt_tatoo_hashtags);
        ((Spanned) tags.getText()).getSpans(0, tags.length(), ClickableSpan.class)[0].onClick(tags);
        // A one-element array lets the lambda hand the found grid out, because the lambda can only
        // capture effectively final locals.
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitUntil("a page of 10 photos in TagPhotosView", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TagPhotosView.class.getName());
            grid[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            // 10 rows though 11 photos carry the tag: a page holds 10, and the first row must be
            // the last one seeded.
            return grid[0] != null && grid[0].getAdapter().getItemCount() == 10 && grid[0].getChildCount() > 0;
        });
        grid[0].getChildAt(0).findViewById(R.id.img_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(DetailsSubView.class.getName());
        assertEquals(newest.getObjectId(), details.getArguments().getString("bundle_ph_id"));
    }

    /** Starts the main screen, waits for the photo in the feed and scrolls to it (the feed's ids are the photos'). */
    private View feedItem(final GPhoto photo) {
        main = Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(),
                MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM)).setup().get();
        final View[] item = new View[1];
        TestSupport.waitUntil("the photo in the feed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView feed = (RecyclerView) find(main.getWindow().getDecorView(),
                    v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FeedItemAdapter);
            for (int i = 0; feed != null && i < feed.getAdapter().getItemCount(); i++) {
                // Feed item ids are the hash codes of photo object ids. A matching id gives the
                // photo's position, and scrolling there makes its row get bound.
                if (feed.getAdapter().getItemId(i) == photo.getObjectId().hashCode()) {
                    feed.scrollToPosition(i);
                }
            }
            // The row counts as shown once a txt_tatoo_name view has the photo's caption. The
            // predicate checks the id before casting, so only that view is cast to TextView.
            item[0] = find(main.getWindow().getDecorView(), v -> v.getId() == R.id.txt_tatoo_name
                    && ((TextView) v).getText().toString().equals(photo.getCaption()));
            return item[0] != null;
        });
        View view = item[0];
        // Walks up from the caption to the RecyclerView's direct child, the whole row, so callers
        // can find the hashtag and artist views of the same photo.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits until TagPhotosView shows this many photos. */
    private RecyclerView photosShown(final int count) {
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitUntil(count + " photos in TagPhotosView", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TagPhotosView.class.getName());
            grid[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            // Both the adapter count and the laid-out children must equal count, so the returned
            // grid can be tapped at any of those positions.
            return grid[0] != null && grid[0].getAdapter().getItemCount() == count && grid[0].getChildCount() == count;
        });
        return grid[0];
    }

    /**
     * Depth-first and pre-order: it returns the first view the predicate accepts, or null if none
     * does.
     */
    private static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pullReloadsTheFirstPageAndAFailedPullEnds() throws Exception {
        String artist = TestSupport.unique("Puller");
        TestSupport.signUp(TestSupport.unique("puller"), "secret1");
        GPhoto newest = null;
        // 11 photos by one artist: the artist tap shows a first page of 10.
        for (int i = 0; i < 11; i++) {
            newest = TestSupport.seedPhoto(artist + " " + i, artist, "Kyoto");
        }
        feedItem(newest).findViewById(R.id.txt_artist_name).performClick();
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitUntil("the first page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TagPhotosView.class.getName());
            grid[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            return grid[0] != null && grid[0].getAdapter().getItemCount() == 10;
        });
        // The grid's direct parent is the SwipeRefreshLayout that FeedScreen.pull drives.
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid[0].getParent();
        FeedScreen.pull(swipe);
        TestSupport.waitUntil("the pull's answer", () -> !swipe.isRefreshing());
        // Still 10 rows after the pull, so the reload replaces the first page instead of appending
        // a second copy (which would give 20).
        assertEquals(10, grid[0].getAdapter().getItemCount());

        // Ending the session makes the next pull fail. The test then expects the error toast and
        // the refresh indicator turned off.
        TestSupport.endSession();
        FeedScreen.pull(swipe);
        String error = main.getString(R.string.general_server_error_message);
        TestSupport.waitUntil("the failed pull", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("still refreshing after a failed pull", swipe.isRefreshing());
    }

    /** A photo's tags and a tag's photos are read through their relations; photos compare and hash by their id. */
    @Test
    public void tagsAndPhotosReadBackThroughTheirRelations() throws Exception {
        TestSupport.signUp(TestSupport.unique("tagger"), "secret1");
        String name = TestSupport.unique("lily");
        GPhoto photo = TestSupport.seedPhoto("Lily", "Ari", "Kyoto", name);
        // seedPhoto's tag name must come back as a GTag through the photo's tags relation. That
        // tag's photos relation must lead back to the photo.
        GTag tag = photo.getTags().getQuery().getFirst();
        assertEquals(name, tag.getName());
        GPhoto found = tag.getPhotos().getQuery().getFirst();
        // found is loaded separately from photo. The HashSet lookup needs equals and hashCode to
        // agree for the same id, and an unsaved GPhoto must not equal a saved one.
        assertTrue(new HashSet<>(Collections.singletonList(photo)).contains(found));
        assertFalse(photo.equals(new GPhoto()));
    }
}
