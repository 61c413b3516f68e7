/*
 * Reads the properties file from assets. When constructed, it publishes the ids and four
 * login-server addresses into DJ_Constants. The reserved params hold key names, not values: each
 * getter looks its key up in the loaded settings at call time.
 */
package com.dj.tools.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The channel's settings from assets/dj_config.properties. The constructor fills DJ_Constants;
 * each reserved param returns the value of the key that its setter names, "" when absent.
 */
public class DJ_DataFromAssets {
	public static final String FILE = "dj_config.properties";
	private final Properties config;
	private String mReservedParam1, mReservedParam2, mReservedParam3, mReservedParam4;

	public DJ_DataFromAssets(Context context) {
		// A missing or unreadable file leaves config empty, so every default below applies; with
		// no serverUrl, URL_LOGIN becomes /login.
		config = load(context);
		DJ_Constants.APP_ID = config.getProperty("appId", "");
		DJ_Constants.CHANNEL_ID = config.getProperty("channelId", "");
		String serverUrl = config.getProperty("serverUrl", "");
		// With serverUrl S, the addresses are S/login, S/order, S/paycheck and S/check, and no
		// slash is trimmed.
		DJ_Constants.URL_LOGIN = serverUrl + "/login";
		DJ_Constants.URL_PAY = serverUrl + "/order";
		DJ_Constants.URL_PAY_CALLBACK = serverUrl + "/paycheck";
		DJ_Constants.URL_CHECK_LOGIN = serverUrl + "/check";
	}

	public static Properties load(Context context) {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(FILE)) {
			// Read as UTF-8 so that non-ASCII values survive; Properties.load on a raw stream
			// would assume ISO 8859-1.
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			DJ_Log.e("读取配置失败:" + e);
		}
		return properties;
	}

	private String value(String key) {
		// A reserved param whose setter was never called, or was given null, reads as "". After
		// setmReservedParam1("appId"), getmReservedParam1 returns the appId setting.
		return key == null ? "" : config.getProperty(key, "");
	}

	public void setmReservedParam1(String key) {
		mReservedParam1 = key;
	}

	public void setmReservedParam2(String key) {
		mReservedParam2 = key;
	}

	public void setmReservedParam3(String key) {
		mReservedParam3 = key;
	}

	public void setmReservedParam4(String key) {
		mReservedParam4 = key;
	}

	public String getmReservedParam1() {
		return value(mReservedParam1);
	}

	public String getmReservedParam2() {
		return value(mReservedParam2);
	}

	public String getmReservedParam3() {
		return value(mReservedParam3);
	}

	public String getmReservedParam4() {
		return value(mReservedParam4);
	}

	@Override
	public String toString() {
		return "DJ_DataFromAssets{appId=" + DJ_Constants.APP_ID + ", channelId=" + DJ_Constants.CHANNEL_ID + ", " + config + "}";
	}
}
