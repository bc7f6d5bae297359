/*
 * A spinner dialog that runs the checks required before the pay-method screen, PayWayActivity,
 * opens with the PayParams as its "payParams" extra. In onCreate, missing params end with a failed
 * pay result. If the real-name plugin is off, the screen opens at once. Otherwise an
 * anti-addiction query decides between opening it and running checkIdentity. checkIdentity and the
 * identity form may add a fee check through checkPayLimit. Failed fee checks and a cancelled
 * identity form are reported through ShunbgnSdkImp.notifyPayResult and do not open the screen.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.model.AntiAddictionResponse;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.ui.activity.PayWayActivity;
import com.talvavia.sdk.witgame.ui.callback.CertificationCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@LayoutInject("shunbsdk_witgame_dialog_pprocess")
public class PayProcessDialog extends SdkDialog implements CertificationCallback {

    private ILoginPresenter presenter;
    private PayParams payParams;
    private Activity activity;

    /**
     * payParams may be null here, and onCreate handles that case before any check runs.
     */
    public PayProcessDialog(Activity activity, PayParams payParams) {
        super(activity);
        Objects.requireNonNull(activity, "activity is null");
        this.activity = activity;
        this.payParams = payParams;
        // The dialog cannot be cancelled, so it closes only through the dismiss calls in the pay
        // flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        presenter = new LoginPresenter(activity)
                .setUserView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spinner goes from 360 to 0 degrees around its own centre, one turn per 1000 ms at
        // constant speed, repeating until the dialog goes away.
        RotateAnimation rotate = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView iImgAnimation = (ImageView) findViewByName("shunbsdk_witgame_dialog_pprocess_iview_ing");
        iImgAnimation.setAnimation(rotate);
        iImgAnimation.startAnimation(rotate);

        // The return skips every check, so no query is sent and PayWayActivity is not started.
        if (payParams == null) {
            dismiss();
            PayResult result = new PayResult().setFail().setErrorMsg("payParams is null");
            ShunbgnSdkImp.getInstance().notifyPayResult(result);
            return;
        }

        if (ShunbgnSdkImp.getInstance().getRealNamePlugin().isSdkRealNameEnabled()) {
            // The query is sent with an empty parameter map, and only its onResponse is handled
            // here.
            BusinessApiProxy.getInstance(activity).queryAntiAddiction(new HashMap<>(), new ResponseCallback<AntiAddictionResponse>() {
                @Override
                public void onResponse(AntiAddictionResponse antiAddiction) {
                    if (antiAddiction.needsIdentityCheck()) {
                        checkIdentity();
                    } else {
                        // When no identity check is needed, the dialog is dismissed and the pay
                        // screen opens without a fee check.
                        PayProcessDialog.this.dismiss();
                        // 跳转到支付选择界面
                        Intent intent = new Intent(activity, PayWayActivity.class);
                        intent.putExtra("payParams", payParams);
                        activity.startActivity(intent);
                    }
                }
            });

        } else {
            // The dismiss is posted 200 ms later on the main looper, while the activity below
            // starts immediately, so the spinner stays visible briefly during the switch.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);

            // 跳转到支付选择界面
            Intent intent = new Intent(activity, PayWayActivity.class);
            intent.putExtra("payParams", payParams);
            activity.startActivity(intent);
        }
    }

    /**
     * Queries the logged-in user's certification state. A failed query or code 0 shows the
     * identity form. Code 1 opens the pay screen directly. Any other code runs the fee check
     * through checkPayLimit first.
     */
    private void checkIdentity() {
        // The certification lookup is keyed by the logged-in user's uid under "userid".
        Map<String, String> params = new HashMap<>();
        params.put("userid", ShunbgnSdkImp.getInstance().getLoginResult().getUid());
        BusinessApiProxy.getInstance(activity).getCertification(params, new ResponseCallback<CertificationResult>() {
            @Override
            public void onResponse(CertificationResult certification) {
                // The dialog is dismissed before any branch runs, so the spinner is gone whether
                // the form, the fee check or the pay screen follows.
                PayProcessDialog.this.dismiss();
                if (!certification.isSuccess() || certification.getIdentityCode() == 0) {
                    //未实名认证/查询实名认证接口失败
                    showIdentityDialog(PayProcessDialog.this.activity, PayProcessDialog.this.payParams);
                } else {
                    if (certification.getIdentityCode() == 1) {
                        // 跳转到支付选择界面
                        Intent intent = new Intent(activity, PayWayActivity.class);
                        intent.putExtra("payParams", payParams);
                        activity.startActivity(intent);
                    } else {
                        // The fee string from PayParams is sent unchanged under "fee".
                        Map<String, String> params = new HashMap<>();
                        params.put("fee", PayProcessDialog.this.payParams.getFee());
                        BusinessApiProxy.getInstance(PayProcessDialog.this.activity).checkPayLimit(params, new ResponseCallback<EmptyResult>() {
                            @Override
                            public void onResponse(EmptyResult payCheck) {
                                // On a failed limit check the server's error message becomes the
                                // pay failure and the pay screen is not opened.
                                if (!payCheck.isSuccess()) {
                                    PayResult result = new PayResult().setFail().setErrorMsg(payCheck.getErrorMsg());
                                    ShunbgnSdkImp.getInstance().notifyPayResult(result);
                                } else {
                                    // 跳转到支付选择界面
                                    Intent intent = new Intent(activity, PayWayActivity.class);
                                    intent.putExtra("payParams", payParams);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Both the activity and the params are passed in explicitly and captured by the listener
     * below. The fee check then runs on onConfirm, whether that comes from a successful submit or
     * from an ok-view button.
     */
    private void showIdentityDialog(Activity activity, PayParams payParams) {
        IdentityDialog identityDialog = new IdentityDialog(activity);
        identityDialog.setListener(new IdentityDialog.IdentityListener() {
            @Override
            public void onCancel() {
                // Closing the identity form reports a failed payment with a fixed message instead
                // of continuing.
                PayResult result = new PayResult().setFail().setErrorMsg("未实名认证不能进行支付服务");
                ShunbgnSdkImp.getInstance().notifyPayResult(result);
            }

            @Override
            public void onConfirm() {
                Map<String, String> params = new HashMap<>();
                params.put("fee", payParams.getFee());
                // This is the same fee check as in checkIdentity, with the same outcomes.
                BusinessApiProxy.getInstance(activity).checkPayLimit(params, new ResponseCallback<EmptyResult>() {
                    @Override
                    public void onResponse(EmptyResult payCheck) {
                        if (!payCheck.isSuccess()) {
                            PayResult result = new PayResult().setFail().setErrorMsg(payCheck.getErrorMsg());
                            ShunbgnSdkImp.getInstance().notifyPayResult(result);
                        } else {
                            // 跳转到支付选择界面
                            Intent intent = new Intent(activity, PayWayActivity.class);
                            intent.putExtra("payParams", payParams);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });
        identityDialog.show();
    }

    /**
     * The presenter's callbacks are unused here because every request in this class goes through
     * BusinessApiProxy.
     */
    @Override
    public void onUserInfoResult(CertificationResult uinfo) {

    }

    @Override
    public void onSubmitResult(EmptyResult result) {

    }

    @Override
    public void onPayCheckResult(EmptyResult payCheck) {

    }


}
