/*
 * Holds one saved login account for a platform and maps it three ways: to the "account" table
 * through the Column fields read by BaseEntity, to a JSON string through toJsonString, and back
 * through parseFromJson. Rows are keyed by platform and uid together. The password is kept both as
 * a plain string and as cipher bytes, but only the bytes field is a column, so each form is filled
 * from the other when needed. The platform must be set before the password, because the password
 * methods do nothing unless the account is a TALVAVIA one. Platform-specific extra data sits as
 * JSON text in loginData3, and the as...Entity methods wrap it.
 */
package com.talvavia.sdk.witgame.data.entity;

import android.util.Base64;

import com.talvavia.sdk.witgame.common.crypto.FileNameGenerator;
import com.talvavia.sdk.witgame.common.crypto.PasswordCipher;
import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;
import com.talvavia.sdk.witgame.data.annotation.Column;
import com.talvavia.sdk.witgame.data.annotation.Table;
import com.talvavia.sdk.witgame.data.database.Platform;

import org.json.JSONObject;

@Table(name = AccountEntity.tableName)
public final class AccountEntity extends BaseEntity {

    public static final String tableName = "account";

    public static final class AccountColumns {
        public static final String platformIdColumn = "platform_id";
        public static final String platformNameColumn = "platform_name";
        public static final String uidColumn = "uid";
        public static final String usernameColumn = "username";
        public static final String passwordColumn = "password";
        public static final String nicknameColumn = "nickname";
        public static final String avatarColumn = "avatar";
        public static final String tokenColumn = "token";
        public static final String lastLoginTimeColumn = "last_login_time";
        public static final String remindPswColumn = "remind_psw";
        public static final String autoLoginColumn = "auto_login";
        public static final String regTypeColumn = "reg_type";
        public static final String headDataColumn = "head_data";
        public static final String loginData3Column = "login_data3";
    }


    /**
     * The field defaults and the constructor both put a new account on TALVAVIA, so setPassword
     * works on a fresh instance without calling setPlatform first.
     */
    @Column(name = "platform_id", type = "INTEGER")
    private int platformId = Platform.TALVAVIA.getId();
    @Column(name = "platform_name")
    private String platformName = Platform.TALVAVIA.getName();
    @Column(name = "uid")
    private String uid;
    @Column(name = "username")
    private String username;
    /**
     * Encrypted password bytes, the only form of the password written to the database.
     */
    @Column(name = "password", type = "BLOB")
    private byte[] passWord;
    /**
     * Plain password cache with no Column annotation, filled by setPassword or by lazy decryption
     * in getPassword.
     */
    private String passWordStr;
    /**
     * Performs every encrypt and decrypt call made by the password methods; it has no Column
     * annotation, so it is never stored.
     */
    private FileNameGenerator passwordCipher = new FileNameGenerator(new PasswordCipher());
    @Column(name = "nickname")
    private String nickName;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "token")
    private String token;
    @Column(name = "last_login_time", type = "INT(10)")
    private long lastLoginTime;
    /**
     * Stored as 1 or 0 by BaseEntity.toContentValues and read back with a nonzero test, so any
     * nonzero value loads as true.
     */
    @Column(name = "remind_psw", type = "BOOLEAN DEFAULT 0")
    private boolean remindPsw;
    @Column(name = "auto_login", type = "BOOLEAN DEFAULT 0")
    private boolean autoLogin;
    @Column(name = "reg_type", type = "INTEGER")
    private int regType = 0;

    /**
     * 用户头像
     */
    @Column(name = "head_data", type = "BLOB")
    private byte[] headData;
    /**
     * 平台的补充数据
     */
    @Column(name = "login_data3", type = "VARCHAR")
    private String loginData3 = "{}";

    /**
     * Lets code holding a plain BaseEntity rebuild this account from JSON, and returns null
     * whenever parseFromJson does.
     */
    @Override
    public Object parse(String jsonString) {
        return parseFromJson(jsonString);
    }

    public AccountEntity() {
        setPlatform(Platform.TALVAVIA);
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Id and name are set together so they always name the same Platform. Switching away from
     * TALVAVIA does not clear the stored password fields; getPassword just stops returning them.
     */
    public AccountEntity setPlatform(Platform platform) {
        this.platformId = platform.getId();
        this.platformName = platform.getName();
        return this;
    }

    public String getUid() {
        return uid;
    }

    public AccountEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Trimmed, with null read as empty, while toJsonString writes the raw field instead.
     */
    public String getUsername() {
        return trimOrEmpty(username);
    }

    public AccountEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Only TALVAVIA accounts have a password; every other platform gets "". After a database load
     * passWordStr is empty, so the first call decrypts passWord and keeps the result.
     */
    public String getPassword() {
        if (platformId == Platform.TALVAVIA.getId()) {
            // Whitespace-only cached text counts as missing, so decryption runs again instead of
            // returning a blank password.
            if (passWordStr == null || passWordStr.trim().isEmpty()) {
                if (passWord != null && passWord.length > 0) {
                    passWordStr = passwordCipher.decrypt(passWord);
                }
            }
            return trimOrEmpty(passWordStr);
        } else {
            // 用第三方登录，没有密码
            return "";
        }
    }

    private byte[] getPasswordBytes() {
        if (platformId == Platform.TALVAVIA.getId()) {
            if (passWord == null || passWord.length == 0) {
                if (passWordStr != null && !passWordStr.trim().isEmpty()) {
                    passWord = passwordCipher.encrypt(this.passWordStr);
                }
            }
            return passWord;
        } else {
            // 用第三方登录，没有密码
            return null;
        }
    }

    /**
     * Input is trimmed before it is encrypted. Null or blank input is ignored and any earlier
     * password stays in place. Nothing happens unless platformId is already TALVAVIA.
     */
    public AccountEntity setPassword(String password) {
        if (platformId == Platform.TALVAVIA.getId()) {
            if (password != null && !password.trim().isEmpty()) {
                this.passWordStr = password.trim();
                this.passWord = passwordCipher.encrypt(this.passWordStr);
            }
        }
        return this;
    }

    private AccountEntity setPasswordBytes(byte[] passWord) {
        if (platformId == Platform.TALVAVIA.getId()) {
            if (passWord != null && passWord.length != 0) {
                this.passWord = passWord;
                this.passWordStr = passwordCipher.decrypt(this.passWord);
            }
        }
        return this;
    }

    public String getAvatar() {
        return trimOrEmpty(avatar);
    }

    public AccountEntity setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public AccountEntity setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
        return this;
    }

    public boolean isRemindPsw() {
        return remindPsw;
    }

    public AccountEntity setRemindPsw(boolean remindPsw) {
        this.remindPsw = remindPsw;
        return this;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public AccountEntity setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public String getNickname() {
        return nickName == null ? "" : nickName.trim();
    }

    public AccountEntity setNickname(String nickname) {
        this.nickName = nickname;
        return this;
    }

    /**
     * Unlike the other string getters, this returns the raw field, which is null until a token is
     * set.
     */
    public String getToken() {
        return token;
    }

    public AccountEntity setToken(String token) {
        this.token = token;
        return this;
    }

    public int getRegType() {
        return regType;
    }

    public AccountEntity setRegType(int regType) {
        this.regType = regType;
        return this;
    }

    /**
     * The stored array itself is returned and kept, not a copy, so changes made by the caller
     * reach this entity.
     */
    public byte[] getHeadData() {
        return headData;
    }

    public void setHeadData(byte[] headData) {
        this.headData = headData;
    }

    /**
     * A missing value reads as the empty JSON object text "{}", so callers never receive null.
     */
    public String getLoginData3() {
        return loginData3 == null ? "{}" : loginData3;
    }

    public void setLoginData3(String loginData3) {
        this.loginData3 = loginData3 == null ? "{}" : loginData3;
    }

    @Override
    protected String getPrimaryKeyClause() {
        // Composite key: the same uid on two platforms makes two rows, while one platform can hold
        // a given uid only once.
        return " primary key (platform_id,uid)";
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // Keys match the column names so parseFromJson can read them back. org.json drops a
            // key whose value is null, so a null uid, username, nickname, avatar or token is left
            // out and later reads back as "".
            json.put("platform_id", platformId);
            json.put("platform_name", platformName);
            json.put("uid", uid);
            json.put("username", username);

            // The plain password is Base64-encoded using the platform default charset, and
            // parseFromJson decodes it with the same charset. Non-TALVAVIA accounts always write
            // "".
            String passwordStr = getPassword();
            if ("".equals(passwordStr)) {
                json.put("password", "");
            } else {
                json.put("password", Base64.encodeToString(passwordStr.getBytes(), Base64.DEFAULT));
            }

            json.put("nickname", nickName);
            json.put("avatar", avatar);
            json.put("token", token);
            json.put("last_login_time", lastLoginTime);
            json.put("remind_psw", remindPsw);
            json.put("auto_login", autoLogin);
            json.put("reg_type", regType);

            // Empty or missing head bytes are written as "", which parseFromJson turns back into
            // null. Base64.DEFAULT output can contain line breaks, and decoding with the same flag
            // accepts them.
            if (headData == null || headData.length == 0) {
                json.put("head_data", "");
            } else {
                json.put("head_data", Base64.encodeToString(headData, Base64.DEFAULT));
            }
            json.put("login_data3",getLoginData3());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Overwrites this instance from JSON and returns it. Invalid JSON returns null before any
     * field changes, but a blank uid returns null only after every field has already been
     * overwritten.
     */
    public AccountEntity parseFromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing platform_id defaults to TALVAVIA.
            this.platformId = json.optInt("platform_id", Platform.TALVAVIA.getId());
            this.platformName = json.optString("platform_name", "");

            // platformId和platformName都与Platform对应，可以通过platformId获取name
            boolean matched = false;
            // The stored name is replaced by the matched Platform's name. An unknown id falls back
            // to TALVAVIA.
            Platform[] platforms = Platform.values();
            for (Platform platform : platforms) {
                if (platform.getId() == this.platformId) {
                    matched = true;
                    this.setPlatform(platform);
                    break;
                }
            }
            if (!matched) {
                setPlatform(Platform.TALVAVIA);
            }
            this.uid = trimOrEmpty(json.optString("uid", ""));
            this.username = json.optString("username", "");

            // This runs after the platform is set, so a password in the JSON of a non-TALVAVIA
            // account is ignored. setPassword("") changes nothing, so on a reused instance an
            // older password survives a JSON password of "".
            String passwordStr = json.optString("password", "");
            if (!"".equals(passwordStr)) {
                setPassword(new String(Base64.decode(passwordStr, Base64.DEFAULT)));
            } else {
                setPassword("");
            }

            this.nickName = json.optString("nickname", "");
            this.avatar = json.optString("avatar", "");
            this.token = json.optString("token", "");
            this.lastLoginTime = json.optLong("last_login_time", 0);
            this.remindPsw = json.optBoolean("remind_psw", false);
            this.autoLogin = json.optBoolean("auto_login", false);
            this.regType = json.optInt("reg_type", 0);

            // Blank text gives null, which matches what toJsonString writes for empty bytes.
            String headData = json.optString("head_data", "");
            if (headData != null && headData.trim().length() > 0) {
                this.headData = Base64.decode(headData, Base64.DEFAULT);
            } else {
                this.headData = null;
            }
            // A missing key falls back to the empty JSON object text.
            this.loginData3 = json.optString("login_data3", "{}");
            if (this.uid == null || this.uid.trim().isEmpty()) {
                return null;
            }
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null unless the account is a QQ one; the wrapper is built from the raw loginData3
     * text. The WX and TapTap variants below follow the same rule.
     */
    public QQLoginData asQqEntity() {
        return platformId == Platform.QQ.getId()
                ? new QQLoginData(loginData3) : null;
    }

    public WXLoginData asWxEntity() {
        return platformId == Platform.WX.getId()
                ? new WXLoginData(loginData3) : null;
    }

    public TapLoginData asTapEntity() {
        return platformId == Platform.TAPTAP.getId()
                ? new TapLoginData(loginData3) : null;
    }

    @Override
    public String toString() {
        // The password shows only as "******" or "". Calling getPassword here can decrypt and
        // cache passWordStr as a side effect. headData prints as an array reference, not its
        // contents.
        return "Account{" +
                "platformId=" + platformId +
                ", platformName='" + platformName + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + username + '\'' +
                ", passWordStr='" + (getPassword().isEmpty() ? "" : "******") + '\'' +
                ", passWord=" + (passWord == null ? "null" : "byte[" + passWord.length + "]") +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", remindPsw=" + remindPsw +
                ", autoLogin=" + autoLogin +
                ", regType=" + regType +
                ", headData=" + headData +
                ", login_data3=" + loginData3 +
                '}';
    }
}
