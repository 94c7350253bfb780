/*
 * Robolectric tests for push handling and the news subscription. A push is sent as a broadcast
 * with action com.parse.push.intent.RECEIVE whose JSON data holds an alert text and a photo id
 * under "p". push waits until the receiver's pending result completes, and the tests then read the
 * notifications recorded by Robolectric's NotificationManager shadow. The service test runs
 * NotificationsIntentService synchronously and reads the installation's channels back from the
 * server. The slow-server test swaps Parse's HTTP client by reflection for one that holds requests
 * on a latch, and restores it in finally.
 */
package com.welvotra.geeksterink.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.common.util.concurrent.Uninterruptibles;
import com.parse.ParseInstallation;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.details.NotificationDetails;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications (NotificationsReceiver) and the news subscription (NotificationsIntentService). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The tests send news pushes with this alert and other pushes with a comment alert.
     */
    private static final String NEWS = "inker has published a new GeeksterInk photo!";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void commentPushOnAPhotoIsShownAndOpensItsDetails() throws Exception {
        TestSupport.signUp(TestSupport.unique("owner"), "secret1");
        String photo = TestSupport.seedPhoto("Lotus", "Ari", "Kyoto").getObjectId();

        // A comment push for an existing photo must post exactly one notification.
        push("bob commented on your photo", photo);
        List<Notification> posted = posted();
        assertEquals(1, posted.size());

        // Firing the notification's PendingIntent and idling must start NotificationDetails. The
        // started intent must carry the photo id and NOTIFICATIONS_DETAILS_VM.
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo, opened.getStringExtra("bundle_obj_id"));
        assertEquals(Flow.AppVM.NOTIFICATIONS_DETAILS_VM, opened.getSerializableExtra("VM"));
    }

    /** Missing photos are dropped; news only from another user's photo and with the reader's news alerts on. */
    @Test
    public void missingPhotosOwnNewsAndNewsWithAlertsOffAreNotShown() throws Exception {
        TestSupport.signUp(TestSupport.unique("owner"), "secret1");
        String others = TestSupport.seedPhoto("Crane", "Ari", "Kyoto").getObjectId();
        // Fox is seeded after reader signs up and is treated as reader's own photo, while Crane
        // belongs to owner.
        GUser reader = TestSupport.signUp(TestSupport.unique("reader"), "secret1");
        String own = TestSupport.seedPhoto("Fox", "Ari", "Kyoto").getObjectId();

        // Three pushes must post nothing: one for a missing photo, news before alerts are on, and
        // news on reader's own photo. The same news push for Crane then posts one.
        push("bob commented on your photo", "noSuchPhoto");
        push(NEWS, others);
        reader.setNewsAlertEnabled(true);
        reader.save();
        push(NEWS, own);
        assertEquals(0, posted().size());

        push(NEWS, others);
        assertEquals(1, posted().size());
    }

    @Test
    public void serviceAddsAndRemovesTheNewsChannelOnTheServer() {
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation must have a server objectId before its channels can be read back over
        // REST.
        TestSupport.waitUntil("the installation to be saved", () -> installation.getObjectId() != null);

        runService(true);
        // Reads the raw JSON of the server copy, so "news" in quotes stands for the channel entry.
        TestSupport.waitUntil("news among the channels", () -> serverCopy(installation).contains("\"news\""));
        runService(false);
        TestSupport.waitUntil("news gone from the channels", () -> !serverCopy(installation).contains("\"news\""));
    }

    /** Sends the push and waits until the receiver has finished with it. */
    private void push(String alert, String photoId) throws Exception {
        final BroadcastReceiver receiver = send(alert, photoId);
        // The receiver works asynchronously. Its original pending result's future finishing marks
        // the push as fully handled.
        TestSupport.waitUntil("the push to be handled",
                () -> shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
    }

    /** Sends the push and runs the main thread's work; returns the receiver. */
    private BroadcastReceiver send(String alert, String photoId) throws Exception {
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("alert", alert).put("p", photoId).toString());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The first receiver registered for this intent is taken as the app's push receiver.
        return shadowOf(app).getReceiversForIntent(push).get(0);
    }

    private List<Notification> posted() {
        // Every notification posted since the process was set up. The counts are cumulative across
        // pushes in one test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void runService(boolean news) {
        // subscribeOnNotifications only queues a service start. Replaying that intent into a built
        // IntentService and calling handleIntent runs the work on this thread.
        NotificationsIntentService.subscribeOnNotifications(app, news);
        Robolectric.buildIntentService(NotificationsIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
    }

    private static String serverCopy(ParseInstallation installation) throws Exception {
        // GET of the installation's raw JSON from the server.
        return TestSupport.rest("GET", "installations/" + installation.getObjectId(), null);
    }

    /** A push while the server is slow: the main thread goes on, the notification shows once the answer comes. */
    @Test
    public void pushIsCheckedOffTheMainThreadWhileTheServerIsSlow() throws Exception {
        TestSupport.signUp(TestSupport.unique("owner"), "secret1");
        String photo = TestSupport.seedPhoto("Iris", "Ari", "Kyoto").getObjectId();
        // Parse's REST client's OkHttpClient is reached through reflection on
        // ParsePlugins.get().restClient().
        Class<?> plugins = Class.forName("com.parse.ParsePlugins");
        Method get = plugins.getDeclaredMethod("get");
        Method restClient = plugins.getDeclaredMethod("restClient");
        get.setAccessible(true);
        restClient.setAccessible(true);
        Object client = restClient.invoke(get.invoke(null));
        Field http = client.getClass().getDeclaredField("okHttpClient");
        http.setAccessible(true);
        OkHttpClient fast = (OkHttpClient) http.get(client);
        // Parse's requests wait for the latch, as on a slow network
        final CountDownLatch answer = new CountDownLatch(1);
        http.set(client, fast.newBuilder().addInterceptor(chain -> {
            // Each request waits for the latch, or at most 3 s, before proceeding, so a latch
            // never counted down only delays requests.
            Uninterruptibles.awaitUninterruptibly(answer, 3, TimeUnit.SECONDS);
            return chain.proceed(chain.request());
        }).build());
        try {
            send("bob commented on your photo", photo);
            // send has already idled the main looper. Zero notifications here shows the main
            // thread finished its work without the server's answer.
            assertEquals("shown before the server answered", 0, posted().size());
            answer.countDown();
            TestSupport.waitUntil("the notification", () -> posted().size() == 1);
        } finally {
            // Restores the original client even when an assertion fails, so the slowed client does
            // not stay in place.
            http.set(client, fast);
        }
    }
}
