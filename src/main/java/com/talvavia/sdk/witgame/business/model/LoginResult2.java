package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class LoginResult2 extends BaseResult<LoginResult2> {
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
    @JsonKey(name = "wx_token")
    private String wxToken = "";

    /**
     * 注册类型
     */
    @JsonKey(name = "reg_type")
    private int regType;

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
    protected LoginResult2 typed() {
        return self();
    }

    public String getUsername() {
        return username;
    }

    public LoginResult2 setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public LoginResult2 setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public LoginResult2 setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public LoginResult2 setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginResult2 setToken(String token) {
        this.token = token;
        return this;
    }

    public int getRegType() {
        return regType;
    }

    public LoginResult2 setRegType(int regType) {
        this.regType = regType;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public LoginResult2 setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public LoginResult2 setChannelUid(String channelUid) {
        this.channelUid = channelUid;
        return this;
    }

    public String getWxToken() {
        return wxToken;
    }

    public LoginResult2 setWxToken(String wxToken) {
        this.wxToken = wxToken == null ? "" : wxToken.trim();
        return this;
    }

    public boolean isNewBird() {
        return isNewBird == 2;
    }

    public String getFloatWindowMsg() {
        return floatWindowMsg;
    }

    public LoginResult2 setFloatWindowMsg(String floatWindowMsg) {
        this.floatWindowMsg = floatWindowMsg;
        return this;
    }

    public boolean isFirstLogin() {
        return isFirstLogin == 1;
    }

    public void setFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    @Override
    public String toString() {
        String superStr = super.toString();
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

    protected LoginResult2 self() {
        return this;
    }
}
