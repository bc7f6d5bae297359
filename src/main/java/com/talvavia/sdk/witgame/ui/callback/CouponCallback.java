/*
 * Receives a single coupon result and a coupon list result; loading display comes from
 * ProgressHost.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;

public interface CouponCallback extends ProgressHost {

    void onCouponResult(CouponResult result);

    void onCouponListResult(CouponListResult result);
}
