/*
 * Holds three login strings and converts them to and from a flat JSON object keyed by the key*
 * constants, which both the parser and toJson use.
 */
package com.talvavia.sdk.witgame.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQLoginData {

	/**
	 * APPID
	 */
	private final String keyAppId = "appId";

	private final String keyOpenId = "openId";

	private final String keyAccessToken = "accessToken";


	/**
	 * Defaults are empty strings, so a fresh instance serialises all three keys; a setter given
	 * null makes toJson drop that key instead, because org.json removes a key whose value is null.
	 */
	private String appId = "";
	private String openId = "";
	private String accessToken = "";

	public QQLoginData() {
	}

	/**
	 * Null, blank or malformed input keeps the defaults, and malformed input also prints a stack
	 * trace; keys absent from valid JSON read as empty strings through optString.
	 */
	public QQLoginData(String json) {
		if (json == null || json.trim().isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			appId = jsonObject.optString(keyAppId);
			openId = jsonObject.optString(keyOpenId);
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
			jsonObject.put(keyAppId, appId);
			jsonObject.put(keyOpenId, openId);
			jsonObject.put(keyAccessToken, accessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * APPID
	 */
	
	public String getAppId() {
		return trimOrEmpty(appId);
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return trimOrEmpty(openId);
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return trimOrEmpty(accessToken);
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * The getters pass values through here, so they never return null and strip surrounding
	 * spaces, while toJson and toString still use the raw stored values.
	 */
	private String trimOrEmpty(String content) {
		return (content == null ? "" : content.trim());
	}

	@Override
	public String toString() {
		return "QQLoginData3{" +
				", appId='" + appId + '\'' +
				", openId='" + openId + '\'' +
				", accessToken='" + accessToken + '\'' +
				'}';
	}

}
