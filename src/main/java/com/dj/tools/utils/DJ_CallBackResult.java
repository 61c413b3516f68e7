/*
 * Filled by DJ_HttpUtils.doPost and shared between its worker thread and the main-thread callback.
 */
package com.dj.tools.utils;

import java.util.Map;

/**
 * One request to the login server: its address, parameters, the answer's body and the parsed
 * answer (the body itself when no parser is given).
 */
public class DJ_CallBackResult {
	public String url;
	public Map<String, String> param;
	public String backString;
	public Object obj;

	@Override
	public String toString() {
		// param and obj are left out of this text.
		return "DJ_CallBackResult{url=" + url + ", backString=" + backString + "}";
	}
}
