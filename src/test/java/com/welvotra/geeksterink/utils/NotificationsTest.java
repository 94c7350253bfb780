package com.welvotra.geeksterink.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: push notifications (NotificationsReceiver) and the news subscription (NotificationsIntentService). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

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

        push("bob commented on your photo", photo);
        List<Notification> posted = posted();
        assertEquals(1, posted.size());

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
        GUser reader = TestSupport.signUp(TestSupport.unique("reader"), "secret1");
        String own = TestSupport.seedPhoto("Fox", "Ari", "Kyoto").getObjectId();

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
        TestSupport.waitUntil("the installation to be saved", () -> installation.getObjectId() != null);

        runService(true);
        TestSupport.waitUntil("news among the channels", () -> serverCopy(installation).contains("\"news\""));
        runService(false);
        TestSupport.waitUntil("news gone from the channels", () -> !serverCopy(installation).contains("\"news\""));
    }

    private void push(String alert, String photoId) throws Exception {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("alert", alert).put("p", photoId).toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void runService(boolean news) {
        NotificationsIntentService.subscribeOnNotifications(app, news);
        Robolectric.buildIntentService(NotificationsIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
    }

    private static String serverCopy(ParseInstallation installation) throws Exception {
        return TestSupport.rest("GET", "installations/" + installation.getObjectId(), null);
    }
}
