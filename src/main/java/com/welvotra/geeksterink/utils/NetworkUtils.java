/*
 * Reports whether the device has a connected active network, using the app-wide context from
 * AppBase. A missing ConnectivityManager or no active network counts as offline.
 */
package com.welvotra.geeksterink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvotra.geeksterink.AppBase;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppBase.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
