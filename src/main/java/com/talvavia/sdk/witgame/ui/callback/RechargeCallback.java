/*
 * Receives a can-play check result and an empty-bodied recharge result, plus ProgressHost's
 * loading display.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.CanPlayResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;

public interface RechargeCallback extends ProgressHost {
    void onCanPlayResult(CanPlayResult result);

    void onRechargeResult(EmptyResult result);
}
