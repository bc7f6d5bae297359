/*
 * Bundles the fields of a payment request so they can be passed between Android components as a
 * Parcelable, or turned into a string map by toMap. writeToParcel and the private Parcel
 * constructor must write and read the same fields in the same order and types, eleven strings with
 * two ints placed among them, because a Parcel is read by position. CREATOR is the static hook
 * Android uses to rebuild instances. Setters return this for chaining, and fee is stored as text
 * with two decimals.
 */
package com.talvavia.sdk.witgame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PayParams implements Parcelable {

    private String token;
    private String model;
    private String cpId;
    private String gameId;
    private String cpOrder;//外部订单
    private String goodsName;//商品名称
    private String fee = "0.00";//金额
    /**
     * This is an int, so it is parcelled with writeInt and sent by toMap as its decimal string.
     */
    private int timestamp;//时间戳
    private String ext;
    private String sign;
    private String roleId;
    private String serverId;
    private int juanId;


    public PayParams() {

    }


    /**
     * The reads mirror writeToParcel one for one. A new field must be added at the same position
     * in both methods, or every later value is read into the wrong field.
     */
    private PayParams(Parcel src) {

        token = src.readString();
        model = src.readString();
        cpId = src.readString();
        gameId = src.readString();
        cpOrder = src.readString();
        goodsName = src.readString();
        // fee comes back as the already formatted string and is not passed through setFee again.
        fee = src.readString();
        timestamp = src.readInt();
        ext = src.readString();
        sign = src.readString();
        roleId = src.readString();
        serverId = src.readString();
        juanId = src.readInt();


    }

    public int getJuanId() {
        return juanId;
    }

    public PayParams setJuanId(int juanId) {
        this.juanId = juanId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PayParams setToken(String token) {
        this.token = token;
        return this;
    }

    public String getModel() {
        return model;
    }

    public PayParams setModel(String model) {
        this.model = model;
        return this;
    }

    public String getCpId() {
        return cpId;
    }

    public PayParams setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public PayParams setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public PayParams setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
        return this;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public PayParams setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public String getFee() {
        return fee;
    }

    /**
     * A negative amount is clamped to 0, then formatted with Locale.US so the decimal separator is
     * always '.' whatever the device locale: 6.5f gives "6.50" and -3f gives "0.00". NaN passes
     * the check, because comparisons with NaN are false, and is formatted as "NaN".
     */
    public PayParams setFee(float fee) {
        if (fee < 0f) fee = 0f;
        this.fee = String.format(Locale.US, "%.2f", fee);
        return this;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public PayParams setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public PayParams setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public PayParams setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public PayParams setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PayParams setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * Android looks up this static field by name to unparcel; createFromParcel delegates to the
     * private constructor.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }

        @Override
        public PayParams createFromParcel(Parcel source) {
            return new PayParams(source);
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(model);
        dest.writeString(cpId);
        dest.writeString(gameId);
        dest.writeString(cpOrder);
        dest.writeString(goodsName);
        dest.writeString(fee);
        dest.writeInt(timestamp);
        dest.writeString(ext);
        dest.writeString(sign);
        dest.writeString(roleId);
        dest.writeString(serverId);
        // juanId is written last, matching the last read in the Parcel constructor.
        dest.writeInt(juanId);

    }

    @Override
    public String toString() {
        // juanId is not included in this text.
        return "PayParams{" +
                "token='" + token + '\'' +
                ", model='" + model + '\'' +
                ", cpId='" + cpId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", fee=" + fee +
                ", timestamp=" + timestamp +
                ", ext='" + ext + '\'' +
                ", sign='" + sign + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }

    public Map<String, String> toMap() {
        // Keys differ from the field names, for example cpId becomes "cpid" and roleId becomes
        // "cp_role_id". juanId is not included, and unset fields are stored as null values, which
        // HashMap accepts.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", getToken());
        map.put("model", getModel());
        map.put("cpid", getCpId());
        map.put("gameid", getGameId());
        map.put("cporder", getCpOrder());
        map.put("goodsname", getGoodsName());
        map.put("fee", getFee());
        // A timestamp that was never set is sent as "0".
        map.put("timestamp", String.valueOf(getTimestamp()));
        map.put("ext", getExt());
        map.put("sign", getSign());
        map.put("cp_role_id", getRoleId());
        map.put("cp_server_id", getServerId());
        return map;
    }

}
