/*
 * Reads one integer, under the data key "certification", through the base class's @JsonKey filling
 * and exposes it as identityCode.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class CertificationResult extends BaseResult<CertificationResult> {
    /**
     * A missing key sets this to 0 through optInt.
     */
    @JsonKey(name = "certification")
    private int identityCode = 0;

    @Override
    protected CertificationResult typed() {
        return self();
    }

    public int getIdentityCode() {
        return identityCode;
    }

    public CertificationResult setIdentityCode(int identityCode) {
        this.identityCode = identityCode;
        return this;
    }

    @Override
    public String toString() {
        String superStr = super.toString();
        return superStr + " {identityCode='" + this.identityCode + "'}";
    }

    protected CertificationResult self() {
        return this;
    }
}
