/*
 * Maps one JSON object to a DJ_ResponseResultVO for DJ_HttpUtils.doPost, which stores it in
 * result.obj.
 */
package com.dj.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login server's JSON answer into a DJ_ResponseResultVO.
 */
public class DJ_UserInfoParser {
	public DJ_ResponseResultVO parse(String body) throws JSONException {
		// A body that is not a JSON object throws here, and doPost then reports
		// urlRequestException.
		JSONObject json = new JSONObject(body);
		DJ_ResponseResultVO vo = new DJ_ResponseResultVO();
		vo.transType = json.optString("transType");
		vo.code = json.optInt("code", -1);
		vo.msg = json.optString("msg");
		vo.userId = json.optString("userId");
		vo.token = json.optString("token");
		vo.notice = json.optString("notice");
		// The field isCertiifed is filled from the key isCertified.
		vo.isCertiifed = json.optString("isCertified");
		vo.isControl = json.optString("isControl");
		vo.isAdult = json.optString("isAdult");
		vo.orderId = json.optString("orderId");
		vo.ext = json.optString("ext");
		return vo;
	}
}
