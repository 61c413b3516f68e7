/*
 * Called by the channel plug-in through getUserListener.
 */
package com.dj.tools.manager;

/**
 * The game's listener for account changes made by the channel (logout, switched user).
 */
public interface DJ_UserListener {
	void onLogout(int code, String msg);

	void onSwitchUser(DJ_User user, int code);
}
