/*
 * Runs the SDK's login dialog as one full-screen activity. Its child layouts are account login,
 * login history, one-tap and phone registration, password recovery, the exit prompt and the coupon
 * page. showOnly swaps the top-level pages, while the two tabs toggle between the login form and
 * the registration forms. onCreate wires each child layout's callback, so every outcome ends in
 * the shared login result held by ShunbgnSdkImp, which notifyLoginAndClose or exitWithResult then
 * reports. Receivers for WeChat codes, TapTap events and incoming SMS are registered in onCreate
 * and unregistered in onDestroy, and intent extras choose the first page.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.WxTokenRequester;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.entity.ExitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.ui.callback.LoginCallback;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;
import com.talvavia.sdk.witgame.ui.widget.ExitLayout;
import com.talvavia.sdk.witgame.ui.widget.FindPswLayout;
import com.talvavia.sdk.witgame.ui.widget.GetJuanLayout;
import com.talvavia.sdk.witgame.ui.widget.LoginHistoryLayout;
import com.talvavia.sdk.witgame.ui.widget.LoginLayout;
import com.talvavia.sdk.witgame.ui.widget.OneRegLayout;
import com.talvavia.sdk.witgame.ui.widget.PhoneRegLayout;
import com.talvavia.sdk.witgame.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * onCreate reads the ResInject fields below only after calling super.onCreate, so new listener
 * wiring that uses them must stay after that call.
 */
@LayoutInject(value = "shunbsdk_witgame_activity_user_login")
public class LoginActivity extends BaseActivity {

    private final String tag = LoginActivity.class.getSimpleName() + "_";

    /**
     * Default page of showOnly and the view whose width updateRootWidth ties to the screen's short
     * side.
     */
    @ResInject(name = "shunbsdk_witgame_user_index_root", type = ResInjectType.VIEW)
    private View mainPage;

    /**
     * Tab labels: the selected tab is coloured #fa6a43 and the other #333333, and each click
     * handler sets both colours.
     */
    @ResInject(name = "shunbsdk_witgame_user_login_index_tview_tab_login", type = ResInjectType.VIEW)
    private TextView loginTab;

    @ResInject(name = "shunbsdk_witgame_user_login_index_tview_tab_reg", type = ResInjectType.VIEW)
    private TextView regTab;

    /**
     * Underline under the tabs; its left margin, not its translation, is animated to sit under the
     * selected tab.
     */
    @ResInject(name = "shunbsdk_witgame_user_login_index_iview_tab_line", type = ResInjectType.VIEW)
    private ImageView tabLine;

    /**
     * Account login form; it also runs the QQ, WeChat and TapTap logins started from history,
     * registration, reset and broadcasts, and reports each result through its LoginCallBack.
     */
    @ResInject(name = "shunbsdk_witgame_user_login_index_view_sub_login", type = ResInjectType.VIEW)
    private LoginLayout loginLayout;

    @ResInject(name = "shunbsdk_witgame_user_login_history", type = ResInjectType.VIEW)
    private LoginHistoryLayout loginHistoryLayout;

    /**
     * Container of the two registration forms; the register tab shows it and the login tab hides
     * it.
     */
    @ResInject(name = "shunbsdk_witgame_user_login_index_reg_root", type = ResInjectType.VIEW)
    private View regRoot;

    /**
     * Only one of oneRegLayout and phoneRegLayout is meant to be visible; each one's callback
     * hides itself and shows the other.
     */
    @ResInject(name = "shunbsdk_witgame_user_login_index_view_reg_one", type = ResInjectType.VIEW)
    private OneRegLayout oneRegLayout;

    @ResInject(name = "shunbsdk_witgame_user_login_index_view_reg_phone", type = ResInjectType.VIEW)
    private PhoneRegLayout phoneRegLayout;

    @ResInject(name = "shunbsdk_witgame_user_findpsw_root", type = ResInjectType.VIEW)
    private FindPswLayout findPswLayout;

    /**
     * Shown first only when the intent carries the exitLogin extra while a user is logged in.
     */
    @ResInject(name = "shunbsdk_witgame_user_exit", type = ResInjectType.VIEW)
    private ExitLayout exitLayout;

    /**
     * Coupon page reached after a successful login; its close callback reports the login and
     * closes this activity.
     */
    @ResInject(name = "shunbsdk_witgame_GetJuanLayout_root", type = ResInjectType.VIEW)
    private GetJuanLayout getJuanLayout;

    /**
     * Receiver references are kept so onDestroy can unregister each one; they are null-checked and
     * cleared there, so a second teardown does nothing.
     */
    private SMSBroadcastReceiver smsReceiver;
    private WeixinReceiver weixinReceiver;
    private TapTapReceiver tapTapReceiver;

    private Object holder;

    //实名认证的弹窗
    private IdentityDialog identityDialog;

    /**
     * Used both to build the SMS filter and to recheck the action inside SMSBroadcastReceiver.
     */
    private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it and the window flags
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not finish the activity; it can be left only through its
        // own close, history, exit and coupon callbacks.
        setFinishOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Both dimensions are MATCH_PARENT, so the dialog-style window covers the whole screen;
        // the visible card width comes from updateRootWidth instead.
        lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
        // Only logs any LoginActivity in the SDK's activity list that is not finishing; nothing is
        // closed here.
        List<Activity> activities = ShunbgnSdkImp.getInstance().getActivities();
        for (Activity activity : activities) {
            if (activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {

                if (!activity.isFinishing()) {
                    logMessage("ActivityList " + activity.isFinishing() + " " + activity.isDestroyed() + " " + activity.isImmersive() + " " + activity.isRestricted());
                }

            }
        }
        // Selecting the login tab recolours both tabs, slides the underline to the left side and
        // shows the login form instead of the registration container.
        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTab.setTextColor(Color.parseColor("#fa6a43"));
                regTab.setTextColor(Color.parseColor("#333333"));

                // If the label measures 40 px and the line is 20 px wide, the margin becomes 20 -
                // 10 = 10, centring the line under a label that starts at the parent's left edge.
                float halfTextWidth = loginTab.getPaint().measureText("登录")/2;
                float halfLineWidth = (float) tabLine.getWidth()/2;
                float centerOffset = halfTextWidth - halfLineWidth;

                int marLeft = (int)centerOffset;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabLine.getLayoutParams();

                int marginLeftStart =  layoutParams.leftMargin;
                int marginLeftEnd =  marLeft;
                // Animating from the current margin means a click on the already selected tab
                // starts and ends at the same value, so the line does not move.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(marginLeftStart, marginLeftEnd);
                valueAnimator.setDuration(150);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue(); // 获取到动画插值器的值
                        // Layout params are read again on every frame, and requestLayout makes the
                        // new margin take effect.
                        LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                        layoutParams.leftMargin = value;
                        tabLine.requestLayout();
                    }
                });
                valueAnimator.start();


                //注册登录要隐藏
                loginLayout.setVisibility(View.VISIBLE);
                regRoot.setVisibility(View.GONE);

            }
        });

        // Mirror of the login tab: it recolours the tabs, slides the underline to the right side
        // and shows the registration container.
        regTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTab.setTextColor(Color.parseColor("#333333"));
                regTab.setTextColor(Color.parseColor("#fa6a43"));

                // The same centring offset is applied from the right: with a 300 px parent, a 20
                // px line and an offset of 10, the margin is 300 - 20 - 10 = 270.
                float halfTextWidth = loginTab.getPaint().measureText("注册")/2;
                float halfLineWidth = (float) tabLine.getWidth()/2;
                float centerOffset = halfTextWidth - halfLineWidth;

                View parent = (View) tabLine.getParent();
                int parentW = parent.getMeasuredWidth();
                int marLeft = (int) ( parentW - tabLine.getWidth() - centerOffset);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabLine.getLayoutParams();

                int marginLeftStart =  layoutParams.leftMargin;
                int marginLeftEnd =  marLeft;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(marginLeftStart, marginLeftEnd);
                valueAnimator.setDuration(150);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue(); // 获取到动画插值器的值
                        LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                        layoutParams.leftMargin = value;
                        tabLine.requestLayout();
                    }
                });
                valueAnimator.start();

                //注册登录要隐藏
                loginLayout.setVisibility(View.GONE);
                regRoot.setVisibility(View.VISIBLE);
                // oneRegLayout is refreshed on every switch to this tab, even when the phone form
                // is the one showing.
                oneRegLayout.refresh();
                if(oneRegLayout.getVisibility() == View.VISIBLE){
                    oneRegLayout.setVisibility(View.VISIBLE);
                }else if(phoneRegLayout.getVisibility() == View.VISIBLE){
                    phoneRegLayout.setVisibility(View.VISIBLE);
                }

            }
        });


        //登录弹窗关闭.
        findViewById(getResId("shunbsdk_witgame_user_login_index_iview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is set to CANCEL before notifyLoginAndClose reads the shared result, so
                // the caller sees a cancelled login.
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.CANCEL);
                ShunbgnSdkImp.getInstance().notifyLoginAndClose(LoginActivity.this);
            }
        });

        //实名认证通知结果工作
        identityDialog = new IdentityDialog(this);
        identityDialog.setListener(new IdentityDialog.IdentityListener() {
            @Override
            public void onCancel() {
                // Cancelling the identity dialog only marks the shared result as failed; the
                // activity stays open on its current page.
                ShunbgnSdkImp.getInstance().getLoginResult().setFail().setErrorMsg("未实名认证");
            }

            @Override
            public void onConfirm() {
                logMessage("onSaveIdentityInfoSuccess");
                // Confirmed identity leads to the coupon page, whose close callback finishes the
                // login.
                showOnly(getJuanLayout);
            }
        });

        findViewById(getResId("shunbsdk_witgame_user_login_index_view_login_way"));

        loginLayout.setCallBack(new LoginLayout.LoginCallBack() {

            @Override
            public Activity getActivity() {
                return LoginActivity.this;
            }

            @Override
            public void onLoginResult(LoginCallback loginCallback, LoginResult loginResult) {
                // On success, the more-account link and history list are refreshed first so they
                // include the account just used.
                if(loginResult.isSeccuss()) {
                    loginLayout.refreshMoreAccountVisibility();
                    loginHistoryLayout.reloadAccounts();

                    // With SDK real-name checks enabled, certification is queried for the uid and
                    // then the coupon list is fetched; otherwise the real-name plugin takes over
                    // through startIdentifier with the same uid.
                    if(ShunbgnSdkImp.getInstance().getRealNamePlugin().isSdkRealNameEnabled()) {

                        Map<String, String> certificationParams = new HashMap<>();
                        certificationParams.put("userid", loginResult.getUid());
                        // The coupon request is issued only inside the certification response, so
                        // the two calls run one after the other and never in parallel.
                        BusinessApiProxy.getInstance(LoginActivity.this).getCertification(certificationParams, new ResponseCallback<CertificationResult>() {
                            @Override
                            public void onResponse(CertificationResult certificationResult) {

                                Map<String, String> couponParams = new HashMap<>();
                                couponParams.put("gameid", ShunbgnSdkImp.getInstance().getInitResult().getGameId());
                                BusinessApiProxy.getInstance(LoginActivity.this).getAvailableCouponList(couponParams, new ResponseCallback<AvailableCouponListResult>() {
                                    @Override
                                    public void onResponse(AvailableCouponListResult result) {

                                        // Coupons are loaded before a page is chosen, so every
                                        // branch that shows the coupon page has its data.
                                        getJuanLayout.setDatas(result.getItems());

                                        loginCallback.hideLoading();

                                        // A failed certification request still reaches the coupon
                                        // page; its error message is only logged.
                                        if(!certificationResult.isSuccess()) {
                                            LoginActivity.this.logMessage(certificationResult.getErrorMsg());
                                            showOnly(getJuanLayout);

                                            return;
                                        }
                                        // only identity code 0 opens the identity dialog
                                        if(certificationResult.getIdentityCode() == 0) {
                                            identityDialog.show();
                                        } else

                                        if(certificationResult.getIdentityCode() == 1) {
                                            showOnly(getJuanLayout);

                                        } else

                                        if(certificationResult.getIdentityCode() == 2) {
                                            showOnly(getJuanLayout);

                                        } else {
                                            showOnly(getJuanLayout);

                                        }
                                    }
                                });


                            }
                        });
                    } else {
                        ShunbgnSdkImp.getInstance().getRealNamePlugin().startIdentifier(LoginActivity.this, loginResult.getUid());
                    }

                } else {
                    // On failure the form stays open for another attempt; only the status is
                    // copied into the shared result, while the message goes to a toast.
                    loginCallback.hideLoading();
                    showToast(loginResult.getErrorMsg());
                    ShunbgnSdkImp.getInstance().getLoginResult().setStatus(loginResult.getStatus());
                }
            }

            @Override
            public void onForgotPassword() {
                // Password recovery replaces the main page; its onBack returns there.
                showOnly(findPswLayout);
            }

            @Override
            public void onMoreAccount() {
                showOnly(loginHistoryLayout);
            }
        });

        // Every history entry is replayed through loginLayout, so its result comes back through
        // onLoginResult above like a fresh login.
        loginHistoryLayout.setCallBack(new LoginHistoryLayout.LoginHistoryListener() {
            @Override
            public void onTalvaviaLogin(String userName, String pwd) {
                loginLayout.loginWithAccount(userName, pwd);
            }

            @Override
            public void onQqLogin(QQLoginData loginData) {
                loginLayout.loginQq(LoginActivity.this,loginData);
            }

            @Override
            public void onWxLogin(WXLoginData loginData) {
                loginLayout.loginWechat(loginData);
            }

            @Override
            public void onTaptapLogin(TapLoginData loginData) {
                loginLayout.loginTaptap(LoginActivity.this,loginData);
            }

            @Override
            public void onClose() {
                // Closing from history leaves a logged-in user's result untouched; only a
                // logged-out state is changed to CANCEL before reporting.
                if(!ShunbgnSdkImp.getInstance().isLogin()) {
                    //如果没有登录，取消
                    ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.CANCEL);
                }
                ShunbgnSdkImp.getInstance().notifyLoginAndClose(LoginActivity.this);
            }

            @Override
            public void onOtherLogin() {
                // Returning to the main page refreshes the more-account link first, because
                // accounts may have changed while history was shown.
                loginLayout.refreshMoreAccountVisibility();
                showOnly(mainPage);
            }
        });

        oneRegLayout.setCallBack(new OneRegLayout.OneRegCallBack() {
            @Override
            public void onPhoneRegClick() {
                oneRegLayout.setVisibility(View.GONE);
                phoneRegLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public Activity getActivity() {
                return LoginActivity.this;
            }

            @Override
            public void onRegisterSuccess(String userName, String pwd) {
                // performClick runs the login tab's listener, so the login form is visible before
                // the new credentials are filled in and submitted.
                loginTab.performClick();
                loginLayout.setEditInfo(userName,pwd);
                loginLayout.loginWithAccount(userName,pwd);
            }
        });

        phoneRegLayout.setCallBack(new PhoneRegLayout.PhoneRegCallBack() {
            @Override
            public void onRegister(String userName, String pwd) {
                // Phone registration logs in straight away without switching tabs or filling the
                // form.
                loginLayout.loginWithAccount(userName, pwd);


            }

            @Override
            public void onRegOneClick() {
                oneRegLayout.setVisibility(View.VISIBLE);
                phoneRegLayout.setVisibility(View.GONE);
            }

            @Override
            public Activity getActivity() {
                return LoginActivity.this;
            }
        });

        // After a reset, the new password is used at once through the normal account login path.
        findPswLayout.setCallBack(new FindPswLayout.CallBack() {

            @Override
            public void onBack() {

                showOnly(mainPage);
            }

            @Override
            public void onResetSuccess(String userName, String psw) {
                loginLayout.loginWithAccount(userName, psw);
            }
        });

        exitLayout.setCallBack(new ExitLayout.ExitListener() {
            @Override
            public void onQuitClick(View v) {

                // Quitting sets the login result to LOGOUT and reports a SECCUSS exit, while
                // continuing reports a CANCEL exit. Both hand this activity to exitWithResult.
                getLoginResult().setStatus(LoginResult.Status.LOGOUT).
                        setErrorMsg(getStringByKey("shunbsdk_witgame_tips_exit_ok"));

                ExitResult exitResult = new ExitResult();
                exitResult.setStatus(ExitResult.Status.SECCUSS);
                exitResult.setErrorMsg(getStringByKey("shunbsdk_witgame_tips_exit_ok"));

                ShunbgnSdkImp.getInstance().exitWithResult(LoginActivity.this, exitResult);
            }

            @Override
            public void onContinueClick(View v) {
                ExitResult exitResult = new ExitResult();
                exitResult.setStatus(ExitResult.Status.CANCEL);
                exitResult.setErrorMsg(getStringByKey("shunbsdk_witgame_tips_exit_cancel"));

                ShunbgnSdkImp.getInstance().exitWithResult(LoginActivity.this, exitResult);
            }
        });

        getJuanLayout.setCallback(new GetJuanLayout.Callback() {
            @Override
            public void onClose() {
                // Reports whatever the shared login result holds at this point and closes through
                // the same call as the other close paths.
                ShunbgnSdkImp.getInstance().notifyLoginAndClose(LoginActivity.this);
            }
        });

        //sms回调广播
        smsReceiver = new SMSBroadcastReceiver();
        // The SMS receiver uses the plain registerReceiver, while the WeChat and TapTap receivers
        // go through AppHelper.registerAppReceiver; onDestroy calls unregisterReceiver on all
        // three.
        IntentFilter smsFilter = new IntentFilter(smsAction);
        registerReceiver(smsReceiver, smsFilter);

        //weixin登录
        weixinReceiver = new WeixinReceiver();
        IntentFilter weixinFilter = new IntentFilter();
        // Two actions share one receiver: a code on success and a message on failure;
        // WeixinReceiver branches on the action.
        weixinFilter.addAction("action_com.talvavia.sdk.witgame_weixin_code");
        weixinFilter.addAction("action_com.talvavia.sdk.witgame_weixin_code_fail");
        AppHelper.registerAppReceiver(this, weixinReceiver, weixinFilter);

        //taptap
        tapTapReceiver = new TapTapReceiver();
        IntentFilter tapTapFilter = new IntentFilter();
        // TapTap outcomes arrive only as these broadcasts; TapTapReceiver maps each action to a
        // page or result change.
        tapTapFilter.addAction("com.talvavia.gnsdk.ACTION_TAPTAP_LOGIN_SUCCESS");
        tapTapFilter.addAction("com.talvavia.gnsdk.ACTION_TAPTAP_REALNAME_STOP");
        tapTapFilter.addAction("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT");
        AppHelper.registerAppReceiver(this, tapTapReceiver, tapTapFilter);



        // The width is fixed before the first page is shown, and onConfigurationChanged redoes it
        // on rotation.
        updateRootWidth();
        loginLayout.refreshMoreAccountVisibility();

        // Exit mode needs both the extra and a logged-in state. Otherwise a logged-in user sees
        // history, and a logged-out user sees history when a stored account exists, else the main
        // page.
        if(getIntent().getBooleanExtra("exitLogin",false) && ShunbgnSdk.getInstance().isLogin()){
            showOnly(exitLayout);
        }else if(ShunbgnSdkImp.getInstance().isLogin()) {
            showOnly(loginHistoryLayout);
        } else {
            AccountEntity historyAccount = dataStore.queryLatest();
            if (historyAccount == null) {
                showOnly(mainPage);
            } else {
                showOnly(loginHistoryLayout);
                // With the login extra set, the stored account's platform id picks the login call;
                // an id matching none of the four leaves the history page shown without a login.
                if (getIntent().getBooleanExtra("login",false)) {
                    if (historyAccount.getPlatformId() == Platform.TALVAVIA.getId()) {
                        // Account-and-password entries replay the stored password through the same
                        // call the history page uses.
                        loginLayout.loginWithAccount(historyAccount.getUsername(), historyAccount.getPassword());
                    } else if (historyAccount.getPlatformId() == Platform.QQ.getId()) {
                        loginLayout.loginQq(this, historyAccount.asQqEntity());
                    } else if (historyAccount.getPlatformId() == Platform.WX.getId()) {
                        loginLayout.loginWechat(historyAccount.asWxEntity());
                    } else if (historyAccount.getPlatformId() == Platform.TAPTAP.getId()) {
                        loginLayout.loginTaptap(this, historyAccount.asTapEntity());
                    }
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps width and height, but the short side stays the same, so the card keeps
        // its width across orientations.
        updateRootWidth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logError("onActivityResult ", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);

        // Every result is forwarded to the QQ plugin, whatever the request code, so QQ login
        // results launched from loginLayout reach their handler.
        ShunbgnSdkImp.getInstance().getQqPlugin().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //一键注册请求权限回调
        oneRegLayout.onPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logError("ddd", getClass().getSimpleName() + " onRestart ");


    }

    @Override
    protected void onDestroy() {
        // Receivers are removed after super.onDestroy; each field is nulled so the checks stay
        // correct if teardown runs again.
        super.onDestroy();

        if(smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

        if(weixinReceiver != null) {
            unregisterReceiver(weixinReceiver);
            weixinReceiver = null;
        }

        if(tapTapReceiver != null) {
            unregisterReceiver(tapTapReceiver);
            tapTapReceiver = null;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back does not dismiss the dialog; the user must
        // leave through its own buttons.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * On a 1080 x 2340 screen at density 3, the short side 1080 minus 20 dp (60 px) gives a 1020
     * px wide main page in both orientations.
     */
    private void updateRootWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        this.mainPage.getLayoutParams().width = shortSide - DensityUtil.dp2px(this, 20);
        this.mainPage.requestLayout();
    }

    /**
     * Shows one of the five top-level pages and hides the other four. A null target changes
     * nothing. A view outside this list, such as loginLayout, hides all five and then falls back
     * to mainPage.
     */
    private void showOnly(View targetView) {
        if (targetView == null) {
            return;
        }
        List<View> pages = new ArrayList<>();
        pages.add(mainPage);
        pages.add(findPswLayout);
        pages.add(exitLayout);
        pages.add(loginHistoryLayout);
        pages.add(getJuanLayout);

        boolean foundTarget = false;
        for(View view : pages) {
            if(view == targetView) {
                view.setVisibility(View.VISIBLE);
                foundTarget = true;
            } else {
                view.setVisibility(View.GONE);
            }
        }

        if(!foundTarget) {
            mainPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on TapTap login success: it requests the game's coupon list, fills the coupon page,
     * hides the login form's loading and shows that page.
     */
    private void showCoupons() {

        List<AvailableCouponListResult.CouponItem> coupons = new ArrayList<>();
        int amount = 999;
        Random random = new Random();
        for(int i = 0; i < 5; i++) {
            AvailableCouponListResult.CouponItem couponItem = new AvailableCouponListResult.CouponItem();
            couponItem.setId(i);
            couponItem.setName("模拟数据 通用代金券"+i);
            couponItem.setAmount(amount);
            couponItem.setAmountCanUse(amount + " 使用");
            couponItem.setDate("2022.06.21");
            couponItem.setStatus(1);
            couponItem.setShortStr("说明");
            StringBuilder sb = new StringBuilder();
            for(int line=0; line < 20; line++) {
                sb.append("说明 "+i+" "+line + "\n");
            }
            couponItem.setDesc(sb.toString());

            if(random.nextInt(3) ==  0) {
                couponItem.setEndTime( System.currentTimeMillis() / 1000);
            } else if(random.nextInt(3) ==  1) {
                couponItem.setEndTime(System.currentTimeMillis() / 1000  + 12 * 60 * 60);
            } else {
                couponItem.setEndTime(System.currentTimeMillis() / 1000  + 24*60*60 + 2 * 60 * 60);
            }

            if(i == 0) {
                couponItem.setEndTime(System.currentTimeMillis() / 1000  + 10 * 60);
            } else {
                couponItem.setEndTime(System.currentTimeMillis() / 1000  + 120 * 60);
            }

            coupons.add(couponItem);

            amount--;
        }

        Map<String, String> map = new HashMap<>();
        map.put("gameid", ShunbgnSdkImp.getInstance().getInitResult().getGameId());

        // Unlike the account login path, no certification query comes before this coupon request.
        BusinessApiProxy.getInstance(this).getAvailableCouponList(map, new ResponseCallback<AvailableCouponListResult>() {
            @Override
            public void onResponse(AvailableCouponListResult result) {
                getJuanLayout.setDatas(result.getItems());
                loginLayout.hideLoading();
                LoginActivity.this.showOnly(getJuanLayout);
            }
        });

    }

    /**
     * Login success leads to coupons, a stopped real-name check fails the login and keeps the
     * current page, and an account switch returns to history.
     */
    private class TapTapReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talvavia.gnsdk.ACTION_TAPTAP_LOGIN_SUCCESS".equals(intent.getAction())) {
                showCoupons();
            } else if ("com.talvavia.gnsdk.ACTION_TAPTAP_REALNAME_STOP".equals(intent.getAction())) {
                // Loading is cleared first because the TapTap flow was started from loginLayout
                // and would otherwise keep its spinner.
                loginLayout.hideLoading();
                ShunbgnSdkImp.getInstance().getLoginResult().setFail().setErrorMsg("取消实名认证");
                showToast("取消实名认证");
            }else if ("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT".equals(intent.getAction())) {
                loginLayout.hideLoading();
                // The status is reset to NONE rather than FAIL, so closing history afterwards
                // turns it into CANCEL through onClose.
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.NONE).setErrorMsg("未登录");
                showOnly(loginHistoryLayout);

            }
        }
    }

    private class WeixinReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_com.talvavia.sdk.witgame_weixin_code".equals(intent.getAction())) {
                // The code and open id come as extras of the success broadcast and are carried in
                // one WXLoginData for either branch below.
                String code = intent.getStringExtra("weixin_code");
                String openId = intent.getStringExtra("weixin_open_id");
                WXLoginData wxLoginData = new WXLoginData();
                wxLoginData.setOpenId(openId);
                wxLoginData.setCode(code);

                // In link mode the code is first exchanged through WxTokenRequester. The returned
                // string is the access token of the WeChat login. Otherwise
                // the raw code is sent to loginWithWechatData.
                if(ShunbgnSdkImp.getInstance().getInitResult().isLink()) {
                    // The loading dialog stays up until the token callback returns.
                    showLoading("获取token中...");

                    WxTokenRequester.requestWxToken(LoginActivity.this, code, new WxTokenRequester.TokenCallback() {
                        @Override
                        public void onResult(boolean success, String accessToken, String msg) {
                            // Loading is hidden before the branch, so both success and failure
                            // clear it.
                            LoginActivity.this.hideLoading();
                            if(success) {
                                wxLoginData.setAccessToken(accessToken);
                                loginLayout.loginWechat(wxLoginData);
                            } else {
                                // A failed token exchange sets FAIL with the requester's message
                                // and leaves the dialog open for a retry.
                                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.FAIL).setErrorMsg(msg);
                                showToast(msg);

                            }
                        }
                    });

                } else {
                    loginLayout.loginWithWechatData(wxLoginData);
                }
            } else if ("action_com.talvavia.sdk.witgame_weixin_code_fail".equals(intent.getAction())) {
                // The failure broadcast sets status FAIL without an error message; the text is
                // only shown as a toast.
                String msg = intent.getStringExtra("weixin_code_fail_msg");

                showToast(msg);

                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.FAIL);
            }
        }
    }
    /**
     * Assembles the text of an incoming SMS into smsText by reading the PDUs from the broadcast
     * extras.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (smsAction.equals(intent.getAction())) {
                // The pdus extra holds one byte array per message segment, so a long text arrives
                // as several entries.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                Log.i("WEI","pdu number="+pdus.length);
                StringBuilder sb = new StringBuilder();
                // Each PDU is decoded with SmsMessage.createFromPdu and its body appended, joining
                // the segments in the order they were delivered.
                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    Log.i("WEi","From : " + sms.getDisplayOriginatingAddress());
                    sms.getDisplayOriginatingAddress();
                    sb.append(sms.getDisplayMessageBody());//获得内容
                }
                String smsText = sb.toString() == null ? "" : sb.toString();
                // Text after the last occurrence of the marker phrase is kept, so an earlier
                // mention in the same message is skipped.
                if (smsText.lastIndexOf("验证码是") > -1) {
                    smsText = smsText.substring(smsText.lastIndexOf("验证码是") + 4);  //"验证码是"这4个字后面才是真正的验证码
                    int end = smsText.indexOf(",");   //验证码后面为','号
                    if (end > -1) {
                        smsText.substring(0, end);
                    }
                }
            }
        }
    }
}
