/*
 * Result of the anti-addiction status query; its data key indulge_status is read into one int.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

/**
 * 防沉迷状态: 1 表示受防沉迷限制, 须先完成实名认证; 其他值不受限。
 */
public class AntiAddictionResponse extends BaseResult<AntiAddictionResponse> {
    @JsonKey(name = "indulge_status")
    private int indulgeStatus;

    @Override
    protected AntiAddictionResponse typed() {
        return this;
    }

    /**
     * Both checks test the same value, so they always agree.
     */
    public boolean isLimited() {
        return indulgeStatus == 1;
    }

    public boolean needsIdentityCheck() {
        return indulgeStatus == 1;
    }
}
