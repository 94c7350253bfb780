/*
 * Robolectric tests for the search screen that the main screen's search button starts. Each test
 * seeds photos through TestSupport and builds SearchView from the intent MainView recorded. It
 * then switches tabs by clicking the sliding tab strip, types queries into the toolbar's EditText
 * and submits them with the IME search action. It polls until a tab's RecyclerView holds the
 * expected rows. The `search` field is shared by every non-static helper, so a test must assign it
 * before calling tab, list or openedBy.
 */
package com.welvotra.geeksterink.activity.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.details.DetailsSubView;
import com.welvotra.geeksterink.activity.details.NotificationDetails;
import com.welvotra.geeksterink.activity.feed.MainView;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search by artist, city and tag; a found photo opens in NotificationDetails. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The SearchView built by the running test. tab, list and openedBy read it, so each test sets
     * it first.
     */
    private SearchView search;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void tabsFindPhotosByArtistCityAndTagAndOpenTheTappedOne() throws Exception {
        // u is appended to every seeded value and every query, so the exact-count waits below aim
        // at the photos this test seeds.
        String u = TestSupport.unique("");
        TestSupport.signUp(TestSupport.unique("searcher"), "secret1");
        // Each value differs in letter case from its later query, so the searches only pass when
        // matching ignores case. The artist "Mona"+u is queried as "MONA"+u upper-cased, the city
        // "Oslo"+u as "oslo"+u, and the tag "rose"+u as "Rose"+u.
        GPhoto rose = TestSupport.seedPhoto("Rose " + u, "Mona" + u, "Lyon" + u, "rose" + u);
        GPhoto skull = TestSupport.seedPhoto("Skull " + u, "Karl" + u, "Oslo" + u, "skull" + u);

        // Robolectric records started activities rather than launching them. The intent MainView's
        // search button produced is therefore replayed into a newly built SearchView.
        MainView main = Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(),
                MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM)).setup().get();
        main.findViewById(R.id.search).performClick();
        search = Robolectric.buildActivity(SearchView.class, shadowOf(main).getNextStartedActivity()).setup().get();

        final RecyclerView artists = list("Artists");
        // Waiting for at least two rows means the Artists tab's first load has arrived, so the
        // later count of exactly one reflects the query.
        TestSupport.waitUntil("photos with any artist", () -> artists.getAdapter().getItemCount() >= 2);

        assertEquals(rose.getObjectId(), searchAndTap(artists, "MONA" + u.toUpperCase()));
        // Tab positions follow the titles read by list: 0 Artists, 1 City, 2 Tags.
        tab(1);
        assertEquals(skull.getObjectId(), searchAndTap(list("City"), "oslo" + u));
        tab(2);
        // openedBy returns the whole intent here because the intent is also used below to start
        // the details screen.
        Intent details = openedBy(list("Tags"), "Rose" + u);
        assertEquals(rose.getObjectId(), details.getStringExtra("bundle_obj_id"));

        // The captured intent is replayed into NotificationDetails. The poll passes once its
        // DetailsSubView fragment has a view with a TextView reading exactly the caption "Rose
        // "+u.
        final NotificationDetails shown = Robolectric.buildActivity(NotificationDetails.class, details).setup().get();
        TestSupport.waitUntil("the photo in the details", () -> {
            Fragment f = shown.getSupportFragmentManager().findFragmentByTag(DetailsSubView.class.getName());
            return f != null && f.getView() != null && hasText(f.getView(), "Rose " + u);
        });
    }

    @Test
    public void tagsTabShowsThePhotosOfMatchingTagsNewestFirstAndAFailedSearchAsAnError() throws Exception {
        String u = TestSupport.unique("");
        TestSupport.signUp(TestSupport.unique("tagsearcher"), "secret1");
        // older is seeded with no tag and newer with the tag u+"inkwell". The extra tag u+"ink"
        // then gives older a tag too, so the query u+"ink" matches two tags with one photo each.
        GPhoto older = TestSupport.seedPhoto("Older " + u, "a", "c");
        GPhoto newer = TestSupport.seedPhoto("Newer " + u, "a", "c", u + "inkwell");
        GTag tag = new GTag();
        tag.setName(u + "ink");
        tag.addPhoto(older);
        tag.save();
        // Links the other direction as well: the tag lists the photo through addPhoto, and the
        // photo's TAGS relation lists the tag.
        older.getRelation(GPhoto.Keys.TAGS).add(tag);
        older.save();

        MainView main = Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(),
                MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM)).setup().get();
        main.findViewById(R.id.search).performClick();
        search = Robolectric.buildActivity(SearchView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tab(2);
        final RecyclerView tags = list("Tags");
        EditText field = find(search.findViewById(R.id.toolbar), EditText.class);
        field.setText(u + "ink");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the photos of both tags", () -> {
            // Each poll advances the main looper by 20 ms so posted results reach the adapter.
            // getChildCount checks that the rows are also laid out, since only laid-out children
            // can be tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return tags.getAdapter().getItemCount() == 2 && tags.getChildCount() == 2;
        });
        // Row 0 must be newer, which was seeded after older, so the Tags tab orders photos newest
        // first.
        tags.getChildAt(0).findViewById(R.id.img_photo).performClick();
        assertEquals(newer.getObjectId(), shadowOf(search).getNextStartedActivity().getStringExtra("bundle_obj_id"));

        // With the session ended, the same query is resubmitted on the same field, and the test
        // expects the server-error toast text instead of results.
        TestSupport.endSession();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the error", () -> "Something went wrong on the server. Please try again."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the query into the toolbar's search field, submits it, waits for one result and taps it. */
    private String searchAndTap(RecyclerView list, String query) {
        return openedBy(list, query).getStringExtra("bundle_obj_id");
    }

    /**
     * Requires exactly one adapter item and one laid-out child, so a query matching several photos
     * never meets the wait instead of tapping an arbitrary row. The started intent is checked to
     * target NotificationDetails before it is returned.
     */
    private Intent openedBy(final RecyclerView list, String query) {
        // find returns the first shown EditText in a depth-first walk of the toolbar, which is
        // taken to be the search field.
        EditText field = find(search.findViewById(R.id.toolbar), EditText.class);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("one photo for " + query, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
        });
        list.getChildAt(0).findViewById(R.id.img_photo).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each tap's intent
        // is read only once.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NotificationDetails.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * The tab strip's children are the tabs themselves. Clicking the child at position switches
     * pages, and the 100 ms idle lets the switch run on the main looper.
     */
    private void tab(int position) {
        ((ViewGroup) search.findViewById(R.id.sliding_tabs)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list(String title) {
        // Tabs are child fragments of SearchTabsFragment, told apart by their "title" argument.
        // Null entries in the fragment list are skipped. An unknown title fails with an
        // AssertionError.
        Fragment tabs = search.getSupportFragmentManager().findFragmentByTag(SearchTabsFragment.class.getName());
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f != null && title.equals(f.getArguments().getString("title"))) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Depth-first and pre-order: it returns the first view of the type that isShown, or null. A
     * hidden match is skipped, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True if any TextView in the subtree has exactly this text; the comparison is case-sensitive
     * and has no trimming.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scrollingLoadsTheNextPageAfterAFailedLoadAndAfterANewSearch() throws Exception {
        // 37 photos by one artist fill two pages of 18 (36) with one photo left over.
        String artist = TestSupport.unique("Pager");
        String name = TestSupport.unique("pager");
        TestSupport.signUp(name, "secret1");
        for (int i = 0; i < 37; i++) {
            TestSupport.seedPhoto("page " + i, artist, "city");
        }
        MainView main = Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(),
                MainView.class).putExtra("VM", Flow.AppVM.MAIN_VM)).setup().get();
        main.findViewById(R.id.search).performClick();
        search = Robolectric.buildActivity(SearchView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView artists = list("Artists");
        // The first page holds 18 rows.
        idleUntilCount(artists, 18);

        // Ending the session makes the next page's load fail. The expected outcome is the general
        // server-error toast and no new rows.
        TestSupport.endSession();
        artists.scrollBy(0, 10000);
        String error = search.getString(R.string.general_server_error_message);
        TestSupport.waitUntil("the failed page", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After logging in again, scrolling must still load page two, so a failed load cannot stop
        // further paging: 18 + 18 = 36.
        ParseUser.logIn(name, "secret1");
        assertEquals(36, nextPage(artists));

        EditText field = find(search.findViewById(R.id.toolbar), EditText.class);
        field.setText(artist);
        // A new search for the same artist resets the list to its first 18 rows. The next
        // assertion checks that paging works again from there.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilCount(artists, 18);
        assertEquals(36, nextPage(artists));
    }

    /** Scrolls to the end until the list grows past the first page, and returns its size. */
    private static int nextPage(final RecyclerView list) {
        // A poll that finds 18 rows or fewer scrolls up 10 px and then to the end. The list
        // therefore actually moves on each poll even when it already sits at its end. The method
        // returns the size as soon as more than 18 rows exist, so it reports one added page.
        TestSupport.waitUntil("the next page", () -> {
            if (list.getAdapter().getItemCount() > 18) {
                return true;
            }
            list.scrollBy(0, -10);
            list.scrollBy(0, 10000);
            return false;
        });
        return list.getAdapter().getItemCount();
    }

    /**
     * Waits for exactly count adapter items, advancing the main looper 20 ms per poll. A list that
     * overshoots count never meets the wait.
     */
    private static void idleUntilCount(final RecyclerView list, int count) {
        TestSupport.waitUntil(count + " photos", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getItemCount() == count;
        });
    }
}
