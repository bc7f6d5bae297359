/*
 * Carries the outcome of a login as a chainable record: a status, the platform, an error code and
 * message, and the user's identity and session fields. No separate success flag is kept; isSeccuss
 * is derived from status alone. Every setter returns this except setFirstLogin, which is void and
 * so has to be called as its own statement, as clone does. The defaults are status NONE, platform
 * TALVAVIA, code "0_-1" and isFirstLogin true.
 */
package com.talvavia.sdk.witgame.entity;

import com.talvavia.sdk.witgame.data.database.Platform;

public class LoginResult implements Cloneable {

    private Status status = Status.NONE;
    private Platform platform = Platform.TALVAVIA;
    private String code = "0_-1";
    private String errorMsg;
    private String uid;
    private String userName;
    private String nickName;//用户昵称
    private String avatar;//用户头像
    private String token;
    private String channelId;
    private String channelUid;
    private String floatWindowMsg;
    private boolean isFirstLogin = true;

    public LoginResult() {
        // The field initializer already gives NONE; this assignment keeps every new result in the
        // not-logged-in state.
        this.status = Status.NONE;
    }

    public boolean isSeccuss() {
        // CANCEL, LOGOUT, EXIT_GAME, NONE and ING all count as not successful.
        return status == Status.SECCUSS;
    }

    public LoginResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    public LoginResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public LoginResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public LoginResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public String getCode() {
        return this.code;
    }

    public LoginResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public LoginResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LoginResult setErrorMsg(Exception e) {
        // A null exception still yields a fixed non-null message; otherwise the exception's
        // toString is stored.
        this.errorMsg = e == null ? "发生异常" : e.toString();
        return this;
    }


    public String getUid() {
        // Never returns null: a missing uid becomes "" and surrounding whitespace is stripped, for
        // example " 42 " gives "42". toString prints the raw field instead.
        return uid == null ? "" : uid.trim();
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LoginResult setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public LoginResult setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public LoginResult setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginResult setToken(String token) {
        this.token = token;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * null is ignored, so platform is never null and stays TALVAVIA until a real value is set.
     */
    public LoginResult setPlatform(Platform platform) {
        if (platform == null) return this;
        this.platform = platform;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public LoginResult setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public LoginResult setChannelUid(String channelUid) {
        this.channelUid = channelUid;
        return this;
    }

    public String getFloatWindowMsg() {
        return this.floatWindowMsg;
    }

    public LoginResult setFloatWindowMsg(String floatWindowMsg) {
        this.floatWindowMsg = floatWindowMsg;
        return this;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "status=" + status +
                ", platform=" + platform +
                ", code='" + code + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelUid='" + channelUid + '\'' +
                ", float_window_msg='" + floatWindowMsg + '\'' +
                ", isFirstLogin='" + isFirstLogin + '\'' +
                '}';
    }

    @Override
    public LoginResult clone() {
        try {
            // super.clone copies each field reference as is, including platform.
            return (LoginResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // In this fallback the uid passes through getUid, so the copy holds a trimmed uid, or ""
        // where the source had null, rather than the raw value.
        LoginResult result = new LoginResult().setStatus(getStatus())
                .setPlatform(getPlatform())
                .setCode(getCode())
                .setErrorMsg(getErrorMsg())
                .setUid(getUid())
                .setUserName(getUserName())
                .setNickName(getNickName())
                .setAvatar(getAvatar())
                .setToken(getToken())
                .setChannelId(getChannelId())
                .setChannelUid(getChannelUid())
                .setFloatWindowMsg(getFloatWindowMsg());
        // setFirstLogin returns void, so it cannot join the chain above.
        result.setFirstLogin(isFirstLogin());
        return result;
    }


    /**
     * Each constant pairs an int code with a description; toString prints both, and the outer
     * toString embeds that text for status.
     */
    public enum Status {
        SECCUSS(0, "登录成功"),
        FAIL(1, "登录失败"),
        CANCEL(2, "登录取消"),
        LOGOUT(3, "已登出"),
        EXIT_GAME(4, "退出游戏"),
        NONE(4, "未登录"),
        ING(5, "登录中");

        private int code;
        private String desc;

        /**
         * A constant declared without arguments would get code 0 and a null desc.
         */
        Status() {

        }

        Status(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int code() {
            return this.code;
        }

        public String desc() {
            return this.desc;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "code=" + code +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
