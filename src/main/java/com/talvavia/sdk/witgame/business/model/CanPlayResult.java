/*
 * Holds the play_status code filled through BaseResult; it starts at 1, so a result left unfilled
 * allows play.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

/**
 * 是否可以继续游戏: 1 可以, 0 不可以(提示后退出游戏), 2 需查询防沉迷状态。
 */
public class CanPlayResult extends BaseResult<CanPlayResult> {
    @JsonKey(name = "play_status")
    private int playStatus = 1;

    @Override
    protected CanPlayResult typed() {
        return this;
    }

    public int getPlayStatus() {
        return playStatus;
    }
}
