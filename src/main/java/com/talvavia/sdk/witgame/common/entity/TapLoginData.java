/*
 * Holds nine login strings (a token, its type, a MAC key and algorithm, and profile fields) and
 * converts them to and from a flat JSON object. The constructor and toJson use the same key*
 * constants, so a value written by toJson parses back into the same field. The getters hide nulls
 * by returning trimmed strings.
 */
package com.talvavia.sdk.witgame.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TapLoginData {
    private final String keyAccessToken = "accessToken";
    private final String keyKid = "kid";
    private final String keyTokenType = "tokenType";
    private final String keyMacKey = "macKey";
    private final String keyMacAlgorithm = "macAlgorithm";
    private final String keyAvatar = "avatar";
    private final String keyOpenId = "openId";
    private final String keyUnionid = "unionid";
    private final String keyNickName = "nickName";


    /**
     * Unlike the defaults in the other login data classes, these fields start as null; toJson on a
     * default instance therefore yields {} because a null value removes the key rather than
     * storing it.
     */
    private String accessToken;

    private String kid;

    private String tokenType;

    private String macKey;

    private String macAlgorithm;

    private String avatar;

    private String openId;

    private String unionid;

    private String nickName;

    public TapLoginData() {

    }

    /**
     * Null or blank input returns before parsing and leaves every field null, and malformed JSON
     * leaves them null after printing the stack trace. Once parsing succeeds, each missing key
     * becomes an empty string, not null: {"openId":"x"} sets openId to "x" and the other eight
     * fields to "".
     */
    public TapLoginData(String json) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            accessToken = jsonObject.optString(keyAccessToken);
            kid = jsonObject.optString(keyKid);
            tokenType = jsonObject.optString(keyTokenType);
            macKey = jsonObject.optString(keyMacKey);
            macAlgorithm = jsonObject.optString(keyMacAlgorithm);
            avatar = jsonObject.optString(keyAvatar);
            openId = jsonObject.optString(keyOpenId);
            unionid = jsonObject.optString(keyUnionid);
            nickName = jsonObject.optString(keyNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转成json字符串
     */
    public String toJson() {
        // Writes the stored values untrimmed and leaves out fields that are still null, so a
        // parsed instance yields all nine keys, while one built with the no-argument constructor
        // lists only the fields set since.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(keyAccessToken, accessToken);
            jsonObject.put(keyKid, kid);
            jsonObject.put(keyTokenType, tokenType);
            jsonObject.put(keyMacKey, macKey);
            jsonObject.put(keyMacAlgorithm, macAlgorithm);
            jsonObject.put(keyAvatar, avatar);
            jsonObject.put(keyOpenId, openId);
            jsonObject.put(keyUnionid, unionid);
            jsonObject.put(keyNickName, nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public String getAccessToken() {
        return trimOrEmpty(accessToken);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return trimOrEmpty(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionid() {
        return trimOrEmpty(unionid);
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAvatar() {
        return trimOrEmpty(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Every getter goes through this, so callers never see null: a null field reads as "" and "
     * tok " reads as "tok".
     */
    private String trimOrEmpty(String content) {
        return (content == null ? "" : content.trim());
    }


    public String getNickName() {
        return trimOrEmpty(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getKid() {
        return trimOrEmpty(kid);
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getTokenType() {
        return trimOrEmpty(tokenType);
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getMacKey() {
        return trimOrEmpty(macKey);
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getMacAlgorithm() {
        return trimOrEmpty(macAlgorithm);
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    @Override
    public String toString() {
        return "TaptapLoginData3{" +
                "accessToken='" + accessToken + '\'' +
                ", kid='" + kid + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", macKey='" + macKey + '\'' +
                ", macAlgorithm='" + macAlgorithm + '\'' +
                ", avatar='" + avatar + '\'' +
                ", openid='" + openId + '\'' +
                ", unionid='" + unionid + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
