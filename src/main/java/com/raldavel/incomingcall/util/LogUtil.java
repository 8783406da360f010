/*
 * Writes Android log lines under one tag, each with a --- prefix, and skips null messages.
 */
package com.raldavel.incomingcall.util;

import android.util.Log;

public class LogUtil {
	public static final String LOGTAG = "weather.test";
	public static boolean DEBUG = true;

	public static void flag(boolean flag){
		DEBUG = flag;
	}

	public static void v(String msg) {
		// DEBUG affects only verbose output; d and e log whenever the message is non-null.
		if (DEBUG && msg != null)
			Log.v(LOGTAG,"---" + msg);
	}

	public static void d(String msg) {
		if (msg != null)
			Log.d(LOGTAG,"---" + msg);
	}

	public static void e(String msg) {
		if (msg != null)
			Log.e(LOGTAG,"---" + msg);
	}
}
