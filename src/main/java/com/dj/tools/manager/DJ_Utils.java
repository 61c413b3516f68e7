/*
 * Keeps stored values in one private SharedPreferences file, reads settings through
 * DJ_DataFromAssets and maps resource names to ids in the app's own package.
 */
package com.dj.tools.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dj.tools.utils.DJ_DataFromAssets;

/**
 * Stored login data, settings and resource ids looked up by name.
 */
public class DJ_Utils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dj_sdk_data", Context.MODE_PRIVATE);
	}

	public static void storageData(Context context, String key, String value) {
		// apply writes to disk in the background, but a getData right after it already sees the
		// new value in memory.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void storageData(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String getData(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getData(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/**
	 * A setting of the channel's settings file, "" when absent.
	 */
	public static String getConfig(Context context, String key) {
		// Loads the settings file again on every call; a missing file or key gives an empty
		// string.
		return DJ_DataFromAssets.load(context).getProperty(key, "");
	}

	public static int getId(Context context, String name, String type) {
		// Resources.getIdentifier gives 0 when the name is not found, and GameLauncher relies on
		// that to fall back to the android package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}
}
