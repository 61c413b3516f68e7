/*
 * Reports a pay check's outcome, confirmed or not, without any data.
 */
package com.dj.game.handle;

/**
 * The login server's answer to a pay check: onSuccess only when it confirms the payment.
 */
public interface Tencent_CheckPayCallback {
	void onSuccess();

	void onFail();
}
