/*
 * Drives the second tab of the main screen against seeded photos with chosen drip counts. It
 * checks that the tab lays out as a three-column grid and that tapping its first cell opens the
 * details for the higher-count photo. It then checks that, after going back, a pull-to-refresh
 * leaves twelve items. The sign-up and seeding must happen before openMain, so that the tab's
 * first load already sees both photos.
 */
package com.welvotra.geeksterink.activity.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.details.DetailsSubView;
import com.welvotra.geeksterink.model.GPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The popular tab. */
@RunWith(RobolectricTestRunner.class)
public class PopularTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of that test's own sign-up.
        TestSupport.newProcess();
    }

    @Test
    public void popularTabShowsTheMostDrippedFirstInAGridAndPullShowsARandomPick() throws Exception {
        TestSupport.signUp(TestSupport.unique("popular"), "secret1");
        // The two counts sit on either side of topDrips(), so the first grid cell has to be this
        // photo. For example, with topDrips() at 10 this photo has 13 drips and the other has 8.
        GPhoto most = seedDripped(TestSupport.unique("most"), FeedScreen.topDrips() + 3);
        seedDripped(TestSupport.unique("less"), FeedScreen.topDrips() - 2);
        MainView main = FeedScreen.openMain();
        RecyclerView grid = FeedScreen.tabList(main, 1);
        // The popular tab is index 1, and its layout manager is cast to a grid manager to read the
        // column count.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        FeedScreen.itemAt(grid, 0).findViewById(R.id.img_photo).performClick();
        // The click's fragment transaction runs later, so this polls until the container holds the
        // details view before its arguments are read.
        TestSupport.waitUntil("the details", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetailsSubView);
        assertEquals(most.getObjectId(),
                main.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("bundle_ph_id"));

        // Pops synchronously back to the tabs, and the list is looked up again because the view
        // from before may no longer be attached.
        main.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView again = FeedScreen.tabList(main, 1);
        // Assumes the grid's direct parent is the refresh layout that handles the pull.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) again.getParent();
        FeedScreen.pull(swipe);
        TestSupport.waitUntil("the random pick", () -> !swipe.isRefreshing());
        assertEquals(12, again.getAdapter().getItemCount());
    }

    /**
     * Seeds a photo, then overwrites its likes count and saves it again; the photo is returned so
     * the caller can compare object ids with what the details view receives.
     */
    private static GPhoto seedDripped(String caption, int drips) throws Exception {
        GPhoto photo = TestSupport.seedPhoto(caption, "a", "c");
        photo.setLikesCount(drips);
        photo.save();
        return photo;
    }
}
