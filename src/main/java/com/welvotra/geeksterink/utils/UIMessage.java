/*
 * Shows a message in a modal dialog whose only button, OK, has a null listener and so just closes
 * it.
 */
package com.welvotra.geeksterink.utils;

import android.app.AlertDialog;
import android.content.Context;

public class UIMessage {

    public static void alert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
