/*
 * Exercises LoginView, SignUpView and ForgotPasswordView through their own widgets inside
 * Robolectric activities. Each test types into fields, clicks, and then checks toasts, dialogs,
 * the current ParseUser, the next started activity, and records on the server read over REST or
 * from the mail folder. The helpers build each screen with the LOGIN_VM extra and follow a screen
 * transition by building the activity from the intent that screen recorded. Client-side rejections
 * are asserted right after the click. Server replies arrive later, so those checks poll through
 * TestSupport.waitUntil.
 */
package com.welvotra.geeksterink.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.TestSupport;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.flow.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, log in with Facebook, sign up and forgot password, from LoginView against the local Parse Server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Passes the screens' format check; the test with a space in the password shows a form that
     * does not.
     */
    private static final String PASSWORD = "secret1";

    @Before
    public void logOut() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * LoginView reads the "VM" extra, and setup() takes the activity through create, start and
     * resume before it is returned.
     */
    private static LoginView startLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginView.class)
                .putExtra("VM", Flow.AppVM.LOGIN_VM);
        return Robolectric.buildActivity(LoginView.class, intent).setup().get();
    }

    /** Follows the screen's own transition: builds the activity it started. */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity removes the recorded intent, so each transition can be followed
        // only once. The class check fails here, before the wrong screen would be built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper work the click posted, so any toast or dialog it raises exists when
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMainViewStarted(Activity from) {
        // Also consumes the recorded intent, and requires the started MainView to carry MAIN_VM as
        // its "VM" extra.
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(MainView.class.getName(), main.getComponent().getClassName());
        assertEquals(Flow.AppVM.MAIN_VM, main.getSerializableExtra("VM"));
    }

    @Test
    public void logInOpensMainViewAsThatUser() throws Exception {
        String name = TestSupport.unique("login");
        final String id = TestSupport.signUp(name, PASSWORD).getObjectId();
        // Logs out after the sign-up so that the screen itself has to authenticate; the id is kept
        // to compare with the user it ends up with.
        ParseUser.logOut();

        final LoginView login = startLogin();
        type(login, R.id.etxt_username, name);
        type(login, R.id.etxt_password, PASSWORD);
        click(login, R.id.btn_login);

        // The screen finishes itself only after a successful log-in, so this poll waits for the
        // server's reply.
        TestSupport.waitUntil("the login", () -> login.isFinishing());
        assertEquals(id, ParseUser.getCurrentUser().getObjectId());
        assertMainViewStarted(login);
    }

    @Test
    public void logInRejectsBadlyFormedEntriesAndShowsTheServersErrorForAWrongPassword() throws Exception {
        String name = TestSupport.unique("wrong");
        TestSupport.signUp(name, PASSWORD);
        ParseUser.logOut();
        LoginView login = startLogin();

        // A one-letter username is rejected on the client, and the toast is already there when
        // click() returns.
        type(login, R.id.etxt_username, "a");
        type(login, R.id.etxt_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("Username or password are wrong formatted", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etxt_username, name);
        type(login, R.id.etxt_password, "sec ret1");
        click(login, R.id.btn_login);
        // The second message has the same text as the first, so the count of 2 proves the space in
        // the password was rejected separately.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Username or password are wrong formatted", ShadowToast.getTextOfLatestToast());
        // The progress dialog seen later appears only when a request is sent, so having no dialog
        // at all shows neither entry reached the server.
        assertNull("nothing sent: no progress", ShadowDialog.getLatestDialog());

        // A well-formed but wrong password passes the format check; the progress dialog is
        // captured now so it can be checked as closed after the reply.
        type(login, R.id.etxt_password, PASSWORD + "x");
        click(login, R.id.btn_login);
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The third toast carries the server's error text, and after it the user is still logged
        // out and the screen stays open.
        TestSupport.waitUntil("the server's answer", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookLogInIsRefusedAndStaysOnLoginView() {
        // No account is created here, so the button must end with its progress dialog closed, no
        // user, no new activity and the screen still open.
        LoginView login = startLogin();
        click(login, R.id.btn_login_facebook);
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil("the progress to close", () -> !progress.isShowing());
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpCreatesTheUserLinksTheInstallationAndOpensMainView() throws Exception {
        String name = TestSupport.unique("signup");
        LoginView login = startLogin();
        click(login, R.id.txt_sign_up);
        // The sign-up screen is reached through the link on LoginView rather than built directly,
        // which also checks that transition.
        final SignUpView signUp = next(login, SignUpView.class);
        type(signUp, R.id.etxt_email, name + "@example.com");
        type(signUp, R.id.etxt_username, name);
        type(signUp, R.id.etxt_password, PASSWORD);
        click(signUp, R.id.btn_register);

        TestSupport.waitUntil("the sign-up", () -> signUp.isFinishing());
        assertMainViewStarted(signUp);
        // Querying by the unique username shows that exactly one user was created, with the email
        // that was typed.
        List<ParseUser> found = ParseUser.getQuery().whereEqualTo("username", name).find();
        assertEquals(1, found.size());
        assertEquals(name + "@example.com", found.get(0).getEmail());
        final String id = found.get(0).getObjectId();
        assertEquals(id, ParseUser.getCurrentUser().getObjectId());
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation is linked to the user after sign-up, so this polls until it has an id
        // and its server record mentions the user's id.
        TestSupport.waitUntil("the installation to be linked", () -> installation.getObjectId() != null
                && TestSupport.rest("GET", "installations/" + installation.getObjectId(), null).contains(id));
    }

    @Test
    public void signUpRejectsAMalformedEmail() {
        String name = TestSupport.unique("bademail");
        // Built directly with the LOGIN_VM extra, since only the sign-up form is under test here.
        SignUpView signUp = Robolectric.buildActivity(SignUpView.class, new Intent(RuntimeEnvironment.getApplication(),
                SignUpView.class).putExtra("VM", Flow.AppVM.LOGIN_VM)).setup().get();
        // An email ending in "@" fails the client check, so no dialog appears and the screen stays
        // open.
        type(signUp, R.id.etxt_email, name + "@");
        type(signUp, R.id.etxt_username, name);
        type(signUp, R.id.etxt_password, PASSWORD);
        click(signUp, R.id.btn_register);
        assertEquals("Registration data is wrong formatted", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        String name = TestSupport.unique("forgot");
        final String email = name + "@example.com";
        TestSupport.signUp(name, PASSWORD);
        ParseUser.logOut();

        LoginView login = startLogin();
        click(login, R.id.txt_forgot_password);
        // The reset mail is requested for the account's own address, which is made unique by the
        // name.
        ForgotPasswordView forgot = next(login, ForgotPasswordView.class);
        type(forgot, R.id.etxt_email, email);
        click(forgot, R.id.btn_reset_password);

        // The dialog appears only after the server's answer, so it is polled for before its title
        // is checked.
        TestSupport.waitUntil("the reset dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Reset password", shadowOf(dialog).getTitle().toString());
        // Mail written for the server lands as text files under this folder in the working
        // directory.
        final File mail = new File(System.getProperty("user.dir"), "server/mail");
        TestSupport.waitUntil("the mail to " + email, () -> {
            // Matches files named with "-" plus the address plus ".txt"; exactly one must exist,
            // and its first line must address that mailbox.
            File[] files = mail.listFiles((dir, file) -> file.endsWith("-" + email + ".txt"));
            return files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), "UTF-8").startsWith("To: " + email + "\n");
        });
    }
}
