package com.welvotra.geeksterink.activity.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.favourite.FavouriteFragment;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the feed as LoginFlow does, finds its items, reads the server: for the feed, comment and details tests. */
public final class FeedScreen {

    /** Opens MainView with no query results cached by an earlier test (the lists show cached results first). */
    public static MainView openMain() {
        ParseQuery.clearAllCachedResults();
        return Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(), MainView.class)
                .putExtra("VM", Flow.AppVM.MAIN_VM)).setup().get();
    }

    /** The list of the given tab (0 feed, 1 popular, selected by its tab) once it shows something. */
    public static RecyclerView tabList(MainView main, int tab) {
        // Pending layout runs first so the tab strip has its children before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(tab).performClick();
        // The tab fragments are children of the container fragment, not of the activity's manager.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.container);
        Class<?> type = tab == 0 ? FeedFragment.class : FavouriteFragment.class;
        RecyclerView[] list = new RecyclerView[1];
        // Query results arrive asynchronously, so the lookup repeats until the list has an adapter
        // with items.
        TestSupport.waitUntil("tab " + tab + " to show photos", () -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Scrolls the list to the item and returns its view. */
    public static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // 20 ms gives the scroll a layout pass; the holder is still null when the position was not
        // laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Position of the feed item with this caption, or -1. */
    public static int positionOf(RecyclerView list, String caption) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every earlier position is scrolled to on the way, so the list is left scrolled to
            // the match or the end.
            if (caption.equals(text(itemAt(list, i), R.id.txt_tatoo_name))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls to the item with this caption and returns its view; fails the test when no item has
     * it.
     */
    public static View item(RecyclerView list, String caption) {
        int position = positionOf(list, caption);
        assertTrue("no item " + caption, position >= 0);
        return itemAt(list, position);
    }

    public static String text(View parent, int id) {
        // The id has to name a TextView or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Saves a comment of the current user on the photo. */
    public static void comment(GPhoto photo, String content) throws Exception {
        GActivity comment = new GActivity();
        comment.setType("comment");
        comment.setFromUser((GUser) ParseUser.getCurrentUser());
        comment.setToUser(photo.getUser());
        comment.setPhoto(photo);
        comment.setContent(content);
        comment.save();
    }

    /** The photo's activities of this type (like, comment) on the server. */
    public static JSONArray activities(GPhoto photo, String type) throws Exception {
        // The type goes into the JSON as is, so it must hold no quote; the photo is matched by its
        // pointer.
        String where = "{\"type\":\"" + type + "\",\"photo\":{\"__type\":\"Pointer\",\"className\":\"Photo\",\"objectId\":\""
                + photo.getObjectId() + "\"}}";
        // Uri.encode escapes the JSON for the query string.
        return new JSONObject(TestSupport.rest("GET", "classes/Activity?where=" + Uri.encode(where), null)).getJSONArray("results");
    }

    /** The photo's drip count on the server. */
    public static int drips(GPhoto photo) throws Exception {
        // optInt gives 0 when the photo has no likescount at all.
        return new JSONObject(TestSupport.rest("GET", "classes/Photo/" + photo.getObjectId(), null)).optInt("likescount");
    }

    /** The highest drip count on the server (photos uploaded by the app have none). */
    public static int topDrips() throws Exception {
        // Only photos with a likescount are ranked; when none has one, getJSONObject(0) throws.
        String where = Uri.encode("{\"likescount\":{\"$exists\":true}}");
        return new JSONObject(TestSupport.rest("GET", "classes/Photo?order=-likescount&limit=1&where=" + where, null))
                .getJSONArray("results").getJSONObject(0).getInt("likescount");
    }

    /** Taps a view once or twice (a double tap) with touch events. */
    public static void tap(View view, int times) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // ACTION_DOWN is 0 and ACTION_UP 1, so with two taps the events fall at t, t+50,
                // t+150 and t+200.
                long time = t + i * 150 + action * 50;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        }
        // The looper runs 400 ms past the taps so callbacks the view posts with a delay after a
        // tap also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Pulls the list down as a finger would, past the refresh distance. The layout calls its listener when its spinner's
     * view animation ends, and Robolectric never ends view animations: the listener is called as that end would.
     */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The y value runs 10, 70, ... 610 over the ten moves, 20 ms apart, and the up is sent
            // at 610: a 600 px drag.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, 10 + Math.min(i, 10) * 60, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The listener is only called once the layout itself is refreshing, so a pull too short to
        // start a refresh fails here.
        assertTrue("the pull did not start a refresh", swipe.isRefreshing());
        // The spinner's listener is read from a private field, so this depends on the support
        // library keeping the name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
