/*
 * Declares the platform requests that login, registration, password, pay, real-name and coupon
 * screens send through a presenter: third-party logins, account login and registration, SMS codes,
 * password reset, certification, coupons, pay limit and order query. PayProcess and OneRegLayout
 * get it from LoginPresenter after registering themselves as its view.
 */
package com.talvavia.sdk.witgame.manager;

import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;

/**
 * The platform requests of the login, registration, password, pay, real-name and coupon screens,
 * sent by LoginPresenter.
 */
public interface ILoginPresenter {

    void tapTapLogin(TapLoginData data);

    void wxCodeLogin(WXLoginData data);

    void qqLogin(QQLoginData data);

    void getCoupon(float amount);

    void checkPayLimit(float fee);

    void getCouponList(int status, float amount);

    void accountRegister(String account, String pwd);

    void sendResetSmsCode(String phone, String code, int intentType);

    void resetPassword(String phone, String code, String pwd);

    void accountLogin(String username, String pwd, boolean saveUserInfo, boolean autoLogin);

    void getCertification(String userId, boolean showLoading);

    /**
     * PayProcess calls this with the game's order id (cpOrder) and takes the answer in its
     * onQueryOrderResult.
     */
    void queryOrder(String cpOrder);

    void getCertification(String userId);

    void wxLogin(WXLoginData data);

    void sendRegSmsCode(String phone, String code, int intentType);

    void phoneRegister(String phone, String pwd, String code);

    void wxTokenLogin(WXLoginData data);

    void certify(String userId, String realName, String idCard);
}
