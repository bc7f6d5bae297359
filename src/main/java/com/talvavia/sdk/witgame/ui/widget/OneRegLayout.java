/*
 * One-click registration screen. onViewReady wires the clear, eye, submit and phone-registration
 * controls, creates a presenter with this layout as its register view, and fills in a random
 * account and password. Submit validates locally and calls accountRegister; the answer arrives in
 * onRegisterResult, which opens a ScreenshotDialog and passes the account to callBack once it
 * closes. Permission results from the host go to that dialog. setCallBack must have been called by
 * the time a registration succeeds, since onRegisterResult needs its activity.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.UserCredentials;
import com.talvavia.sdk.witgame.business.model.UserIdentity;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.ui.callback.RegisterCallback;
import com.talvavia.sdk.witgame.ui.dialog.ScreenshotDialog;

import java.security.SecureRandom;

/**
 * One-click registration: refresh proposes an account and a password, which the player may edit.
 * After the presenter registers them (reg_type 1), the screenshot dialog offers to save a picture
 * of the new account, and closing it hands the account to callBack.onRegisterSuccess.
 */
@LayoutInject("shunbsdk_witgame_layout_user_reg_one")
public class OneRegLayout extends BaseRelativeLayout implements View.OnClickListener, RegisterCallback {

    @ResInject(name = "shunbsdk_witgame_user_reg_one_edit_username", type = ResInjectType.VIEW)
    private EditText usernameEdit;
    @ResInject(name = "shunbsdk_witgame_user_reg_one_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;
    @ResInject(name = "shunbsdk_witgame_user_reg_one_view_agree", type = ResInjectType.VIEW)
    private CheckedAgreeLayout agreeLayout;

    // static: refresh runs from onViewReady, inside the super constructor, before instance fields
    // are initialized
    private static final SecureRandom random = new SecureRandom();
    /**
     * Assigned in onViewReady during the super constructor; having no initializer, it is not reset
     * when this class's field initializers run afterwards.
     */
    private ILoginPresenter presenter;
    private OneRegCallBack callBack;
    private ScreenshotDialog screenshotDialog;

    public OneRegLayout(Context context) {
        super(context);
    }

    public OneRegLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneRegLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_user_reg_one_iview_clear").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_one_iview_eye").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_one_btn_ok").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_reg_one_tview_reg_phone").setOnClickListener(this);
        // With this layout as register view, the answers come back through the RegisterCallback
        // methods below.
        presenter = new LoginPresenter(context).setRegView(this);
        refresh();
    }

    /**
     * Proposes a new account ("qy" and 8 digits) and a password of passwordMinLength letters and
     * digits.
     */
    public void refresh() {
        // "qy" plus 8 digits, each 0 to 9, so an account looks like "qy04718236", 10 characters.
        StringBuilder account = new StringBuilder("qy");
        for (int i = 0; i < 8; i++) {
            account.append(random.nextInt(10));
        }
        // 32 characters: lower-case letters without l and o, and the digits 2 to 9.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        // Exactly passwordMinLength characters, so an untouched proposal passes the length check
        // at submit.
        for (int i = 0; i < passwordMinLength; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        usernameEdit.setText(account);
        passwordEdit.setText(password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name at run time and compared one by one; a click from any other
        // view does nothing.
        if (id == getResourceId("shunbsdk_witgame_user_reg_one_iview_clear")) {
            usernameEdit.setText("");
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_one_iview_eye")) {
            // Tag "1" means the password is shown, as in PhoneRegLayout.
            if ("1".equals(String.valueOf(v.getTag()))) {
                // setTag(0) stores an Integer, which String.valueOf turns into "0", so the next
                // click shows the password again; an untagged view gives "null", so the first
                // click shows it.
                v.setTag(0);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_close"));
            } else {
                v.setTag(1);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ((ImageView) v).setImageResource(getResourceId("shunbsdk_witgame_edit_icon_psw_oppen"));
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_one_tview_reg_phone")) {
            // Without a callBack the phone-registration link does nothing.
            if (callBack != null) {
                callBack.onPhoneRegClick();
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_reg_one_btn_ok")) {
            // Trimmed, so "  abc123  " counts as 6 characters.
            String username = usernameEdit.getText().toString().trim(), password = passwordEdit.getText().toString().trim();
            // Checks run in order, empty account, password length, then agreement; the first
            // failure only shows a toast and sends nothing.
            if (username.isEmpty()) {
                showToast(getStringRes("shunbsdk_witgame_msg_login_username_null"));
            } else if (password.length() < passwordMinLength || password.length() > passwordMaxLength) {
                showToast("请输入" + passwordMinLength + "-" + passwordMaxLength + "位密码");
            } else if (!agreeLayout.isAgreed()) {
                showToast("请同意《用户协议》和《隐私政策》");
            } else {
                presenter.accountRegister(username, password);
            }
        }
    }

    @Override
    public void onRegisterResult(UserIdentity data) {
        // A failed registration shows the server's message and leaves the form as it is.
        if (!data.isSuccess()) {
            showToast(data.getErrorMsg());
            return;
        }
        // Taken from the fields as they are when the answer arrives.
        final String username = usernameEdit.getText().toString().trim(), password = passwordEdit.getText().toString().trim();
        screenshotDialog = new ScreenshotDialog(callBack.getActivity())
                .setFileTags(data.getUserId(), username, "onereg")
                .setListener(new ScreenshotDialog.ScreenshotListener() {
                    @Override
                    public void onScreenshotClosed(String onlyTag, String userTag, String accountTag) {
                        // The account goes to callBack only when the dialog closes.
                        callBack.onRegisterSuccess(username, password);
                    }
                });
        screenshotDialog.setDescription("账号：" + username + "\n密码：" + password);
        screenshotDialog.show();
    }

    /**
     * One-click registration sends no SMS code and asks for no credentials, so these two results
     * have nothing to do.
     */
    @Override
    public void onSmsCodeResult(EmptyResult emptyResult) {
    }

    @Override
    public void onCredentialsResult(UserCredentials userCredentials) {
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that come before a dialog exists are dropped.
        if (screenshotDialog != null) {
            screenshotDialog.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void setCallBack(OneRegCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OneRegCallBack extends BaseCallBack {

        void onPhoneRegClick();

        void onRegisterSuccess(String userName, String pwd);
    }
}
