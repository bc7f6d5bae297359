/*
 * Carries an openId, an authorisation code and an access token, parsed from and written to a flat
 * JSON object under the key* names.
 */
package com.talvavia.sdk.witgame.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class WXLoginData {

	private final String keyOpenId = "openId";

	/**
	 * 授权码
	 */
	private final String keyCode = "code";

	private final String keyAccessToken = "accessToken";


	/**
	 * Initialised to empty strings; a field becomes null only when a setter is given null, and
	 * toJson then omits that key.
	 */
	private String openId = "";
	private String code = "";
	private String accessToken = "";

	public WXLoginData() {
	}

	/**
	 * Parsing fails quietly: blank input returns at once and a JSONException is only printed, and
	 * both cases leave the empty defaults; keys missing from valid JSON become empty strings.
	 */
	public WXLoginData(String json) {
		if (json == null || json.trim().isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			openId = jsonObject.optString(keyOpenId);
			code = jsonObject.optString(keyCode);
			accessToken = jsonObject.optString(keyAccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转成json字符串
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(keyOpenId, openId);
			jsonObject.put(keyCode, code);
			jsonObject.put(keyAccessToken, accessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 微信授权后的用户ID
	 */
	
	public String getOpenId() {
		return trimOrEmpty(openId);
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * 授权码
	 */
	
	public String getCode() {
		return trimOrEmpty(code);
	}
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 微信的AccessToken
	 */
	
	public String getAccessToken() {
		return trimOrEmpty(accessToken);
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Shared by the three getters: null becomes an empty string and other values are trimmed, so "
	 * abc " reads as "abc" while toJson keeps the spaces.
	 */
	private String trimOrEmpty(String content) {
		return (content == null ? "" : content.trim());
	}

	@Override
	public String toString() {
		return "WXLoginData3{" +
				"openId='" + openId + '\'' +
				", code='" + code + '\'' +
				", accessToken='" + accessToken + '\'' +
				'}';
	}

}
