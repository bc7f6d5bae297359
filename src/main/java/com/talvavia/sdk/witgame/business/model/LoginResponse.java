/*
 * Holds the user returned by login, with each field filled from its @JsonKey through BaseResult.
 * Setters return this so updates chain, and toString appends every field to the base text. Int
 * codes are read through flag methods: isNewBird is true only for 2 and isFirstLogin only for 1,
 * which is also its starting value.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class LoginResponse extends BaseResult<LoginResponse> {
    @JsonKey(name = "id")
    private String userId;
    @JsonKey(name = "channel_id")
    private String channelId;
    @JsonKey(name = "channel_uid")
    private String channelUid;

    @JsonKey(name = "username")
    private String username;
    @JsonKey(name = "nickname")
    private String nickname;
    @JsonKey(name = "avatar")
    private String avatar;
    @JsonKey(name = "token_string")
    private String token;
    /**
     * Starts as "" and setWxToken keeps it non-null by trimming and turning null into "", while
     * every other setter stores its argument as given.
     */
    @JsonKey(name = "wx_token")
    private String wxToken = "";

    /**
     * 注册类型
     */
    @JsonKey(name = "reg_type")
    private int regType;

    /**
     * Holds the raw code from is_new_bird; isNewBird() compares it with 2 rather than treating it
     * as a boolean.
     */
    @JsonKey(name = "is_new_bird")
    private int isNewBird;

    /**
     * 悬浮窗提示信息
     */
    @JsonKey(name = "float_window_msg")
    private String floatWindowMsg;

    /**
     * 是否首次登录
     */
    @JsonKey(name = "is_first_login")
    private int isFirstLogin = 1;

    @Override
    protected LoginResponse typed() {
        return self();
    }

    public String getUsername() {
        return username;
    }

    public LoginResponse setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public LoginResponse setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public LoginResponse setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public LoginResponse setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginResponse setToken(String token) {
        this.token = token;
        return this;
    }

    public int getRegType() {
        return regType;
    }

    public LoginResponse setRegType(int regType) {
        this.regType = regType;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public LoginResponse setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public LoginResponse setChannelUid(String channelUid) {
        this.channelUid = channelUid;
        return this;
    }

    public String getWxToken() {
        return wxToken;
    }

    public LoginResponse setWxToken(String wxToken) {
        this.wxToken = wxToken == null ? "" : wxToken.trim();
        return this;
    }

    /**
     * A code of 1 reads as false here; only 2 counts, and the default 0 also gives false.
     */
    public boolean isNewBird() {
        return isNewBird == 2;
    }

    public String getFloatWindowMsg() {
        return floatWindowMsg;
    }

    public LoginResponse setFloatWindowMsg(String floatWindowMsg) {
        this.floatWindowMsg = floatWindowMsg;
        return this;
    }

    public boolean isFirstLogin() {
        return isFirstLogin == 1;
    }

    /**
     * Takes the raw code, so setFirstLogin(0) makes isFirstLogin() false, and so does any value
     * other than 1.
     */
    public void setFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    @Override
    public String toString() {
        String superStr = super.toString();
        // Prints the raw codes is_new_bird and is_first_login rather than the flag values, so a
        // new user shows is_new_bird='2'.
        return superStr +
                " LoginResult0{" +
                "id='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelUid='" + channelUid + '\'' +
                ", userName='" + username + '\'' +
                ", nickName='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", wxToken='" + wxToken + '\'' +
                ", is_new_bird='" + isNewBird + '\'' +
                ", regType=" + regType +
                ", float_window_msg=" + floatWindowMsg +
                ", is_first_login=" + isFirstLogin +
                '}';
    }

    protected LoginResponse self() {
        return this;
    }
}
