/*
 * Reads the data key "id" into a String uid through the base class's @JsonKey filling; a missing
 * key gives "".
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class UidResult extends BaseResult<UidResult> {
    @JsonKey(name = "id")
    private String uid;

    @Override
    protected UidResult typed() {
        return self();
    }

    public String getUid() {
        return uid;
    }

    public UidResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Prints only the uid and omits the success flag, code and message of the base class.
     */
    @Override
    public String toString() {
        return "{uid='" + uid + '\'' + '}';
    }

    protected UidResult self() {
        return this;
    }
}
