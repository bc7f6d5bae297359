/*
 * Groups the callback types the SDK reports through, one nested interface per event, each with a
 * single method so a lambda can serve as the listener.
 */
package com.talvavia.sdk.witgame;

import com.talvavia.sdk.witgame.entity.ExitResult;
import com.talvavia.sdk.witgame.entity.InitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.LogoutResult;
import com.talvavia.sdk.witgame.entity.NormalResult;
import com.talvavia.sdk.witgame.entity.PayResult;

public interface ShunbgnSdkListener {

    /**
     * 初始化监听
     */
    interface InitListener {
        void onInitCallBack(InitResult result);
    }

    /**
     * 登录监听
     */
    interface LoginListener {
        void onLoginCallBack(LoginResult result);
    }

    /**
     * 注册监听
     */
    interface RegListener {
        /**
         * Unlike the other callbacks, registration reports a bare int rather than a result object.
         */
        void onRegCallBack(int result);
    }

    /**
     * 支付监听
     */
    interface PayListener {
        void onPayCallBack(PayResult result);
    }

    /**
     * 通用报文监听
     */
    interface NormalListener {
        /**
         * Used by uploadRole, the one reporting call in the facade that takes no Activity.
         */
        void onCallBack(NormalResult result);
    }

    /**
     * 退出登录监听
     */
    interface LogoutListener {
        void onLogoutCallBack(LogoutResult result);
    }

    /**
     * 退出监听
     */
    interface ExitListener{
        void onExitCallBack(ExitResult result);
    }
}
