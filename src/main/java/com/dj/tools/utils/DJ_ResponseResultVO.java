/*
 * Filled by DJ_UserInfoParser, where missing keys become empty strings and a missing code becomes
 * -1.
 */
package com.dj.tools.utils;

/**
 * A login or order answer of the login server.
 */
public class DJ_ResponseResultVO {
	public String transType;
	public int code;
	public String msg;
	public String userId;
	public String token;
	public String notice;
	public String isCertiifed;
	public String isControl;
	public String isAdult;
	public String orderId;
	public String ext;
}
