/*
 * Holds a logged-in player, fixed at construction; the game gets it through the login and
 * switch-user callbacks.
 */
package com.dj.tools.manager;

/**
 * A logged-in player: the login server's userId and token, and the channel's account.
 */
public class DJ_User {
	private final String userId, token, channelUserId, channelUserName, channelToken;

	public DJ_User(String userId, String token, String channelUserId, String channelUserName, String channelToken) {
		this.userId = userId;
		this.token = token;
		this.channelUserId = channelUserId;
		this.channelUserName = channelUserName;
		this.channelToken = channelToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	@Override
	public String toString() {
		// The text includes the token but leaves out channelToken; GameActivity prints it into its
		// callback lines.
		return "DJ_User{userId=" + userId + ", token=" + token + ", channelUserId=" + channelUserId
				+ ", channelUserName=" + channelUserName + "}";
	}
}
