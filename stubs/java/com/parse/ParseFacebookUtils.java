// Stand-in for ParseFacebookUtils (Facebook sign-in service, not rebuilt): it always refuses the sign-in.
package com.parse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    /**
     * No one ever signs in with Facebook here, so there is no session.
     */
    public static Session getSession() {
        return null;
    }

    /**
     * Answers the callback on the main thread with no user and an error.
     */
    public static void logIn(Activity activity, final LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
                        "Facebook sign-in is unavailable"));
            }
        });
    }
}
