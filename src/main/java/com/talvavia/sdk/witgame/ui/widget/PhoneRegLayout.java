/*
 * Phone-number registration panel. The user enters a phone number, requests an SMS code, picks a
 * password and submits, and a LoginPresenter set up with setRegView answers through
 * onSmsCodeResult and onRegisterResult. A 60-second CountDownTimer rewrites the get-code label
 * every second, and that label doubles as the state: a new code is requested only while it shows
 * the idle resource text. A successful registration hands the phone number and password to the
 * host's PhoneRegCallBack, and failures become toasts. onViewReady must run first, since it
 * creates the presenter and the timer.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.talvavia.sdk.witgame.business.model.UserCredentials;
import com.talvavia.sdk.witgame.business.model.UserIdentity;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.ui.callback.RegisterCallback;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_layout_user_reg")
public class PhoneRegLayout extends BaseRelativeLayout implements View.OnClickListener, RegisterCallback {

    @ResInject(name = "shunbsdk_witgame_user_reg_phone_edit_phone", type = ResInjectType.VIEW)
    private PhoneEditText phoneEdit;
    @ResInject(name = "shunbsdk_witgame_user_reg_phone_edit_code_sms", type = ResInjectType.VIEW)
    private EditText smsCodeEdit;
    @ResInject(name = "shunbsdk_witgame_user_reg_phone_tview_getsmscode", type = ResInjectType.VIEW)
    private TextView getSmsCodeView;
    @ResInject(name = "shunbsdk_witgame_user_reg_phone_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;

    @ResInject(name = "shunbsdk_witgame_user_reg_view_agree", type = ResInjectType.VIEW)
    private CheckedAgreeLayout agreeLayout;

    private ILoginPresenter presenter;
    private PhoneRegCallBack callBack;
    /**
     * Created in onViewReady; start is only called after a successful SMS response, and submit
     * cancels it.
     */
    private CountDownTimer countDownTimer;

    public PhoneRegLayout(Context context) {
        super(context);
    }

    public PhoneRegLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_user_reg_phone_iview_clear").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_phone_iview_eye").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_phone_btn_ok").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_phone_tview_reg_one").setOnClickListener(this);
        getSmsCodeView.setOnClickListener(this);
        presenter = new LoginPresenter(context).setRegView(this);
        // Runs for 60 000 ms with a tick each 1000 ms; the label shows whole seconds by integer
        // division, so 59 500 ms left shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCodeView.setText("已发送(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Restoring the idle text is what lets onClick send a new code request again.
                getSmsCodeView.setText(getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode"));
            }
        };
        // Only hides the keyboard; returning false leaves the action unconsumed, and it does not
        // submit the form.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                logForClass("actionId " + actionId);
                return false;
            }
        });
        // The hint is formatted with the same inherited length bounds that submit enforces.
        passwordEdit.setHint(String.format(getStringRes("shunbsdk_witgame_hint_reg_phone_password"),
                passwordMinLength, passwordMaxLength));
    }

    @Override
    public void onRegisterResult(UserIdentity data) {
        if (data.isSuccess()) {
            // Phone and password are read from the fields when the result arrives, not captured
            // when the request was sent.
            String username = phoneEdit.getRightPhone(), password = passwordEdit.getText().toString().trim();
            if (callBack != null) {
                callBack.onRegister(username, password);
            }
        } else {
            showToast(data.getErrorMsg());
        }
    }

    @Override
    public void onSmsCodeResult(EmptyResult result) {
        // The countdown starts only on a successful response, so after a failure the label stays
        // idle and the user can retry at once.
        if (result.isSuccess()) {
            showToast(getStringRes("shunbsdk_witgame_tips_get_sms_code"));
            countDownTimer.start();
        } else {
            showToast(result.getErrorMsg());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        agreeLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResourceId("shunbsdk_witgame_user_reg_phone_iview_clear")) {
            phoneEdit.setText("");
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_phone_tview_getsmscode")) {
            // Checks run in order: empty field, invalid number, then whether a countdown is still
            // showing.
            if (phoneEdit.getText().toString().trim().isEmpty()) {
                showToast(getStringRes("shunbsdk_witgame_msg_empty_phone_number"));
            } else if (!phoneEdit.isValidPhone()) {
                showToast(getStringRes("shunbsdk_witgame_tips_phone_error"));
            } else if (getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode").equals(getSmsCodeView.getText().toString())) {
                // Only request a new code when no countdown is running
                presenter.sendRegSmsCode(phoneEdit.getRightPhone(), "", 1);
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_phone_iview_eye")) {
            // Tag "1" means the password is currently shown; the click flips it to 0 or 1.
            // Comparing via toString accepts both a String tag from the layout and the Integer set
            // here, but the view must carry a tag before the first click.
            if ("1".equals(v.getTag().toString())) {
                v.setTag(0);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_close"));
            } else {
                v.setTag(1);
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_oppen"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation changes; it
            // uses 0 when the text is null.
            passwordEdit.setSelection(passwordEdit.getText() != null ? passwordEdit.getText().length() : 0);
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_phone_btn_ok")) {
            if (ApkHelper.shouldHideKeyboard()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
            // All checks use the normalised phone from getRightPhone and trimmed code and
            // password, and only the first failing check is toasted.
            String username = phoneEdit.getRightPhone(), smsCode = smsCodeEdit.getText().toString().trim(), password = passwordEdit.getText().toString().trim();
            if (username.isEmpty()) {
                showToast("请输入手机号码");
            } else if (username.length() != 11) {
                showToast("请输入11位手机号码");
            } else if (smsCode.isEmpty()) {
                showToast("请输入验证码");
            } else if (password.length() < passwordMinLength || password.length() > passwordMaxLength) {
                showToast("请输入" + passwordMinLength + "-" + passwordMaxLength + "位密码");
            } else {
                // The timer is stopped and the label reset before the agreement check, so an
                // unchecked box still leaves the get-code button ready.
                countDownTimer.cancel();
                getSmsCodeView.setText(getStringRes("shunbsdk_witgame_btn_reg_phone_get_smscode"));
                if (agreeLayout.isAgreed()) {
                    presenter.phoneRegister(username, password, smsCode);
                } else {
                    showToast("请同意《用户协议》和《隐私政策》");
                }
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_phone_tview_reg_one")) {
            if (callBack != null) {
                callBack.onRegOneClick();
            }
        }
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
        // Keep the panel's height proportional to its width
        getChildAt(0).getLayoutParams().height = (int) (getChildAt(0).getLayoutParams().width * 0.7636f);
        getChildAt(0).requestLayout();
        logForClass("PhoneRegLayout height= " + DensityUtil.px2dp(getContext(), getChildAt(0).getLayoutParams().height) + "dp");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallBack(PhoneRegCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onRegister receives the phone number and trimmed password from a successful registration;
     * onRegOneClick forwards the one-click-registration link.
     */
    public interface PhoneRegCallBack extends BaseCallBack {

        void onRegOneClick();

        void onRegister(String username, String password);
    }

    @Override
    public void onCredentialsResult(UserCredentials data) {

    }

    public void setPortrait(Boolean state) {

    }
}
