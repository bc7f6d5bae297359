/*
 * Turns the SDK's user-facing requests into parameter maps, sends them through the inherited
 * `business` object, and routes each asynchronous response back to a UI callback. The requests
 * cover logins with an own account, TapTap, WeChat or QQ, plus registration, SMS codes, password
 * reset, order query, real-name certification, pay-limit checks and coupons. Six callback fields,
 * one per screen area, are filled by chainable setters and used without null checks, so the
 * matching setter must run before any request for that area. Every login marks the shared SDK
 * login result as in progress and then ends in completeLogin. On success, completeLogin saves the
 * account to `dataStore`, fires login and registration events, and uploads device identifiers. It
 * then publishes the result to the SDK singleton and the login callback.
 */
package com.talvavia.sdk.witgame.manager;

import android.content.Context;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.LoginResponse;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.business.model.UserIdentity;
import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.ui.callback.CertificationCallback;
import com.talvavia.sdk.witgame.ui.callback.CouponCallback;
import com.talvavia.sdk.witgame.ui.callback.LoginCallback;
import com.talvavia.sdk.witgame.ui.callback.OrderQueryCallback;
import com.talvavia.sdk.witgame.ui.callback.RegisterCallback;
import com.talvavia.sdk.witgame.ui.callback.ResetPasswordCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BaseManager implements ILoginPresenter {
    public static final int REQUEST_CODE = 10000;

    /**
     * Receives the loading message and the final LoginResult for every login method, including
     * each third-party variant.
     */
    private LoginCallback loginView;

    /**
     * Used by both resetPassword and sendResetSmsCode, so one reset screen sees the SMS step and
     * the reset step.
     */
    private ResetPasswordCallback resetPwdView;

    /**
     * Used by both register methods and by sendRegSmsCode.
     */
    private RegisterCallback regView;

    /**
     * Only queryOrder reports to this callback.
     */
    private OrderQueryCallback payView;

    /**
     * Receives results for getCoupon and getCouponList.
     */
    private CouponCallback moneyView;

    /**
     * Serves certification lookups, certify and checkPayLimit, so the pay-limit result arrives on
     * the certification callback.
     */
    private CertificationCallback userView;

    public LoginPresenter(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so setup can chain, e.g. new
     * LoginPresenter(ctx).setLoginView(a).setRegView(b), before any request is made.
     */
    public LoginPresenter setLoginView(LoginCallback loginView) {
        this.loginView = loginView;
        return this;
    }

    public LoginPresenter setResetPwdView(ResetPasswordCallback resetPwdView) {
        this.resetPwdView = resetPwdView;
        return this;
    }

    public LoginPresenter setRegView(RegisterCallback regView) {
        this.regView = regView;
        return this;
    }

    public LoginPresenter setPayView(OrderQueryCallback payView) {
        this.payView = payView;
        return this;
    }

    public LoginPresenter setMoneyView(CouponCallback moneyView) {
        this.moneyView = moneyView;
        return this;
    }

    public LoginPresenter setUserView(CertificationCallback userView) {
        this.userView = userView;
        return this;
    }

    @Override
    public void accountLogin(String username, String pwd, boolean saveUserInfo, boolean autoLogin) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        // Marks the shared login result as in flight before the network call; completeLogin later
        // replaces that whole object rather than updating this status.
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        Map<String, String> params = new HashMap<>();
        // A null becomes an empty string and surrounding spaces are dropped, so " bob " is sent as
        // "bob" and null is sent as "".
        params.put("username", username == null ? "" : username.trim());
        params.put("pwd", pwd == null ? "" : pwd.trim());
        business.accountLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // Passes the password in the same trimmed form as the request, because
                // completeLogin stores it only for this platform. The caller's save and auto-login
                // flags go through here, while every third-party path hard-codes both to true.
                completeLogin(loginResponse, Platform.TALVAVIA, pwd == null ? "" : pwd.trim(), saveUserInfo, autoLogin, null, null, null);
            }
        });
    }

    @Override
    public void tapTapLogin(TapLoginData tapData) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        Map<String, String> params = new HashMap<>();
        // The TapTap fields are copied as the getters return them; a null getter value goes into
        // the HashMap as a null value rather than being replaced.
        params.put("token", tapData.getAccessToken());
        params.put("nick_name", tapData.getNickName());
        params.put("avatar", tapData.getAvatar());
        params.put("open_id", tapData.getOpenId());
        params.put("union_id", tapData.getUnionid());
        params.put("kid", tapData.getKid());
        params.put("token_type", tapData.getTokenType());
        params.put("mac_key", tapData.getMacKey());
        params.put("mac_algorithm", tapData.getMacAlgorithm());
        business.tapTapLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // Passes tapData so completeLogin can save its JSON as the account's stored login
                // data.
                completeLogin(loginResponse, Platform.TAPTAP, "", true, true, tapData, null, null);
            }
        });
    }

    @Override
    public void wxLogin(WXLoginData wxData) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        Map<String, String> params = new HashMap<>();
        // Sends an access token the caller already holds; wxTokenLogin builds the same map but
        // calls a different business endpoint.
        params.put("token", wxData.getAccessToken());
        business.wxLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                completeLogin(loginResponse, Platform.WX, "", true, true, null, wxData, null);
            }
        });
    }

    @Override
    public void wxCodeLogin(WXLoginData wxData) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        Map<String, String> params = new HashMap<>();
        // Sends only the WeChat authorization code, and the token comes back in the response.
        params.put("code", wxData.getCode());
        business.wxCodeLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // Writes the server-issued WeChat token into wxData before it is stored, so the
                // saved JSON holds that token on success and an empty string on failure.
                wxData.setAccessToken(loginResponse.isSuccess() ? loginResponse.getWxToken() : "");
                completeLogin(loginResponse, Platform.WX, "", true, true, null, wxData, null);
            }
        });
    }

    @Override
    public void wxTokenLogin(WXLoginData wxData) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        Map<String, String> params = new HashMap<>();
        params.put("token", wxData.getAccessToken());
        business.wxTokenLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                completeLogin(loginResponse, Platform.WX, "", true, true, null, wxData, null);
            }
        });
    }

    @Override
    public void qqLogin(QQLoginData qqData) {
        loginView.showLoading(getResourceString("shunbsdk_witgame_msg_logining"));
        ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
        final Map<String, String> params = new HashMap<>();
        // These keys use camelCase, unlike the snake_case keys the other requests send.
        params.put("qqAppId", qqData.getAppId());
        params.put("openId", qqData.getOpenId());
        params.put("accessToken", qqData.getAccessToken());
        business.qqLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                completeLogin(loginResponse, Platform.QQ, "", true, true, null, null, qqData);
            }
        });
    }

    @Override
    public void resetPassword(String phone, String code, String pwd) {
        // The result is forwarded as is after hiding the loading state, and the callback decides
        // whether it succeeded.
        resetPwdView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("newpwd", pwd);
        business.resetPassword(params, new ResponseCallback<UidResult>() {
            @Override
            public void onResponse(UidResult uidResult) {
                resetPwdView.hideLoading();
                resetPwdView.onResetResult(uidResult);
            }
        });
    }

    @Override
    public void accountRegister(String account, String pwd) {
        regView.showLoading(getResourceString("shunbsdk_witgame_msg_reging"));
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", pwd);
        // reg_type "1" marks an account registration, which sends empty email and code values.
        params.put("reg_type", "1");
        params.put("email", "");
        params.put("code", "");
        business.register(params, new ResponseCallback<UserIdentity>() {
            @Override
            public void onResponse(UserIdentity userIdentity) {
                regView.hideLoading();
                // Registration is reported to the OAID plugin with its outcome, whether it
                // succeeded or failed.
                ShunbgnSdkImp.getInstance().getOaidPlugin().reportRegister(Platform.TALVAVIA.getName(), userIdentity.isSuccess());
                if (userIdentity.isSuccess()) {
                    ShunbgnSdkImp.getInstance().onRegisterEvent(userIdentity.getUserId(), Platform.TALVAVIA.getName());
                    // Registration result codes differ by path: 0 here for accounts, 1 for phone,
                    // and 2 and 3 for new WeChat and QQ users in completeLogin.
                    ShunbgnSdkImp.getInstance().notifyRegResult(0);
                    regView.onRegisterResult(userIdentity);
                } else {
                    // On failure only a toast is shown, and regView.onRegisterResult is not
                    // called, so the callback hears only about successes.
                    showToast(userIdentity.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void phoneRegister(String phone, String pwd, String code) {
        regView.showLoading(getResourceString("shunbsdk_witgame_msg_reging"));
        Map<String, String> params = new HashMap<>();
        // The phone number doubles as the username, and reg_type "2" pairs it with the SMS code.
        params.put("username", phone);
        params.put("pwd", pwd);
        params.put("reg_type", "2");
        params.put("email", "");
        params.put("code", code);
        business.register(params, new ResponseCallback<UserIdentity>() {
            @Override
            public void onResponse(UserIdentity userIdentity) {
                regView.hideLoading();
                ShunbgnSdkImp.getInstance().getOaidPlugin().reportRegister(Platform.TALVAVIA.getName(), userIdentity.isSuccess());
                if (userIdentity.isSuccess()) {
                    ShunbgnSdkImp.getInstance().onRegisterEvent(userIdentity.getUserId(), Platform.TALVAVIA.getName());
                    ShunbgnSdkImp.getInstance().notifyRegResult(1);
                    regView.onRegisterResult(userIdentity);
                } else {
                    showToast(userIdentity.getErrorMsg());
                }
            }
        });
    }

    /**
     * This and sendRegSmsCode send identical requests and differ only in which callback gets the
     * result. intentType is sent as its decimal string, e.g. 2 becomes "2".
     */
    @Override
    public void sendResetSmsCode(String phone, String code, int intentType) {
        resetPwdView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("type", String.valueOf(intentType));
        business.sendSmsCode(params, new ResponseCallback<EmptyResult>() {
            @Override
            public void onResponse(EmptyResult emptyResult) {
                resetPwdView.hideLoading();
                resetPwdView.onSmsCodeResult(emptyResult);
            }
        });
    }

    @Override
    public void sendRegSmsCode(String phone, String code, int intentType) {
        regView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("type", String.valueOf(intentType));
        business.sendSmsCode(params, new ResponseCallback<EmptyResult>() {
            @Override
            public void onResponse(EmptyResult emptyResult) {
                regView.hideLoading();
                regView.onSmsCodeResult(emptyResult);
            }
        });
    }

    @Override
    public void queryOrder(String cpOrder) {
        // Shows loading, sends only the caller's order id, then hides loading and forwards the raw
        // result.
        payView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("cp_order", cpOrder);
        business.queryOrder(params, new ResponseCallback<QueryOrderResult>() {
            @Override
            public void onResponse(QueryOrderResult queryOrderResult) {
                payView.hideLoading();
                payView.onQueryOrderResult(queryOrderResult);
            }
        });
    }

    @Override
    public void getCertification(String userId) {
        userView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        business.getCertification(params, new ResponseCallback<CertificationResult>() {
            @Override
            public void onResponse(CertificationResult certificationResult) {
                userView.hideLoading();
                userView.onUserInfoResult(certificationResult);
            }
        });
    }

    /**
     * With showLoading false no loading message is shown, yet hideLoading is still called when the
     * response arrives.
     */
    @Override
    public void getCertification(String userId, boolean showLoading) {
        if (showLoading) {
            userView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        business.getCertification(params, new ResponseCallback<CertificationResult>() {
            @Override
            public void onResponse(CertificationResult certificationResult) {
                userView.hideLoading();
                userView.onUserInfoResult(certificationResult);
            }
        });
    }

    @Override
    public void certify(String userId, String realName, String idCard) {
        // Sends the name and ID number as given, with no trimming or checks on this side.
        userView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("real_name", realName);
        params.put("id_card", idCard);
        business.certify(params, new ResponseCallback<EmptyResult>() {
            @Override
            public void onResponse(EmptyResult emptyResult) {
                userView.hideLoading();
                userView.onSubmitResult(emptyResult);
            }
        });
    }

    @Override
    public void checkPayLimit(float fee) {
        userView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        // The float is concatenated into a string, so 6f is sent as "6.0" and 0.1f as "0.1".
        params.put("fee", "" + fee);
        business.checkPayLimit(params, new ResponseCallback<EmptyResult>() {
            @Override
            public void onResponse(EmptyResult emptyResult) {
                userView.hideLoading();
                userView.onPayCheckResult(emptyResult);
            }
        });
    }

    @Override
    public void getCoupon(float amount) {
        moneyView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        // The amount is formatted the same way as the fee in checkPayLimit, e.g. 30f becomes
        // "30.0".
        params.put("amount", "" + amount);
        business.getCoupon(params, new ResponseCallback<CouponResult>() {
            @Override
            public void onResponse(CouponResult couponResult) {
                moneyView.hideLoading();
                moneyView.onCouponResult(couponResult);
            }
        });
    }

    @Override
    public void getCouponList(final int status, float amount) {
        moneyView.showLoading(getResourceString("shunbsdk_witgame_msg_processing"));
        Map<String, String> params = new HashMap<>();
        params.put("status", "" + status);
        params.put("amount", "" + amount);
        business.getCouponList(params, new ResponseCallback<CouponListResult>() {
            @Override
            public void onResponse(CouponListResult couponListResult) {
                // Stores the requested status in the result's page field before forwarding, so the
                // callback can read back which status list this response answers.
                couponListResult.setPage(status);
                moneyView.hideLoading();
                moneyView.onCouponListResult(couponListResult);
            }
        });
    }

    /**
     * Shared end point for every login. It builds a LoginResult from the response and, on success,
     * persists the account and reports events. It always publishes the result and notifies
     * loginView, for failures too. The password is stored only for TALVAVIA, and the third-party
     * data objects are used only for their own platform.
     */
    private void completeLogin(
            LoginResponse loginResponse,
            Platform platform,
            String password,
            boolean saveUserInfo,
            boolean autoLogin,
            TapLoginData tapData,
            WXLoginData wxData,
            QQLoginData qqData) {
        LoginResult result = new LoginResult();
        // Success is taken only from loginResponse.isSuccess(); the code and error message are
        // copied either way so the callback can show them.
        result.setStatus(loginResponse.isSuccess() ? LoginResult.Status.SECCUSS : LoginResult.Status.FAIL);
        result.setCode(loginResponse.getCode());
        result.setErrorMsg(loginResponse.getErrorMsg());
        result.setUid(loginResponse.getUserId());
        result.setUserName(loginResponse.getUsername());
        result.setNickName(loginResponse.getNickname());
        result.setAvatar(loginResponse.getAvatar());
        result.setToken(loginResponse.getToken());
        result.setPlatform(platform);
        result.setChannelUid(loginResponse.getChannelUid());
        result.setChannelId(loginResponse.getChannelId());
        result.setFloatWindowMsg(loginResponse.getFloatWindowMsg());
        result.setFirstLogin(loginResponse.isFirstLogin());
        if (result.isSeccuss()) {
            // only own accounts keep their password; third-party accounts get type 9999
            AccountEntity accountEntity = new AccountEntity();
            accountEntity.setUid(loginResponse.getUserId())
                    .setUsername(loginResponse.getUsername())
                    .setPassword(platform == Platform.TALVAVIA ? password : "")
                    .setNickname(loginResponse.getNickname())
                    .setAvatar(loginResponse.getAvatar())
                    .setToken(loginResponse.getToken())
                    .setRemindPsw(saveUserInfo)
                    .setAutoLogin(autoLogin)
                    .setLastLoginTime(System.currentTimeMillis())
                    .setPlatform(platform)
                    .setRegType(platform == Platform.TALVAVIA ? loginResponse.getRegType() : 9999);
            // Defaults the stored login data to an empty JSON object. A platform whose data object
            // is null keeps this default, e.g. a QQ login with a null qqData stores "{}".
            String loginData = "{}";
            accountEntity.setLoginData3(loginData);
            if (platform == Platform.QQ) {
                accountEntity.setLoginData3(qqData != null ? qqData.toJson() : loginData);
            } else if (platform == Platform.WX) {
                accountEntity.setLoginData3(wxData != null ? wxData.toJson() : loginData);
            } else if (platform == Platform.TAPTAP) {
                accountEntity.setLoginData3(tapData != null ? tapData.toJson() : loginData);
            } else {
                accountEntity.setLoginData3("{}");
            }
            // The account is saved before any event is fired, so listeners for the login event run
            // after the account exists in the store.
            dataStore.insert(accountEntity);
            // The login event fires before any registration event for the same login.
            ShunbgnSdkImp.getInstance().onLoginEvent(loginResponse.getUserId(), platform.getName());
            // a third-party login that created a new account also counts as a registration
            if (loginResponse.isNewBird()) {
                // Only WX and QQ are handled here; a new-user flag on a TAPTAP or TALVAVIA login
                // triggers no registration event.
                if (platform == Platform.WX) {
                    ShunbgnSdkImp.getInstance().notifyRegResult(2);
                    ShunbgnSdkImp.getInstance().getOaidPlugin().reportRegister(Platform.WX.getName(), true);
                    ShunbgnSdkImp.getInstance().onRegisterEvent(loginResponse.getUserId(), platform.getName());
                } else if (platform == Platform.QQ) {
                    ShunbgnSdkImp.getInstance().notifyRegResult(3);
                    ShunbgnSdkImp.getInstance().getOaidPlugin().reportRegister(Platform.QQ.getName(), true);
                    ShunbgnSdkImp.getInstance().onRegisterEvent(loginResponse.getUserId(), platform.getName());
                }
            }
            // Reports the login to the OAID plugin, then sends the user id with the SDK's OAID and
            // IMEI to the server.
            ShunbgnSdkImp.getInstance().getOaidPlugin().reportLogin(loginResponse.getUserId());
            Map<String, String> oaidParams = new HashMap<>();
            oaidParams.put("userid", loginResponse.getUserId());
            oaidParams.put("oaid", ShunbgnSdkImp.getInstance().getOaid());
            oaidParams.put("imei", ShunbgnSdkImp.getInstance().getImei());
            // This upload's response is only logged, and the login result below is published
            // without waiting for it.
            business.uploadOaid(oaidParams, new ResponseCallback<EmptyResult>() {
                @Override
                public void onResponse(EmptyResult emptyResult) {
                    LogHelper.e("", "uploadOaId " + emptyResult.toString());
                }
            });
        }
        // Replaces the shared login result, whose status was set to in-progress at the start, with
        // the finished result, whether it succeeded or failed.
        ShunbgnSdkImp.getInstance().setLoginResult(result);
        // The callback receives itself as the first argument along with the result.
        loginView.onLoginResult(loginView, result);
    }
}
