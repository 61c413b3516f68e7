/*
 * Posts the player's userId and token to URL_CHECK_LOGIN through DJ_HttpUtils. The answer is
 * turned into afterSuccess or afterFailed on the main thread. No parser is passed, so the raw body
 * is parsed here.
 */
package com.dj.tools.http;

import android.app.Activity;

import com.dj.tools.manager.DJ_User;
import com.dj.tools.start.DJ_CheckAfter;
import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.UrlRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the login server whether the player's session (userId and token) is still valid.
 */
public class DJ_CheckReLogin_Http {
	private final Activity activity;

	public DJ_CheckReLogin_Http(Activity activity) {
		this.activity = activity;
	}

	/**
	 * afterSuccess gets the answer's body when its code is 0; afterFailed gets its msg otherwise.
	 */
	public void checkLogin(DJ_User user, final DJ_CheckAfter<String> after) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", user.getUserId());
		params.put("token", user.getToken());
		new DJ_HttpUtils().doPost(activity, DJ_Constants.URL_CHECK_LOGIN, params, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(DJ_CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(DJ_CallBackResult result) {
				JSONObject json;
				try {
					json = new JSONObject(result.backString);
				} catch (JSONException e) {
					after.afterFailed(result.backString, e);
					return;
				}
				// A missing code reads as -1, so only an explicit code 0 counts as valid. A body
				// that is not a JSON object goes to afterFailed above, with the raw body and the
				// JSONException.
				if (json.optInt("code", -1) == 0) {
					after.afterSuccess(result.backString);
				} else {
					after.afterFailed(json.optString("msg"), null);
				}
			}

			@Override
			public void urlRequestException(DJ_CallBackResult result) {
				// Reached on I/O errors and non-2xx statuses. backString then holds the error body
				// if one was read, or null if the connection failed first.
				after.afterFailed(result.backString, new IOException("请求失败:" + result.url));
			}
		}, null);
	}
}
