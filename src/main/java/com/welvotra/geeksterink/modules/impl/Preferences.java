/*
 * Stores two boolean flags, login state and the learned-drawer flag, in the private "app_prefs"
 * SharedPreferences file. The setters write with apply(), which updates the in-memory copy at once
 * and writes to disk asynchronously, so a read right after a set already sees the new value. A
 * flag that was never set reads as false.
 */
package com.welvotra.geeksterink.modules.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotra.geeksterink.modules.interfaces.GPreferences;

public class Preferences implements GPreferences {

    private SharedPreferences mSharedPreferences;

    private static final String APP_PREFS = "app_prefs";
    private static final String LOGIN_PREF = "login_prefs";
    private static final String LEARNED_DRAWER_PREF = "learned_drawer_prefs";

    public Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void setUserLoggedIn(boolean value) {
        mSharedPreferences.edit().putBoolean(LOGIN_PREF, value).apply();
    }

    @Override
    public boolean isUserLoggedIn() {
        return mSharedPreferences.getBoolean(LOGIN_PREF, false);
    }

    @Override
    public void setUserLearnedDrawer(boolean value) {
        mSharedPreferences.edit().putBoolean(LEARNED_DRAWER_PREF, value).apply();
    }

    @Override
    public boolean isUserLearnedDrawer() {
        return mSharedPreferences.getBoolean(LEARNED_DRAWER_PREF, false);
    }
}
