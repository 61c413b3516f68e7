/*
 * Gathers the channel account first, and the login server's userId and token later. DJ_HttpUtils
 * reads the channel fields for the login request, and userId and token for the order request.
 */
package com.dj.tools.utils;

import android.text.TextUtils;

/**
 * The player's channel account and, once the login server has answered, its userId and token.
 */
public class DJ_UserInfoVo {
	private String userId, token, channelUserId, channelUserName, channelToken;

	/**
	 * True once the login server has given a userId and a token.
	 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and "" alike, so userId u1 with token "" is not valid.
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public String getChannelUserName() {
		return channelUserName;
	}

	public void setChannelUserName(String channelUserName) {
		this.channelUserName = channelUserName;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public void setChannelToken(String channelToken) {
		this.channelToken = channelToken;
	}
}
