/*
 * Stores a single login-success flag in the private "login" shared preferences.
 */
package com.welvotra.geeksterink.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtils {
    public static final String PREFERENCES_NAME = "login";
    public static final String IS_LOGIN_SUCCESS = "is_login_success";

    public static boolean isLoginSuccess(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // An unset flag reads as true, so a fresh install counts as a successful login.
        return settings.getBoolean(IS_LOGIN_SUCCESS, true);
    }
    public static void setLoginSuccess(Context ctx, boolean isLoginSuccess){
        SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        prefsEditor.putBoolean(IS_LOGIN_SUCCESS, isLoginSuccess);
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        prefsEditor.commit();
    }
    public static void resetLogin(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        // Writing true gives the same result as the unset default read by isLoginSuccess.
        prefsEditor.putBoolean(IS_LOGIN_SUCCESS, true);
        prefsEditor.commit();
    }
}
