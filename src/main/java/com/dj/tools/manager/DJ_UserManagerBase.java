/*
 * Defines the calls a channel plug-in must answer, and keeps the game's user listener for it. The
 * game sets the listener, then forwards onCreate and each lifecycle callback after its own super
 * call. It starts flows such as login and pay with callbacks that the plug-in calls back.
 */
package com.dj.tools.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What a channel plug-in offers the game: init, login, pay, logout, exit and the activity
 * lifecycle. The game hands in its user listener through setUserListener.
 */
public abstract class DJ_UserManagerBase {
	/**
	 * Null until setUserListener is called; getUserListener then returns the last listener set.
	 */
	private DJ_UserListener userListener;

	public void setUserListener(DJ_UserListener listener) {
		userListener = listener;
	}

	public DJ_UserListener getUserListener() {
		return userListener;
	}

	public abstract void appInit(Activity activity, boolean isLandscape, DJ_InitCallback callback);

	public abstract void onCreate(Bundle bundle);

	public abstract void doLogin(Activity activity, DJ_LoginCallBack callback);

	/**
	 * obj is passed through as given; GameActivity passes null.
	 */
	public abstract void doLogout(Activity activity, Object obj);

	public abstract void doStartPay(Activity activity, DJ_PayParams payParams, DJ_PayCallBack callback);

	public abstract void doExitQuit(Activity activity, DJ_ExitCallback callback);

	public abstract void onStop(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onSaveInstanceState(Bundle bundle);

	public abstract void onRestoreInstanceState(Bundle bundle);

	public abstract void onConfigurationChanged(Configuration configuration);

	public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	public abstract void onDestroy(Activity activity);

	/**
	 * roleInfo has no instance fields; the zone lives in the static DJ_GameRoleInfo.zoneId.
	 */
	public abstract void setRoleData(Activity activity, DJ_GameRoleInfo roleInfo);
}
