/*
 * Receives a DJ_CallBackResult at a URL request's start, end and failure.
 */
package com.dj.tools.utils;

public interface UrlRequestCallBack {
	void urlRequestStart(DJ_CallBackResult result);

	void urlRequestEnd(DJ_CallBackResult result);

	void urlRequestException(DJ_CallBackResult result);
}
