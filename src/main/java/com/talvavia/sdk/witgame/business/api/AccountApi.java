/*
 * Declares the account, login, order, certification, play-time and coupon calls as annotated
 * interface methods. Each method has an @Endpoint path, a map marked @HeaderMap and a
 * ResponseCallback whose type argument names the BaseResult model the reply is expected in. Each
 * returns an OkHttp Call, which the caller can keep to cancel or inspect the request. Several
 * paths are bound more than once, so the same server route can be read into different models
 * depending on the method chosen.
 */
package com.talvavia.sdk.witgame.business.api;

import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.annotation.Endpoint;
import com.talvavia.sdk.witgame.business.annotation.HeaderMap;
import com.talvavia.sdk.witgame.business.model.CanPlayResult;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.LoginResponse;
import com.talvavia.sdk.witgame.business.model.LoginDurationResponse;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.business.model.UserCredentials;
import com.talvavia.sdk.witgame.business.model.UserIdentity;

import java.util.Map;

import okhttp3.Call;

/**
 * 账号、登录、订单及优惠券等接口定义。
 */
public interface AccountApi {

    /**
     * Shares the user/register path with registerForCredentials; the only difference is the result
     * model, UserIdentity here.
     */
    @Endpoint(value = "user/register")
    Call registerUser(@HeaderMap Map<String, String> headers, ResponseCallback<UserIdentity> callback);

    /**
     * This and the five login methods below all expect a LoginResponse, so each login channel is
     * read into the same model.
     */
    @Endpoint(value = "user/login")
    Call loginUser(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    @Endpoint(value = "login/wx")
    Call loginWechat(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    @Endpoint(value = "login/taptap")
    Call loginTapTap(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    @Endpoint(value = "login/wx/app")
    Call loginWechatApp(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    @Endpoint(value = "login/wx/token")
    Call loginWechatToken(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    @Endpoint(value = "login/qq")
    Call loginQq(@HeaderMap Map<String, String> headers, ResponseCallback<LoginResponse> callback);

    /**
     * Same path as registerUser, but the reply is read as UserCredentials instead of UserIdentity.
     */
    @Endpoint(value = "user/register")
    Call registerForCredentials(@HeaderMap Map<String, String> headers, ResponseCallback<UserCredentials> callback);

    /**
     * EmptyResult skips the data field, so only the success flag, code and msg of the reply
     * matter.
     */
    @Endpoint(value = "user/getMobileCode")
    Call getMobileCode(@HeaderMap Map<String, String> headers, ResponseCallback<EmptyResult> callback);

    /**
     * UidResult takes the "id" key of the reply's data object as a String uid.
     */
    @Endpoint(value = "user/forgetpwd")
    Call forgetPassword(@HeaderMap Map<String, String> headers, ResponseCallback<UidResult> callback);

    /**
     * Reply is an EmptyResult, so the caller sees only whether the server code was 1.
     */
    @Endpoint(value = "role/loginRole")
    Call loginRole(@HeaderMap Map<String, String> headers, ResponseCallback<EmptyResult> callback);

    @Endpoint(value = "pay/queryOrder")
    Call queryOrder(@HeaderMap Map<String, String> headers, ResponseCallback<QueryOrderResult> callback);

    /**
     * CertificationResult reads the "certification" integer from data into identityCode, which is
     * 0 when the key is absent.
     */
    @Endpoint(value = "user/usercertify")
    Call userCertify(@HeaderMap Map<String, String> headers, ResponseCallback<CertificationResult> callback);

    @Endpoint(value = "user/updateusercertify")
    Call updateUserCertify(@HeaderMap Map<String, String> headers, ResponseCallback<EmptyResult> callback);

    @Endpoint(value = "user/durationreport")
    Call reportDuration(@HeaderMap Map<String, String> headers, ResponseCallback<LoginDurationResponse> callback);

    @Endpoint(value = "user/canplaygame")
    Call canPlayGame(@HeaderMap Map<String, String> headers, ResponseCallback<CanPlayResult> callback);

    /**
     * With an EmptyResult the answer is carried only by the success flag and message, since data
     * is not parsed.
     */
    @Endpoint(value = "user/canrecharge")
    Call canRecharge(@HeaderMap Map<String, String> headers, ResponseCallback<EmptyResult> callback);

    /**
     * CouponResult fills its id, amount, validity and status fields from a single data object.
     */
    @Endpoint(value = "webview/user/orderCoupon")
    Call orderCoupon(@HeaderMap Map<String, String> headers, ResponseCallback<CouponResult> callback);

    /**
     * CouponListResult requires data to be a JSON array; any other shape marks the result failed.
     */
    @Endpoint(value = "webview/user/orderCouponList")
    Call orderCouponList(@HeaderMap Map<String, String> headers, ResponseCallback<CouponListResult> callback);

    /**
     * The reply is read with a list model that is not shown here.
     */
    @Endpoint(value = "webview/user/orderAvailableCouponList")
    Call orderAvailableCouponList(@HeaderMap Map<String, String> headers, ResponseCallback<AvailableCouponListResult> callback);
}
