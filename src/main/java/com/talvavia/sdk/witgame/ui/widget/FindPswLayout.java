/*
 * Drives a password-recovery form. The user enters a phone number, requests an SMS code, then
 * submits that code with a new password. Clicks from every control go through onClick, which
 * validates the fields and hands requests to a LoginPresenter. The presenter's answers come back
 * through onSmsCodeResult and onResetResult. A 60-second CountDownTimer relabels the SMS button,
 * and that label also blocks repeated code requests. After a successful reset, the stored
 * credential for the returned user id is updated and the owner is told through CallBack.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.ui.callback.ResetPasswordCallback;
import com.talvavia.sdk.witgame.ui.dialog.TipsDialog;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_layout_user_getback_psw")
public class FindPswLayout extends BaseRelativeLayout implements View.OnClickListener, ResetPasswordCallback {
    @ResInject(name = "shunbsdk_witgame_user_findpsw_edit_code_sms", type = ResInjectType.VIEW)
    private EditText smsCodeEdit;
    @ResInject(name = "shunbsdk_witgame_user_findpsw_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;

    @ResInject(name = "shunbsdk_witgame_user_findpsw_tview_getsmscode", type = ResInjectType.VIEW)
    private TextView smsCodeButton;
    /**
     * Created in onViewReady, so any click handler that touches it depends on onViewReady having
     * run first.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built in onViewReady with this layout registered as its reset view, so its results arrive in
     * onSmsCodeResult and onResetResult.
     */
    private ILoginPresenter presenter;
    private TipsDialog tipsDialog;
    @ResInject(name = "shunbsdk_witgame_user_findpsw_phone", type = ResInjectType.VIEW)
    private PhoneEditText phoneEdit;

    /**
     * Optional; every call through it is null-checked, so the form still works with no owner
     * attached.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public FindPswLayout(Context context) {
        super(context);
    }

    public FindPswLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindPswLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_layout_view_back").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_findpsw_iview_clear").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_findpsw_iview_eye").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_findpsw_btn_ok").setOnClickListener(this);
        ((TextView) findViewByName("shunbsdk_witgame_layout_tview_title")).setText(getStringRes("shunbsdk_witgame_getback_psw_title"));

        smsCodeButton.setOnClickListener(this);
        presenter = new LoginPresenter(context).setResetPwdView(this);
        // Runs for 60 s with one tick per second; it is started only in onSmsCodeResult after the
        // server accepts the request.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds, so 45300 ms shows 45s;
                // the label stays different from the idle text until onFinish.
                smsCodeButton.setText("已发送(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Restoring the idle label is what lets the check in onClick accept the next SMS
                // request.
                smsCodeButton.setText(getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode"));
            }
        };

        // The format string receives the minimum and maximum password lengths that the submit
        // check enforces, so the hint and the validation stay in step.
        passwordEdit.setHint(String.format(getStringRes("shunbsdk_witgame_hint_reg_phone_password"), passwordMinLength, passwordMaxLength));
        passwordEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                //隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

                logForClass("actionId " + actionId);

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
    }

    public void setPortrait(Boolean isPortrait) {
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
        // Makes the first child's height 90% of the width that super.applyMinWidth set; for
        // example, a width of 400 px gives a height of 360 px.
        getChildAt(0).getLayoutParams().height = (int) (getChildAt(0).getLayoutParams().width * 0.9f);
        getChildAt(0).requestLayout();
        logForClass("findpsw_layout height= " + DensityUtil.px2dp(getContext(), getChildAt(0).getLayoutParams().height) + "dp");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResourceId("shunbsdk_witgame_layout_view_back")) {
            // Stopping the timer and resetting the label here means that if the form is shown
            // again, it starts in the idle state rather than mid-countdown.
            countDownTimer.cancel();
            smsCodeButton.setText(getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode"));
            if (callBack != null) {
                callBack.onBack();
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_findpsw_iview_clear")) {
            phoneEdit.setText("");
        } else if (id == getResourceId("shunbsdk_witgame_user_findpsw_tview_getsmscode")) {
            // The empty check runs before the format check, so a blank field gets its own message
            // instead of the generic phone error.
            if (phoneEdit.getText().toString().trim().isEmpty()) {
                showToast(getStringRes("shunbsdk_witgame_msg_empty_phone_number"));
                return;
            }
            if (!phoneEdit.isValidPhone()) {
                showToast(getStringRes("shunbsdk_witgame_tips_phone_error"));
                return;
            }

            // While the countdown runs, the button shows the counting text rather than the idle
            // label, so taps during the 60 s are ignored without a separate flag.
            if (!getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode").equals(smsCodeButton.getText().toString())) {
                return;
            }

            presenter.sendResetSmsCode(phoneEdit.getRightPhone(), "", 2);
        } else if (id == getResourceId("shunbsdk_witgame_user_findpsw_iview_eye")) {
            // The tag records visibility: "1" means shown in plain text. Since setTag stores an
            // Integer, toString yields "1" or "0" for the next comparison.
            if ("1".equals(v.getTag().toString())) {
                v.setTag(0);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_close"));
            } else {
                v.setTag(1);
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_oppen"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation change, and
            // uses 0 when there is no text.
            passwordEdit.setSelection(passwordEdit.getText() != null ? passwordEdit.getText().length() : 0);
        } else if (id == getResourceId("shunbsdk_witgame_user_findpsw_btn_ok")) {
            if (ApkHelper.shouldHideKeyboard()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            // Checks run in the order phone, code, password and stop at the first failure, so only
            // one message is shown per tap.
            String phone = phoneEdit.getRightPhone();
            String code = smsCodeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            if (phone.isEmpty()) {
                showToast(getStringRes("shunbsdk_witgame_msg_empty_phone_number"));
                return;
            }
            if (code.isEmpty()) {
                showToast("请输入验证码");
                return;
            }
            // Both bounds are inclusive on the trimmed text; with bounds of 6 and 20, a
            // 6-character password passes and a 5-character one fails.
            if (password.length() < passwordMinLength || password.length() > passwordMaxLength) {
                showToast("请输入" + passwordMinLength + "-" + passwordMaxLength + "位密码");
                return;
            }
            // The countdown is cleared before the reset request goes out, so the SMS button is
            // usable again whatever the outcome.
            countDownTimer.cancel();
            smsCodeButton.setText(getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode"));
            presenter.resetPassword(phone, code, password);
        }
    }

    @Override
    public void onResetResult(UidResult result) {
        // On failure the server's message is shown and the fields are kept, so the user can retry
        // without retyping.
        if (!result.isSuccess()) {
            showToast(result.getErrorMsg());
            return;
        }
        String password = this.passwordEdit.getText().toString().trim();
        // Saves the new password under the returned uid for the platform id, read from the field
        // as it is when the result arrives.
        DataManager.getInstance(getContext()).update(Platform.TALVAVIA.getId()
                , result.getUid(), this.passwordEdit.getText().toString().trim());
        if (callBack != null) {
            callBack.onResetSuccess(phoneEdit.getRightPhone(), password);
        }
    }

    @Override
    public void onSmsCodeResult(EmptyResult result) {
        if (result.isSuccess()) {
            showToast(getStringRes("shunbsdk_witgame_tips_get_sms_code"));
            // The countdown starts only on success, so a failed request leaves the button on its
            // idle label and lets the user retry at once.
            countDownTimer.start();
        } else {
            showToast(result.getErrorMsg());
        }
    }

    private TipsDialog getTipsDialog(String content) {
        return getTipsDialog("", content);
    }

    /**
     * One TipsDialog is created lazily and reused; each call overwrites its title and content, and
     * the one-argument form passes an empty title.
     */
    private TipsDialog getTipsDialog(String title, String content) {
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(context);
        }
        tipsDialog.setTitle(title)
                .setContent(content);
        return tipsDialog;
    }

    /**
     * Lets the host react when the form finishes: onResetSuccess receives the normalized phone and
     * the new password, and onBack fires after the countdown has been reset.
     */
    public interface CallBack {
        void onResetSuccess(String phone, String password);

        void onBack();
    }
}
