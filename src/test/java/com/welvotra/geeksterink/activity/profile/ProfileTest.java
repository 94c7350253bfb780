/*
 * Opens ProfileTabsFragment inside MainView in two ways: from drawer row 1 for the signed-in user,
 * and by tapping just above another user's feed item. It checks tab titles, header visibility,
 * grid counts, opening details, pull-to-refresh and paging. Photos and like activities are seeded
 * before startMain. The lists load asynchronously, so waitForProfile and waitForGrid poll until
 * the fragment exists and the chosen tab's page lists an expected count. Pages are found by a
 * child-fragment tag built from the pager's id and the tab position.
 */
package com.welvotra.geeksterink.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.details.DetailsSubView;
import com.welvotra.geeksterink.activity.feed.FeedScreen;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The profile tabs, for the current user from the drawer and for another user from a feed header. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by startMain, which every test has to call because closeMain uses it.
     */
    private ActivityController<MainView> controller;
    private MainView main;

    @Before
    public void logOut() throws Exception {
        TestSupport.newProcess();
    }

    /** Late server and image answers then find no window. */
    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    @Test
    public void myImagesShowsMyPhotosAndMyDripsAndOpensDetails() throws Exception {
        // A first account is signed up, then "me"; the two photos are seeded between the two
        // sign-ups.
        TestSupport.signUp(TestSupport.unique("other"), "secret1");
        GPhoto dripped = TestSupport.seedPhoto(TestSupport.unique("dripped"), "artist", "city");
        GPhoto deleted = TestSupport.seedPhoto(TestSupport.unique("deleted"), "artist", "city");
        GUser me = TestSupport.signUp(TestSupport.unique("me"), "secret1");
        TestSupport.seedPhoto(TestSupport.unique("mine"), "artist", "city");
        // Both photos get a like from me, and one photo is then deleted. The Drips grid must still
        // list exactly one item, so the like left pointing at the missing photo is not shown.
        for (GPhoto photo : new GPhoto[]{deleted, dripped}) {
            GActivity like = new GActivity();
            like.setFromUser(me);
            like.setToUser(photo.getUser());
            like.setPhoto(photo);
            like.setType("like");
            like.save();
        }
        TestSupport.rest("DELETE", "classes/Photo/" + deleted.getObjectId(), null); // its like stays

        startMain();
        final ListView drawer = (ListView) main.findViewById(R.id.list);
        // Drawer row 1 opens the signed-in user's own profile.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        final ProfileTabsFragment profile = waitForProfile();
        ViewGroup tabs = (ViewGroup) profile.getView().findViewById(R.id.sliding_tabs);
        assertEquals("Photos", tabText(tabs, 0));
        assertEquals("Drips", tabText(tabs, 1));
        // The user header stays hidden on one's own profile; another user's profile shows it, as
        // the next test checks.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.user_view).getVisibility());

        // The Photos tab lists exactly the one photo seeded after "me" signed up.
        waitForGrid(profile, 0, 1);

        tabs.getChildAt(1).performClick();
        RecyclerView drips = waitForGrid(profile, 1, 1);
        // Lets the grid lay out its cell before its first child is read.
        idle();
        drips.getChildAt(0).findViewById(R.id.img_photo).performClick();
        TestSupport.waitUntil("details", new Callable<Boolean>() {
            public Boolean call() {
                return container() instanceof DetailsSubView;
            }
        });
        assertEquals(dripped.getObjectId(), container().getArguments().getString("bundle_ph_id"));
    }

    @Test
    public void feedHeaderTapShowsThatUsersProfile() throws Exception {
        GUser artist = TestSupport.signUp(TestSupport.unique("artist"), "secret1");
        final String caption = TestSupport.unique("theirs");
        TestSupport.seedPhoto(caption, "artist", "city");
        TestSupport.signUp(TestSupport.unique("viewer"), "secret1");
        startMain();
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_view);
        // A one-element array lets the anonymous Callable pass the found view back out.
        final View[] item = new View[1];
        TestSupport.waitUntil("the feed to show the photo", new Callable<Boolean>() {
            public Boolean call() {
                // Only attached rows are scanned, and the last row whose caption matches is kept.
                for (int i = 0; i < feed.getChildCount(); i++) {
                    TextView name = (TextView) feed.getChildAt(i).findViewById(R.id.txt_tatoo_name);
                    if (name != null && caption.contentEquals(name.getText())) item[0] = feed.getChildAt(i);
                }
                return item[0] != null;
            }
        });
        // The tap lands 2 pixels above the matched row, 10 pixels in from the left edge.
        tap(feed, 10, item[0].getTop() - 2);

        final ProfileTabsFragment profile = waitForProfile();
        // The profile receives the artist's id as its "object_id" argument.
        assertEquals(artist.getObjectId(), profile.getArguments().getString("object_id"));
        final TextView name = (TextView) profile.getView().findViewById(R.id.txt_artist_name);
        // The name is filled in after a server reply, so it is polled for.
        TestSupport.waitUntil("the user's name", new Callable<Boolean>() {
            public Boolean call() {
                return artist.getUsername().contentEquals(name.getText());
            }
        });
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.user_view).getVisibility());
        waitForGrid(profile, 0, 1);
    }

    @Test
    public void pullReloadsTheFirstPageAndPagingGoesOnAfterAFailedLoad() throws Exception {
        GUser me = TestSupport.signUp(TestSupport.unique("pager"), "secret1");
        List<ParseObject> likes = new ArrayList<>();
        // 21 likes go to 21 photos, so a first page of 20 leaves exactly one for the next page.
        for (int i = 0; i < 21; i++) {
            GActivity like = new GActivity();
            like.setFromUser(me);
            like.setToUser(me);
            like.setPhoto(TestSupport.seedPhoto("page " + i, "artist", "city"));
            like.setType("like");
            likes.add(like);
        }
        ParseObject.saveAll(likes);
        startMain();
        ListView drawer = (ListView) main.findViewById(R.id.list);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        ProfileTabsFragment profile = waitForProfile();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the failed pull.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (int tab = 0; tab < 2; tab++) {
            ((ViewGroup) profile.getView().findViewById(R.id.sliding_tabs)).getChildAt(tab).performClick();
            final RecyclerView grid = waitForGrid(profile, tab, 20);
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
            FeedScreen.pull(swipe);
            TestSupport.waitUntil("the pull's answer", () -> !swipe.isRefreshing());
            // A successful pull still shows 20, so the reload replaces the first page rather than
            // adding to it.
            assertEquals("tab " + tab + " after a pull", 20, grid.getAdapter().getItemCount());

            // With no active network the pull fails at once, and the refreshing indicator must
            // already be off when pull returns.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            FeedScreen.pull(swipe);
            assertFalse("tab " + tab + " still refreshing after a failed pull", swipe.isRefreshing());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // Each poll scrolls up a little and then far down, so the grid sees a fresh scroll to
            // its end until the 21st item is loaded.
            TestSupport.waitUntil("tab " + tab + "'s next page", () -> {
                if (grid.getAdapter().getItemCount() == 21) {
                    return true;
                }
                grid.scrollBy(0, -10);
                grid.scrollBy(0, 10000);
                return false;
            });
        }
    }

    /** A single tap: down, up, then the double-tap time passes. */
    private static void tap(View view, float x, float y) {
        // Both events share one down time and are 50 ms apart; idling 100 ms past the double-tap
        // timeout lets a pending single tap be delivered.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private void startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainView.class)
                .putExtra("VM", Flow.AppVM.MAIN_VM);
        controller = Robolectric.buildActivity(MainView.class, intent);
        main = controller.setup().get();
        idle();
    }

    private Fragment container() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ProfileTabsFragment waitForProfile() {
        TestSupport.waitUntil("the profile tabs", new Callable<Boolean>() {
            public Boolean call() {
                // The view must also exist, since the fragment may be attached before its view is
                // created.
                return container() instanceof ProfileTabsFragment && container().getView() != null;
            }
        });
        return (ProfileTabsFragment) container();
    }

    private RecyclerView waitForGrid(final ProfileTabsFragment profile, final int tab, final int count) {
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitUntil("tab " + tab + " to list " + count, new Callable<Boolean>() {
            public Boolean call() {
                Fragment page = pageAt(profile, tab);
                // A page stays absent until the pager creates it, so a missing page or view just
                // means polling again.
                if (page == null || page.getView() == null) return false;
                grid[0] = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                // The grid is returned only once its adapter reports exactly the requested count.
                return grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count;
            }
        });
        return grid[0];
    }

    private static Fragment pageAt(ProfileTabsFragment profile, int tab) {
        return profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    private static String tabText(ViewGroup tabs, int i) {
        // Reads the title from child 1 of each tab view; a tab with a different layout fails the
        // casts.
        return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
