/*
 * Holds a single coupon read from the data object through @JsonKey fields, relying entirely on the
 * base class's filling, with chained setters for building or editing it by hand.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class CouponResult extends BaseResult<CouponResult> {
    @JsonKey(name = "id")
    private int id;
    @JsonKey(name = "name")
    private String name;
    @JsonKey(name = "amount")
    private int amount;
    /**
     * Filled through optDouble and cast to float, so a missing key gives NaN rather than 0.
     */
    @JsonKey(name = "amount_can_use")
    private float amountCanUse;
    /**
     * Both validity fields are longs; a missing key gives 0.
     */
    @JsonKey(name = "validity_end")
    private long validityEnd;
    @JsonKey(name = "validity_start")
    private long validityStart;
    /**
     * String fields receive "" for a missing key, not null.
     */
    @JsonKey(name = "desc")
    private String desc;
    @JsonKey(name = "status")
    private int status;

    @Override
    protected CouponResult typed() {
        return self();
    }

    public int getId() {
        return id;
    }

    public CouponResult setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public CouponResult setName(String name) {
        this.name = name;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public CouponResult setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public float getAmountCanUse() {
        return amountCanUse;
    }

    public CouponResult setAmountCanUse(float amountCanUse) {
        this.amountCanUse = amountCanUse;
        return this;
    }

    public long getValidityEnd() {
        return validityEnd;
    }

    public CouponResult setValidityEnd(long validityEnd) {
        this.validityEnd = validityEnd;
        return this;
    }

    public long getValidityStart() {
        return validityStart;
    }

    public CouponResult setValidityStart(long validityStart) {
        this.validityStart = validityStart;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public CouponResult setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public CouponResult setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Appends this coupon's fields to the base summary of success, code, message and data.
     */
    @Override
    public String toString() {
        String superStr = super.toString();
        return superStr + " JuanResult0{" +
                "id='" + id + '\'' +
                "name='" + name + '\'' +
                ", amount=" + amount +
                ", amount_can_use=" + amountCanUse +
                ", validity_end=" + validityEnd +
                ", validity_start=" + validityStart +
                ", desc='" + desc + '\'' +
                ", status=" + status +
                '}';
    }

    protected CouponResult self() {
        return this;
    }
}
