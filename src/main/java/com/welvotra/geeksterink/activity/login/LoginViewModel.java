/*
 * Holds the login, sign-up and password-reset logic for the login screens and drives navigation
 * through three Transition objects. Requests are checked with GValidator and sent through
 * GActionHandler. Their success callbacks hide progress and call setLoggedIn, which notifies the
 * login-state listener and, on true, opens the feed. initWithContext must run first, since it
 * supplies both modules and the context. Each subscribe method fills one slot and replaces the
 * previous listener.
 */
package com.welvotra.geeksterink.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.interfaces.GValidator;
import com.welvotra.geeksterink.utils.NotificationsIntentService;

public class LoginViewModel extends BaseViewModel {

    public static final String TAG = LoginViewModel.class.getSimpleName();

    private boolean isLoggedIn;
    private GAction<Boolean> isLoggedInListener;
    public Transition signUpTransition = new Transition();
    public Transition forgotTransition = new Transition();
    public Transition mainTransition = new Transition();

    /**
     * Called on sign-up success before setLoggedIn, so a subscriber such as SignUpView closes
     * first. It must be set before signUp can succeed.
     */
    private GAction<Void> isSignUpFinished;

    private GActionHandler mActionHandler;
    private GValidator mValidator;

    public LoginViewModel() {
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);

        ModuleProvider moduleProvider = ModuleProvider.get();
        mActionHandler = moduleProvider.getActionHandlerModule();
        mValidator = moduleProvider.getValidatorModule();

        // An existing Parse user makes initialization go straight to the feed.
        setLoggedIn(ParseUser.getCurrentUser() != null);
    }

    /**
     * The listener hears both values, but only true navigates: setLoggedIn(false) just notifies.
     * Every success path below ends here.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
        performAction(isLoggedInListener, isLoggedIn);

        if (isLoggedIn) {
            showFeedView();
        }
    }

    public void login(String username, String password) {
        // Both checks must pass. Otherwise an error message is set and no request is sent.
        if (mValidator.validateUsername(username) && mValidator.validatePassword(password)) {
            setProgressVisible(true);
            mActionHandler.login(username, password, new Action<ParseUser>() {
                @Override
                public void call(ParseUser user) {
                    setLoggedIn(true);
                    setProgressVisible(false);
                }
            }, ACTION_ERROR_TOAST);
        } else {
            setErrorMessage("Username or password are wrong formatted");
        }
    }

    public void loginFacebook(Activity activity) {
        setProgressVisible(true);
        mActionHandler.loginFacebook(activity, new Action<ParseUser>() {
            @Override
            public void call(ParseUser user) {
                setProgressVisible(false);
                setLoggedIn(true);
            }
        }, ACTION_ERROR_LOG);
    }

    public void signUp(String email, String username, String password) {
        if (mValidator.validateRegistrationData(email, username, password)) {
            setProgressVisible(true);

            // The handler takes username, password, email, which differs from this method's
            // parameter order.
            mActionHandler.signUp(username, password, email, new Action<Void>() {
                @Override
                public void call(Void param) {
                    isSignUpFinished.call(null);
                    setProgressVisible(false);
                    setLoggedIn(true);
                }
            }, ACTION_ERROR_TOAST);
        } else {
            setErrorMessage("Registration data is wrong formatted");
        }
    }

    /**
     * Refreshes the user from Parse before reading its news-alert flag. A failed fetch is logged,
     * and the local value is used.
     */
    private void subscribeOnNotifications(Context context) {
        GUser user = (GUser) ParseUser.getCurrentUser();
        try {
            user.fetch();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        try {
            user.fetch();
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        NotificationsIntentService.subscribeOnNotifications(context, user.isNewsAlertEnabled());
    }

    /**
     * Also hides progress, so a failed request does not leave the indicator showing.
     */
    @Override
    protected void onGeneralErrorOccured(String errorMessage) {
        super.onGeneralErrorOccured(errorMessage);
        setProgressVisible(false);
    }

    /**
     * The captured context builds a confirmation dialog on success only. Failures go to
     * ACTION_ERROR_TOAST.
     */
    public void forgotPassword(String email, Context context){
        mActionHandler.resetPassword(email, new Action<Void>() {
            @Override
            public void call(Void param) {
                new AlertDialog.Builder(context)
                        .setTitle("Reset password")
                        .setMessage("Message has been sent to your email")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }, ACTION_ERROR_TOAST);
    }

    public void subscribeOnSignUpFinished(GAction<Void> action){
        isSignUpFinished = action;
    }

    public void subscribeOnLoginStateChanged(GAction<Boolean> action) {
        isLoggedInListener = action;
    }

    /**
     * These data-less overloads only perform transitions and send no request.
     */
    public void forgotPassword() {
        forgotTransition.perform();
    }

    public void signUp() {
        signUpTransition.perform();
    }

    /**
     * Relies on mContext from initWithContext.
     */
    public void showFeedView() {
        mainTransition.perform();
        subscribeOnNotifications(mContext);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor. isSignUpFinished and both modules
     * are not written, so a restored model needs initWithContext and subscribeOnSignUpFinished
     * again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isLoggedIn ? (byte) 1 : (byte) 0);
        dest.writeParcelable(isLoggedInListener, 0);
        dest.writeParcelable(signUpTransition, 0);
        dest.writeParcelable(forgotTransition, 0);
        dest.writeParcelable(mainTransition, 0);
        dest.writeString(mErrorMessage);
        dest.writeParcelable(onError, 0);
    }

    /**
     * Reads the fields in writeToParcel's order. The class loaders let Parcel instantiate the
     * stored Parcelable classes.
     */
    private LoginViewModel(Parcel in) {
        isLoggedIn = in.readByte() != 0;
        isLoggedInListener = in.readParcelable(GAction.class.getClassLoader());
        signUpTransition = in.readParcelable(Transition.class.getClassLoader());
        forgotTransition = in.readParcelable(Transition.class.getClassLoader());
        mainTransition = in.readParcelable(Transition.class.getClassLoader());
        mErrorMessage = in.readString();
        onError = in.readParcelable(GAction.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoginViewModel> CREATOR = new Parcelable.Creator<LoginViewModel>() {
        public LoginViewModel createFromParcel(Parcel source) {
            return new LoginViewModel(source);
        }

        public LoginViewModel[] newArray(int size) {
            return new LoginViewModel[size];
        }
    };
}
