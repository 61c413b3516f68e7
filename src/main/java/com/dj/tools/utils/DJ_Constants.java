/*
 * The fields stay null until a DJ_DataFromAssets is constructed. Every URL is the serverUrl
 * setting plus a path.
 */
package com.dj.tools.utils;

/**
 * The channel's ids and the login server's addresses, filled from the settings by
 * DJ_DataFromAssets.
 */
public class DJ_Constants {
	public static String APP_ID;
	public static String CHANNEL_ID;
	public static String URL_LOGIN;
	public static String URL_PAY;
	public static String URL_PAY_CALLBACK;
	public static String URL_CHECK_LOGIN;
}
