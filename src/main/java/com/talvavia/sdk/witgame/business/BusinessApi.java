package com.talvavia.sdk.witgame.business;

import com.talvavia.sdk.witgame.business.model.AntiAddictionResponse;
import com.talvavia.sdk.witgame.business.model.CanPlayResult;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.InitResponse;
import com.talvavia.sdk.witgame.business.model.LoginResponse;
import com.talvavia.sdk.witgame.business.model.LoginDurationResponse;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.business.model.UserIdentity;

import java.util.Map;

import okhttp3.Call;

/**
 * SDK 调用的平台接口; 每个方法把参数 POST 给 AccountApi / SdkApi 中声明的接口, 结果在主线程回调。
 */
public interface BusinessApi {

    /** sdk/sdkinit */
    Call initSdk(Map<String, String> params, ResponseCallback<InitResponse> callback);

    /** role/loginRole */
    Call uploadRole(Map<String, String> params, ResponseCallback<EmptyResult> callback);

    /** user/durationreport, type 1 登录, 2 退出 */
    Call reportLoginState(Map<String, String> params, ResponseCallback<LoginDurationResponse> callback);

    /** user/canplaygame */
    Call queryCanPlay(Map<String, String> params, ResponseCallback<CanPlayResult> callback);

    /** user/getindulgestatus */
    Call queryAntiAddiction(Map<String, String> params, ResponseCallback<AntiAddictionResponse> callback);

    /** user/login */
    Call accountLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** login/taptap */
    Call tapTapLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** login/wx, 参数 token */
    Call wxLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** login/wx/app, 参数 code */
    Call wxCodeLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** login/wx/token */
    Call wxTokenLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** login/qq */
    Call qqLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback);

    /** user/forgetpwd */
    Call resetPassword(Map<String, String> params, ResponseCallback<UidResult> callback);

    /** user/register */
    Call register(Map<String, String> params, ResponseCallback<UserIdentity> callback);

    /** user/getMobileCode, type 1 注册, 2 找回密码 */
    Call sendSmsCode(Map<String, String> params, ResponseCallback<EmptyResult> callback);

    /** pay/queryOrder */
    Call queryOrder(Map<String, String> params, ResponseCallback<QueryOrderResult> callback);

    /** user/usercertify: 查询实名状态 */
    Call getCertification(Map<String, String> params, ResponseCallback<CertificationResult> callback);

    /** user/updateusercertify: 提交实名信息 */
    Call certify(Map<String, String> params, ResponseCallback<EmptyResult> callback);

    /** user/canrecharge */
    Call checkPayLimit(Map<String, String> params, ResponseCallback<EmptyResult> callback);

    /** webview/user/orderCoupon */
    Call getCoupon(Map<String, String> params, ResponseCallback<CouponResult> callback);

    /** webview/user/orderCouponList */
    Call getCouponList(Map<String, String> params, ResponseCallback<CouponListResult> callback);

    /** user/setUcOaid */
    Call uploadOaid(Map<String, String> params, ResponseCallback<EmptyResult> callback);

    /** webview/user/orderAvailableCouponList */
    Call getAvailableCouponList(Map<String, String> params, ResponseCallback<AvailableCouponListResult> callback);
}
