/*
 * Receives a check's result, or a message and an optional exception.
 */
package com.dj.tools.start;

public interface DJ_CheckAfter<T> {
	void afterSuccess(T result);

	void afterFailed(String msg, Exception e);
}
