/*
 * Wraps Android logging behind the compile-time DEBUG switch; while it is false, every call here
 * logs nothing.
 */
package com.welvotra.geeksterink.utils;

import android.util.Log;

public class GLog {
	public static final boolean DEBUG = false;
	
	public static void d(String tag, String message) {
		if(DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if(DEBUG) {
			Log.i(tag, message);
		}
	}
	
	public static void e(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}
}
