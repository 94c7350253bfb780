/*
 * A Robolectric test of a feed row's share and more-options buttons for a seeded photo. It checks
 * three actions. Share must start an ACTION_SEND intent carrying the image file and the share
 * text. Reporting must create one ReportedPhoto row on the server. Saving must enqueue one
 * download of the photo's file URL. chooseOption opens the options dialog and picks an entry by
 * index, after checking its label.
 */
package com.welvotra.geeksterink.activity.feed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.model.GPhoto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;

import static com.welvotra.geeksterink.activity.feed.FeedScreen.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share sends the image with the share text; more options reports the photo or saves it. */
@RunWith(RobolectricTestRunner.class)
public class FeedShareTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void shareSendsTheImageAndMoreOptionsReportsOrSavesThePhoto() throws Exception {
        String user = TestSupport.unique("sharer");
        TestSupport.signUp(user, "secret1");
        String caption = TestSupport.unique("shared");
        GPhoto photo = TestSupport.seedPhoto(caption, "a", "c");
        MainView main = FeedScreen.openMain();
        RecyclerView feed = FeedScreen.tabList(main, 0);
        // Share is tried only once the row's image has a drawable, since the test later requires
        // the shared file to be non-empty.
        TestSupport.waitUntil("the image to load",
                () -> ((ImageView) item(feed, caption).findViewById(R.id.img_photo)).getDrawable() != null);

        item(feed, caption).findViewById(R.id.imgb_share).performClick();
        // Idles the looper for 600 ms so that the share's work has posted its intent before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Shared from GeeksterInk", share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra's path must name a file with content, so an empty or missing file fails
        // here.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        chooseOption(feed, caption, 0, "Report inappropriate");
        // Polls the REST API for reports whose photo field holds the objectId as a plain string;
        // it passes only with exactly one report, made under the sharer's username.
        TestSupport.waitUntil("the report on the server", () -> {
            String where = Uri.encode("{\"photo\":\"" + photo.getObjectId() + "\"}");
            JSONArray reports = new JSONObject(TestSupport.rest("GET", "classes/ReportedPhoto?where=" + where, null)).getJSONArray("results");
            return reports.length() == 1 && user.equals(reports.getJSONObject(0).getString("reporter"));
        });

        chooseOption(feed, caption, 1, "Save");
        // The shadow records the download requests the app enqueued, so the Save option can be
        // checked without any real download.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // Request ids are not exposed, so ids 0 to 9 are probed until one is found; if none is
        // found, request stays null.
        for (long id = 0; request == null && id < 10; id++) {
            request = downloads.getRequest(id);
        }
        assertEquals(photo.getPhoto().getUrl(), shadowOf(request).getUri().toString());
    }

    /**
     * Opens the row's options dialog, checks the label at the given index, then clicks that entry
     * as a user would. The looper is idled after each step so that the dialog shows and the chosen
     * action runs before the caller checks its result.
     */
    private static void chooseOption(RecyclerView feed, String caption, int option, String text) {
        item(feed, caption).findViewById(R.id.imgb_more_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(text, String.valueOf(items.getAdapter().getItem(option)));
        // performItemClick needs a view, so one is built from the dialog adapter for the chosen
        // position.
        items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
