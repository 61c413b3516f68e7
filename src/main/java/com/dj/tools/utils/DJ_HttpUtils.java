/*
 * Builds the login and order parameter maps from DJ_Constants and the player's info, and posts
 * them as a form. doPost runs the request on a new thread and stores the body in a
 * DJ_CallBackResult. It then posts one of urlRequestEnd or urlRequestException back to the main
 * looper, so callers never get the answer on the worker thread.
 */
package com.dj.tools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dj.tools.manager.DJ_PayParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POSTs to the login server. The request runs off the main thread; its answer comes
 * back on the main thread.
 */
public class DJ_HttpUtils {
	public static Map<String, String> getLoginInfoRequest(DJ_UserInfoVo userInfo) {
		Map<String, String> map = new HashMap<>();
		map.put("appId", DJ_Constants.APP_ID);
		map.put("channelId", DJ_Constants.CHANNEL_ID);
		map.put("channelUserId", userInfo.getChannelUserId());
		map.put("channelUserName", userInfo.getChannelUserName());
		map.put("channelToken", userInfo.getChannelToken());
		return map;
	}

	public static Map<String, String> getPayInfoRequest(DJ_PayParams payParams, DJ_UserInfoVo userInfo) {
		Map<String, String> map = new HashMap<>();
		map.put("appId", DJ_Constants.APP_ID);
		map.put("channelId", DJ_Constants.CHANNEL_ID);
		map.put("userId", userInfo.getUserId());
		map.put("token", userInfo.getToken());
		map.put("amount", String.valueOf(payParams.getAmount()));
		// amount is sent in fen as a decimal string: 600 becomes "600".
		map.put("orderId", payParams.getOrderId());
		return map;
	}

	/**
	 * Calls urlRequestStart at once, then urlRequestEnd with the body (parsed when a parser is
	 * given), or urlRequestException on an I/O error, a non-2xx status or an unreadable answer.
	 */
	public void doPost(Context context, final String url, final Map<String, String> params, final UrlRequestCallBack callBack, final DJ_UserInfoParser parser) {
		final DJ_CallBackResult result = new DJ_CallBackResult();
		result.url = url;
		result.param = params;
		// Runs on the caller's thread, before the worker starts.
		callBack.urlRequestStart(result);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					int status = post(url, params, result);
					// Only statuses 200 to 299 count: 201 / 100 is 2, and 404 / 100 is 4.
					if (status / 100 == 2) {
						// A parser failure such as a JSONException is caught below. The call then
						// ends in urlRequestException, with backString already set.
						result.obj = parser == null ? result.backString : parser.parse(result.backString);
						ok = true;
					}
				} catch (Exception e) {
					DJ_Log.e("请求失败:" + url + "," + e);
				}
				// Copied to a final local because the posted runnable can only capture final
				// values.
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callBack.urlRequestEnd(result);
						} else {
							callBack.urlRequestException(result);
						}
					}
				});
			}
		}).start();
	}

	private static int post(String url, Map<String, String> params, DJ_CallBackResult result) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are skipped, so a map with token null sends only the other pairs. Pair
			// order follows the map's iteration order.
			if (entry.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take 10 s and reading 15 s; a timeout throws and ends in
			// urlRequestException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// Error statuses read the error stream, so backString holds the server's error body.
			// getErrorStream may return null, which leaves backString empty.
			InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] buffer = new byte[4096];
					for (int n; (n = stream.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
				}
			}
			result.backString = body.toString("UTF-8");
			return status;
		} finally {
			// Disconnecting in finally releases the connection even when writing or reading
			// throws.
			connection.disconnect();
		}
	}
}
