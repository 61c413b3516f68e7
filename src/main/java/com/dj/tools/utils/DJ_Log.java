/*
 * Logs to android.util.Log under the tag DJ, except d(tag, msg), which uses the tag it is given.
 */
package com.dj.tools.utils;

import android.util.Log;

public class DJ_Log {
	private static final String TAG = "DJ";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
