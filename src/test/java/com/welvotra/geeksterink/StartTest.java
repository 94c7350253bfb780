/*
 * Checks that startup works under Robolectric. Module setup is read from the ModuleProvider
 * singleton before any activity exists. The splash's timing is bracketed by moving the looper
 * clock to just before and just after the delay. The Parse installation is polled until it has a
 * server id and is then fetched back over REST with the master key.
 */
package com.welvotra.geeksterink;

import android.content.Intent;
import android.os.Looper;

import com.parse.ParseInstallation;
import com.welvotra.geeksterink.activity.login.LoginView;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.modules.ModuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, sets up its modules and Parse, and the splash opens the login after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginViewAfterTwoSeconds() {
        // The Application is created before the test body runs, so the modules must already exist
        // here.
        assertNotNull(ModuleProvider.get().getActionHandlerModule());
        assertNotNull(ModuleProvider.get().getValidatorModule());
        assertNotNull(ModuleProvider.get().getPreferencesModule());

        ActivityController<GeeksterInk> splash = Robolectric.buildActivity(GeeksterInk.class).setup();
        // 1900 ms is below the splash delay, so no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Another 200 ms brings the clock to 2100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
        // The login screen is chosen through the "VM" extra, which must hold LOGIN_VM.
        assertEquals(Flow.AppVM.LOGIN_VM, next.getSerializableExtra("VM"));
        // The splash must end itself once it has handed over.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void installationSavedAtStartIsOnTheServer() throws Exception {
        // The save started at launch runs in the background, and objectId stays null until the
        // server has answered.
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        TestSupport.waitUntil("the installation to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return installation.getObjectId() != null;
            }
        });
        // The path is appended to the manifest's server URL.
        String found = TestSupport.rest("GET", "installations/" + installation.getObjectId(), null);
        // The response body is the failure message, so a failure shows what the server returned.
        assertTrue(found, found.contains(installation.getInstallationId()));
    }
}
