/*
 * Robolectric tests of MainView and the screens its drawer opens. They cover the drawer header
 * read from the server and the fragments swapped into the main container. They also check the
 * settings, edit-profile, search and info activities it starts, log out with its news unsubscribe,
 * and the settings switches. One test leaves the screen while an avatar load is paused, and one
 * checks that arguments added to view-model transitions reach the fragments. startMain stores the
 * activity in main, and clickItem, fragmentIn, text and open all read that field, so startMain
 * must run first. The drawer list is driven by position: 0 feed, 1 profile, 2 settings, 3 to 5 the
 * info pages and 6 log out. runService runs NotificationsIntentService with a given intent, then
 * polls the installation's channels on the server until news is present or absent as expected.
 */
package com.welvotra.geeksterink.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.welvotra.geeksterink.MainViewModel;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.login.LoginView;
import com.welvotra.geeksterink.activity.menu.AdditionalInfoActivity;
import com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment;
import com.welvotra.geeksterink.activity.profile.EditProfileView;
import com.welvotra.geeksterink.activity.profile.ProfileTabsFragment;
import com.welvotra.geeksterink.activity.search.SearchView;
import com.welvotra.geeksterink.activity.search.SearchViewModel;
import com.welvotra.geeksterink.activity.settings.SettingsActivity;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.flow.LoginFlow;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.utils.NotificationsIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its drawer, log out, settings, info pages. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    /**
     * Set by startMain, so it is null until a test calls it.
     */
    private MainView main;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /** Drawer header from the server, feed and profile fragments, settings, header and search. */
    @Test
    public void drawerShowsUserAndOpensEachScreen() throws Exception {
        String name = TestSupport.unique("main");
        GUser user = TestSupport.signUp(name, "secret1");
        // Bio and website are written through the REST API; logging out and back in then gives the
        // client a user that carries them.
        TestSupport.rest("PUT", "users/" + user.getObjectId(), "{\"bio\":\"Ink lover\",\"website\":\"ink.example.com\"}");
        ParseUser.logOut();
        ParseUser.logIn(name, "secret1");
        startMain();

        assertEquals(name, text(R.id.txt_my_name));
        assertEquals("Ink lover", text(R.id.txt_my_bio));
        assertEquals("ink.example.com", text(R.id.txt_my_website));
        assertTrue(fragmentIn(R.id.container_menu) instanceof NavigationDrawerFragment);
        assertTrue(fragmentIn(R.id.container) instanceof FeedTabsFragment);

        clickItem(1);
        assertTrue(fragmentIn(R.id.container) instanceof ProfileTabsFragment);
        // With no object_id, the profile fragment is opened without naming a user.
        assertNull(fragmentIn(R.id.container).getArguments().getString("object_id"));
        clickItem(0);
        assertTrue(fragmentIn(R.id.container) instanceof FeedTabsFragment);

        clickItem(2);
        // Settings is started with no VM extra, so null is expected.
        open(SettingsActivity.class, null);

        main.findViewById(R.id.layout_profile).performClick();
        open(EditProfileView.class, Flow.AppVM.PROFILE_VM);

        // The looper is idled so that the edit-profile start has settled before the search button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.search).performClick();
        open(SearchView.class, Flow.AppVM.SEARCH_VM);
    }

    /** Privacy policy, terms of use and community guidelines show their raw text. */
    @Test
    public void infoItemsShowTheirPages() throws Exception {
        TestSupport.signUp(TestSupport.unique("info"), "secret1");
        startMain();
        int[] pages = {R.raw.geeksterink_privacy_policy, R.raw.geeksterink_terms_of_use,
                R.raw.geeksterink_community_guidelines};
        for (int i = 0; i < pages.length; i++) {
            // Items 3, 4 and 5 map in order to the three raw pages in the pages array.
            clickItem(3 + i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The started intent carries the raw resource id as its page extra; 0 is the default
            // when the extra is missing.
            assertEquals(pages[i], intent.getIntExtra("page", 0));
            Activity info = open(intent, AdditionalInfoActivity.class);
            String expected = raw(pages[i]);
            // Checks that the raw text holds more than 20 characters, so the text comparison that
            // follows is not between empty strings.
            assertTrue(expected.length() > 20);
            // Both sides are trimmed, so leading or trailing whitespace in the raw file or the
            // view does not matter.
            assertEquals(expected.trim(), ((TextView) info.findViewById(R.id.txt_info)).getText().toString().trim());
        }
    }

    /** Log out clears the user and the login preference, unsubscribes news, opens LoginView. */
    @Test
    public void logOutUnsubscribesNewsAndOpensLogin() throws Exception {
        TestSupport.signUp(TestSupport.unique("out"), "secret1");
        // The installation is subscribed to news first, so the unsubscribe made by log out can be
        // observed.
        runNewsService(true);
        // The login preference is set to true first, so the test can see log out clear it.
        ModuleProvider.get().getPreferencesModule().setUserLoggedIn(true);
        startMain();

        // Position 6 is log out.
        clickItem(6);
        assertNull(ParseUser.getCurrentUser());
        assertFalse(ModuleProvider.get().getPreferencesModule().isUserLoggedIn());
        Intent service = shadowOf(main).getNextStartedService();
        // The default here is true, so the check passes only if the intent explicitly carries
        // false.
        assertFalse(service.getBooleanExtra(NotificationsIntentService.IS_NEWS_ALERT_ENABLED, true));
        open(LoginView.class, Flow.AppVM.LOGIN_VM);
        assertTrue(main.isFinishing());
        // Runs the unsubscribe service that log out started and waits until news is gone from the
        // channels.
        runService(service, false);
    }

    /** The three switches show the user's flags; turning one on saves it, news also subscribes. */
    @Test
    public void settingsShowAndSaveAlertFlags() throws Exception {
        final GUser user = TestSupport.signUp(TestSupport.unique("set"), "secret1");
        // Only the likes alert is set, so the comments and news switches must start off.
        user.setLikesAlertEnabled(true);
        user.save();
        startMain();
        clickItem(2);
        Activity settings = open(SettingsActivity.class, null);
        SwitchCompat likes = settings.findViewById(R.id.switch_likes_alert);
        SwitchCompat comments = settings.findViewById(R.id.switch_comments_alert);
        SwitchCompat news = settings.findViewById(R.id.switch_news_alert);
        assertTrue(likes.isChecked());
        assertFalse(comments.isChecked());
        assertFalse(news.isChecked());

        comments.performClick();
        // Idles between the two clicks, so the first switch's work is posted before the second
        // switch is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        news.performClick();
        TestSupport.waitUntil("the flags on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String found = TestSupport.rest("GET", "users/" + user.getObjectId(), null);
                // A substring check on the raw user JSON, looking for both saved flags under their
                // lowercase keys.
                return found.contains("\"commentsalert\":true") && found.contains("\"newsalert\":true");
            }
        });
        // The service is started by the settings activity, not by main, so it is read from that
        // activity's shadow.
        Intent service = shadowOf(settings).getNextStartedService();
        assertTrue(service.getBooleanExtra(NotificationsIntentService.IS_NEWS_ALERT_ENABLED, false));
        runService(service, true);
    }

    /** Leaving the main screen while the drawer's avatar still loads. */
    @Test
    public void leavingBeforeTheAvatarLoadsIsNoCrash() throws Exception {
        GUser user = TestSupport.signUp(TestSupport.unique("avatar"), "secret1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseFile avatar = new ParseFile("avatar.png", png.toByteArray());
        avatar.save();
        user.setProfilePicture(avatar);
        user.save();
        // the image comes after the user left
        ImageLoader.getInstance().pause();
        // Runs the whole lifecycle up to destroy while loading is paused, so the image can only
        // arrive after the screen is gone.
        Robolectric.buildActivity(MainView.class, new Intent(RuntimeEnvironment.getApplication(), MainView.class)
                .putExtra("VM", Flow.AppVM.MAIN_VM)).setup().pause().stop().destroy();
        ImageLoader.getInstance().resume();
        // Polls ImageLoader for a load keyed by an aware built from the avatar URL until none is
        // reported; the test passes if this happens with no crash.
        NonViewAware load = new NonViewAware(avatar.getUrl(), new ImageSize(1, 1), ViewScaleType.CROP);
        TestSupport.waitUntil("the avatar to load", () -> ImageLoader.getInstance().getLoadingUriForView(load) == null);
    }

    private void startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainView.class)
                .putExtra("VM", Flow.AppVM.MAIN_VM);
        main = Robolectric.buildActivity(MainView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickItem(int position) {
        ListView list = (ListView) main.findViewById(R.id.list);
        // The ListView holds children only for visible rows, so the position is offset by the
        // first visible one.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragmentIn(int containerId) {
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Checks the next activity MainView started and opens it. */
    private Activity open(Class<? extends Activity> screen, Flow.AppVM vm) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Any VM extra is compared, and a null vm expects the extra to be absent.
        assertEquals(vm, intent.getSerializableExtra("VM"));
        return open(intent, screen);
    }

    private Activity open(Intent intent, Class<? extends Activity> screen) {
        // The intent must target the expected activity before that activity is built from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String raw(int id) {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id);
        // The \A delimiter makes the whole stream a single token, so next() returns the full file.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static void runNewsService(boolean enabled) throws Exception {
        // The same intent extra drives both the service and the expected end state of the channel.
        runService(new Intent(RuntimeEnvironment.getApplication(), NotificationsIntentService.class)
                .putExtra(NotificationsIntentService.IS_NEWS_ALERT_ENABLED, enabled), enabled);
    }

    /** Runs the service with the intent the app made; waits until the installation's news channel matches. */
    private static void runService(Intent intent, final boolean subscribed) throws Exception {
        // Starts the service with the app's intent and waits on the server rather than on the
        // service.
        Robolectric.buildService(NotificationsIntentService.class, intent).create().startCommand(0, 1);
        TestSupport.waitUntil("news channel " + subscribed, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String id = ParseInstallation.getCurrentInstallation().getObjectId();
                // A null objectId means the installation is not saved yet, so polling continues.
                // The regex then looks for "news" inside the channels array.
                return id != null && TestSupport.rest("GET", "installations/" + id, null)
                        .matches(".*\"channels\":\\[[^\\]]*\"news\".*") == subscribed;
            }
        });
    }

    /** Arguments added to the feed tabs, menu and search tabs transitions reach their fragments with the view model. */
    @Test
    public void tabsAndMenuTransitionsPassTheirArguments() throws Exception {
        TestSupport.signUp(TestSupport.unique("args"), "secret1");
        startMain();
        Bundle args = new Bundle();
        args.putString("note", "kept");
        // The view model is taken from LoginFlow for this activity and its fragment manager, so
        // its transitions act on main.
        MainViewModel vm = LoginFlow.getMainVM(main, main.getSupportFragmentManager());
        vm.slidingTabsTransition.addArgs(args);
        vm.showSlidingTabs();
        // The existing menu fragment is removed first, so that showMenu adds a new one that
        // carries the added arguments.
        main.getSupportFragmentManager().beginTransaction().remove(fragmentIn(R.id.container_menu)).commitNow();
        vm.menuTransition.addArgs(args);
        vm.showMenu(main.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Each fragment must get both the added note and the VM value of its own transition.
        assertArguments(fragmentIn(R.id.container), Flow.AppVM.FEED_TABS_VM);
        assertArguments(fragmentIn(R.id.container_menu), Flow.AppVM.MENU_VM);

        // SearchView is built as its own activity, and its view model is taken against that
        // activity's fragment manager.
        SearchView search = Robolectric.buildActivity(SearchView.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchView.class).putExtra("VM", Flow.AppVM.SEARCH_VM)).setup().get();
        SearchViewModel searchVm = LoginFlow.getSearchViewModel(search, search.getSupportFragmentManager());
        searchVm.slidingTabsTransition.addArgs(args);
        searchVm.showSlidingTabs(search.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertArguments(search.getSupportFragmentManager().findFragmentById(R.id.container), Flow.AppVM.SEARCH_TABS_VM);
    }

    private static void assertArguments(Fragment fragment, Flow.AppVM vm) {
        // Checks that the added note reached the fragment's arguments alongside the VM value its
        // transition supplies.
        assertEquals("kept", fragment.getArguments().getString("note"));
        assertEquals(vm, fragment.getArguments().getSerializable("VM"));
    }
}
