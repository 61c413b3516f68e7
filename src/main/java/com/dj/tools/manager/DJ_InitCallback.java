/*
 * Tells the game that init has ended, with the channel's message.
 */
package com.dj.tools.manager;

public interface DJ_InitCallback {
	void onSuccess(String msg);
}
