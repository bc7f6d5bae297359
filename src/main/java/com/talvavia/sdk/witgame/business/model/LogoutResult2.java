package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class LogoutResult2 extends BaseResult<LogoutResult2> {
    @JsonKey(name = "login_duration")
    private long loginDuration;

    @Override
    protected LogoutResult2 typed() {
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

    protected LogoutResult2 self() {
        return this;
    }
}
