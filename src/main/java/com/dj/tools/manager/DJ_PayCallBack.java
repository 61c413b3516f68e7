/*
 * Receives the end of a payment as a code and a message.
 */
package com.dj.tools.manager;

/**
 * code: 0 success, 1 failure, 2 cancel.
 */
public interface DJ_PayCallBack {
	void onPayCallback(int code, String msg);
}
