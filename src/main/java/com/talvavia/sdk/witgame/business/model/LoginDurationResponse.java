/*
 * Carries login_duration as a long filled through BaseResult, 0 when never set; toString appends
 * it to the base text under the label LogoutResult0, and typed() returns this through self().
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class LoginDurationResponse extends BaseResult<LoginDurationResponse> {
    @JsonKey(name = "login_duration")
    private long loginDuration;

    @Override
    protected LoginDurationResponse typed() {
        return self();
    }

    @Override
    public String toString() {
        String superStr = super.toString();
        return superStr + " LogoutResult0{" +
                "duration=" + loginDuration +
                '}';
    }

    public long getLoginDuration() {
        return loginDuration;
    }

    protected LoginDurationResponse self() {
        return this;
    }
}
