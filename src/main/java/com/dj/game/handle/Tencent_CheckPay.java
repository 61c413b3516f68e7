/*
 * Posts payment details to the server's pay-callback endpoint and reports the verdict through a
 * Tencent_CheckPayCallback. checkPayInfo copies amounts, bill number, user id and login
 * credentials from extParam into one JSON object. It sends that object as the "data" entry, with
 * Ver set to "1", and parses the reply in the request callback. Only a reply whose "result" field
 * equals "success" calls onSuccess. A request exception, an unparsable reply or any other result
 * calls onFail.
 */
package com.dj.game.handle;

import android.app.Activity;

import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.DJ_Log;
import com.dj.tools.utils.UrlRequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证支付
 * 
 */
public class Tencent_CheckPay {
	protected static final String TAG = "HY";
	private Activity mActivity;
	private DJ_HttpUtils mHttpUtils;

	public Tencent_CheckPay(Activity activity) {
		mActivity = activity;
		mHttpUtils = new DJ_HttpUtils();
	}

	public void checkPayInfo(String payAmount, String amt, final JSONObject extParam, String channelUserId, String billno, final Tencent_CheckPayCallback payCallback) {

		// Example: URL_PAY_CALLBACK "u", APP_ID "a" and CHANNEL_ID "c" give "u/a/c".
		String CHECKPAYINFO_URL = DJ_Constants.URL_PAY_CALLBACK + "/" + DJ_Constants.APP_ID + "/" + DJ_Constants.CHANNEL_ID;

		JSONObject data = new JSONObject();
		try {
			data.put("amt", amt);
			data.put("payAmount", payAmount);
			data.put("billno", billno);
			data.put("channelUserId", channelUserId);
			// Each key read from extParam must be present. A missing key throws JSONException,
			// which is only printed, so the keys put before it are sent and the rest are left out.
			data.put("debug", extParam.getBoolean("debug"));
			data.put("loginType", extParam.getString("loginType"));
			data.put("open_id", extParam.getString("open_id"));
			data.put("open_key", extParam.getString("open_key"));
			data.put("pay_token",  extParam.getString("pay_token"));
			data.put("pf", extParam.getString("pf"));
			data.put("pf_key", extParam.getString("pf_key"));

			data.put("zoneid", extParam.getString("zoneid"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> mapData = new HashMap<>();
		mapData.put("data", data.toString());
		mapData.put("Ver", "1");
		// 请求数据含登录凭证，不写入日志
		DJ_Log.d(TAG, "支付回调地址: " + CHECKPAYINFO_URL);
		mHttpUtils.doPost(mActivity, CHECKPAYINFO_URL, mapData, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(DJ_CallBackResult result) {
				DJ_Log.d(TAG, "DJ_CheckRePay-->urlRequestStart:" + result);
			}

			@Override
			public void urlRequestException(DJ_CallBackResult result) {
				payCallback.onFail();
				DJ_Log.d(TAG, "DJ_CheckRePay-->urlRequestException:" + result);
			}

			@Override
			public void urlRequestEnd(DJ_CallBackResult result) {
				DJ_Log.d(TAG, "DJ_CheckRePay-->result.obj:" + result.obj);
				try {
					// A null result.obj or a reply without "result" throws here and lands in the
					// catch below, which reports onFail.
					JSONObject json = new JSONObject(result.obj.toString());
					if (json.getString("result").equals("success")) {
						DJ_Log.d(TAG, "成功:" + result.backString);
						payCallback.onSuccess();
					} else {
						DJ_Log.d(TAG, "失败:" + result.backString + ",result:" + result.obj);
						payCallback.onFail();
					}

				} catch (Exception e) {
					payCallback.onFail();
					DJ_Log.d(TAG, "Exception-->afterFailed：" + result.backString);
				}
			}
		}, null);
	}

}
