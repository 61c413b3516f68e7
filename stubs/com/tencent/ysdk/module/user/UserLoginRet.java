// Stand-in for the partner login-and-billing SDK (not the real SDK): only the members that the plug-in calls.
package com.tencent.ysdk.module.user;

/**
 * A login answer: flag 0 is success, other flags tell why it failed.
 */
public class UserLoginRet {
	public int flag;
	public String open_id, pf, pf_key;
	public String accessToken, payToken;

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	@Override
	public String toString() {
		return "UserLoginRet{flag=" + flag + ", open_id=" + open_id + ", pf=" + pf + "}";
	}
}
