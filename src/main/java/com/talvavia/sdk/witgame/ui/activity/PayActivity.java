/*
 * Runs a payment flow in an untitled, dialog-style activity that touches outside cannot close.
 * onCreate reads the pay parameters and option extras from the launching intent, finds the
 * requested PayWay by id, and hands everything to a PayProcess, which drives the flow from then
 * on. Back presses, activity results, and resume, pause and destroy events are all forwarded to
 * that controller.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.model.PayController;
import com.talvavia.sdk.witgame.model.PayProcess;
import com.talvavia.sdk.witgame.model.PayWay;

public class PayActivity extends BaseActivity {

    private PayParams payParams;
    private PayController payController;
    private int payAge = -1;
    private int isTaptap = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window settings come before super.onCreate because requestWindowFeature must run
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // The intent must carry a "payParams" parcelable; the juan id is written into it before
        // the controller is built.
        payParams = getIntent().getParcelableExtra("payParams");
        int juanId = getIntent().getIntExtra("payParams_juan_id", 0);
        payParams.setJuanId(juanId);
        payAge = getIntent().getIntExtra("payParams_age", -1);
        isTaptap = getIntent().getIntExtra("payParams_is_taptap", 0);
        int payWayId = getIntent().getIntExtra("payWayId", -1);
        PayWay payWay = null;
        // Matches the payWayId extra against each PayWay id in turn; the default -1 or an unknown
        // id leaves payWay null.
        for (PayWay item : PayWay.values()) {
            if (item.getId() == payWayId) {
                payWay = item;
                break;
            }
        }
        // With no matching way, the SDK is told the payment was cancelled and the activity closes.
        // payController stays null, so each forwarding method checks for it.
        if (payWay == null) {
            PayResult result = new PayResult().setCancel().setErrorMsg(getStringByKey("shunbsdk_witgame_msg_fail_pay_cancel"));
            ShunbgnSdkImp.getInstance().notifyPayResult(result);
            finish();
            return;
        }
        payController = new PayProcess(this, payParams, payWay).setTaptap(isTaptap).setAge(payAge);
        payController.start(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (payController != null) {
            payController.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payController != null) {
            payController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payController != null) {
            payController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (payController != null) {
            payController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payController != null) {
            payController.onDestroy();
        }
    }
}
