/*
 * Shows the account-and-password login panel with WeChat, QQ and TapTap buttons, and hands each
 * attempt to a LoginPresenter that answers through onLoginResult. onViewReady wires the buttons,
 * the agreement consent dialog and the presenter, so it must run before any login method is
 * called. Third-party buttons first check the agreement box; when it is unchecked they open the
 * consent dialog, and each dialog action ticks the box and starts the matching login. Every login
 * path clears the inherited loadingCancelled flag. The progress dialog's cancel listener sets that
 * flag, so onLoginResult can turn a late result into a cancelled one before passing it to the
 * host's LoginCallBack.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.callback.LoginCallback;
import com.talvavia.sdk.witgame.common.callback.PayCallback;
import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.plugins.qq.QqPlugin;
import com.talvavia.sdk.witgame.plugins.taptap.TaptapPlugin;
import com.talvavia.sdk.witgame.plugins.wechat.WechatPlugin;
import com.talvavia.sdk.witgame.ui.dialog.AgreementConsentDialog;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(value = "shunbsdk_witgame_layout_user_login")
public class LoginLayout extends BaseRelativeLayout implements View.OnClickListener,
        com.talvavia.sdk.witgame.ui.callback.LoginCallback {

    @ResInject(name = "shunbsdk_witgame_user_login_edit_username", type = ResInjectType.VIEW)
    private EditText usernameEdit;
    @ResInject(name = "shunbsdk_witgame_user_login_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;

    @ResInject(name = "shunbsdk_witgame_user_login_view_agree", type = ResInjectType.VIEW)
    private CheckedAgreeLayout agreeLayout;
    @ResInject(name = "shunbsdk_witgame_user_login_iview_more_acount", type = ResInjectType.VIEW)
    private View moreAccountView;

    /**
     * Created in onViewReady and null before it; every account and third-party login goes through
     * it.
     */
    private ILoginPresenter presenter;
    private AgreementConsentDialog agreementDialog;
    /**
     * Host supplied through setCallBack; some paths null-check it, while the QQ and TapTap paths
     * read its activity directly.
     */
    private LoginCallBack callBack;

    public LoginLayout(Context context) {
        super(context);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_user_login_view_findpsw").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_login_btn_login").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_login_index_btn_login_wx").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_login_index_btn_login_qq").setOnClickListener(this);
        TaptapPlugin taptapPlugin = ShunbgnSdkImp.getInstance().getRealNamePlugin();
        View tap = findViewByName("shunbsdk_witgame_user_login_index_btn_login_taptap");
        // The TapTap button is hidden when the plugin reports its classes missing, but its click
        // listener is attached either way.
        tap.setVisibility(taptapPlugin.isClassMissing() ? GONE : VISIBLE);
        tap.setOnClickListener(this);
        moreAccountView.setOnClickListener(this);
        // First pass only asks whether any latest account exists; refreshMoreAccountVisibility
        // later recounts with TapTap accounts filtered out.
        moreAccountView.setVisibility(DataManager.getInstance(context).queryLatest() != null ? VISIBLE : GONE);
        agreementDialog = new AgreementConsentDialog(context);
        // The three actions start the WeChat, QQ and TapTap logins, matching the option numbers 1,
        // 2 and 3 that onClick passes to showWithOption; each ticks the agreement box first so the
        // user need not tap again.
        agreementDialog.setListener(new AgreementConsentDialog.AgreementDialogListener() {
            @Override
            public void onPrimaryAction() {
                agreeLayout.setChecked(true);
                loginWechat(null);
            }

            @Override
            public void onSecondaryAction() {
                agreeLayout.setChecked(true);
                loginQq(callBack.getActivity(), null);
            }

            @Override
            public void onTertiaryAction() {
                agreeLayout.setChecked(true);
                loginTaptap(callBack.getActivity(), null);
            }
        });
        // Only hides the keyboard; returning false leaves the editor action unconsumed, and it
        // does not submit the login.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                logForClass("actionId " + actionId);
                return false;
            }
        });
        // Registers this layout as the login view, which is how presenter results come back into
        // onLoginResult.
        presenter = new LoginPresenter(context).setLoginView(this);
    }

    @Override
    public void onLoginResult(com.talvavia.sdk.witgame.ui.callback.LoginCallback callback, LoginResult result) {
        // Runs before the cancel check, so the more-account button is recomputed on every result,
        // cancelled or not.
        refreshMoreAccountVisibility();
        // The progress dialog was cancelled, so report a cancelled login instead of the real result
        if (loadingCancelled) {
            if (callBack != null) {
                // The real result is discarded and a fresh cancelled one with the cancel message
                // is sent; when callBack is null nothing is forwarded at all.
                result = new LoginResult();
                result.setCancel().setErrorMsg(getStringRes("shunbsdk_witgame_msg_fail_login_cancel"));
                callBack.onLoginResult(callback, result);
            }
        } else if (callBack != null) {
            callBack.onLoginResult(callback, result);
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // The base call is relied on to fill the inherited progressDialog field that the cancel
        // listener is attached to below.
        super.getProgressDialog();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only hides the dialog and raises the flag; the pending request still
                // completes and is rewritten in onLoginResult.
                hideLoading();
                loadingCancelled = true;
            }
        });
        return progressDialog;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Whatever visibility is requested for the panel, the agreement row itself is set visible.
        agreeLayout.setVisibility(VISIBLE);
        logForClass("login vg1 " + findViewByName("shunbsdk_witgame_user_login_vg1").getMeasuredHeight());
    }

    /**
     * Runs only for the latest account, and only if it remembers its password, has auto-login on
     * and belongs to Platform.TALVAVIA. The credentials come from the edit fields, not the entity,
     * so those fields must already be filled (for example via setEditInfo). Empty fields only
     * produce the validation toast.
     */
    public void autoLogin() {
        AccountEntity accountEntity = userStore.queryLatest();
        if (accountEntity != null && accountEntity.isRemindPsw() && accountEntity.isAutoLogin()
                && accountEntity.getPlatformId() == Platform.TALVAVIA.getId()) {
            submitLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at click time, so an if chain is used instead of a
        // switch on constants.
        int id = v.getId();
        if (id == getResourceId("shunbsdk_witgame_user_login_view_findpsw")) {
            if (callBack != null) {
                callBack.onForgotPassword();
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_btn_login")) {
            if (ApkHelper.shouldHideKeyboard()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
            // validateInput returns an empty string for valid input; validation runs before the
            // agreement check, so empty fields are reported even when the box is unchecked.
            String tips = validateInput();
            if (!"".equals(tips)) {
                showToast(tips);
            } else if (agreeLayout.isAgreed()) {
                loadingCancelled = false;
                // submitLogin validates again and clears the flag itself, so it is also safe to
                // call from autoLogin.
                submitLogin();
            } else {
                showToast("请同意《用户协议》和《隐私政策》");
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_index_btn_login_wx")) {
            if (agreeLayout.isAgreed()) {
                loginWechat(null);
            } else {
                // Unchecked box: the consent dialog opens with option 1 for WeChat, and its
                // primary action starts the WeChat login once accepted.
                agreementDialog.showWithOption(1);
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_index_btn_login_qq")) {
            if (agreeLayout.isAgreed()) {
                loginQq(callBack.getActivity(), null);
            } else {
                agreementDialog.showWithOption(2);
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_index_btn_login_taptap")) {
            if (agreeLayout.isAgreed()) {
                loginTaptap(callBack.getActivity(), null);
            } else {
                agreementDialog.showWithOption(3);
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_iview_more_acount")) {
            if (callBack != null) {
                callBack.onMoreAccount();
            }
        }
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
        // Keep the panel's height proportional to its width
        getChildAt(0).getLayoutParams().height = (int) (getChildAt(0).getLayoutParams().width * 0.703f);
        // Example: a child width of 1000 px gives (int)(1000 * 0.703f) = 703 px; requestLayout
        // makes the new height take effect.
        getChildAt(0).requestLayout();
        logForClass("login_layout height= " + DensityUtil.px2dp(getContext(), getChildAt(0).getLayoutParams().height) + "dp");
    }

    /**
     * With null data or an empty access token, starts the WeChat SDK flow after checking that
     * WeChat is installed, and marks the shared login status ING. With a token, the presenter is
     * called: wxLogin when the init result isLink, otherwise wxTokenLogin.
     */
    public void loginWechat(WXLoginData data) {
        loadingCancelled = false;
        if (data == null || data.getAccessToken().isEmpty()) {
            if (!ApkHelper.isWechatInstalled(getContext())) {
                showToast(getStringRes("shunbsdk_witgame_tips_wx_not_install"));
                return;
            }
            WechatPlugin plugin = ShunbgnSdkImp.getInstance().getWechatPlugin();
            if (plugin.isRealObjNull()) {
                showToast("RealObj is null");
            } else {
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
                plugin.login();
            }
        } else if (ShunbgnSdkImp.getInstance().getInitResult().isLink()) {
            presenter.wxLogin(data);
        } else {
            presenter.wxTokenLogin(data);
        }
    }

    /**
     * Passes the data straight to the presenter's code login, with no installed check and no token
     * check.
     */
    public void loginWithWechatData(WXLoginData data) {
        loadingCancelled = false;
        presenter.wxCodeLogin(data);
    }

    public void loginQq(Activity activity, QQLoginData data) {
        loadingCancelled = false;
        // All three of app id, open id and access token must be non-empty to skip the SDK; if any
        // one is empty the QQ sign-in starts instead.
        if (data == null || data.getAppId().isEmpty() || data.getOpenId().isEmpty() || data.getAccessToken().isEmpty()) {
            if (!AppHelper.isQqInstalled(getContext())) {
                showToast(getStringRes("shunbsdk_witgame_tips_qq_not_install"));
                return;
            }
            QqPlugin plugin = ShunbgnSdkImp.getInstance().getQqPlugin();
            if (plugin.isRealObjNull()) {
                showToast("RealObj is null");
            } else {
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
                // The QQ SDK reports through qqLoginListener, whose success branch calls
                // presenter.qqLogin with the returned data.
                plugin.init(activity, qqLoginListener);
            }
        } else {
            presenter.qqLogin(data);
        }
    }

    /**
     * Success hands the TapTap data to the presenter; cancel and failure only update the shared
     * login status and toast, so no onLoginResult follows them.
     */
    private LoginCallback taptapLoginListener = new LoginCallback() {
        @Override
        public void onSuccess(TapLoginData data) {
            logForClass(data.toString());
            presenter.tapTapLogin(data);
        }

        @Override
        public void onCancel() {
            ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.CANCEL);
            showToast(LoginResult.Status.CANCEL.desc());
        }

        @Override
        public void onFailure(String msg) {
            ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.FAIL).setErrorMsg(msg);
            showToast(msg);

        }
    };

    public void loginTaptap(Activity activity, TapLoginData data) {
        loadingCancelled = false;
        TaptapPlugin plugin = ShunbgnSdkImp.getInstance().getRealNamePlugin();
        // Unlike WeChat and QQ, there is no installed check here; the plugin object is checked
        // first, and only then the data.
        if (plugin.isRealObjNull()) {
            showToast("RealObj is null");
        } else if (data == null || data.getAccessToken().isEmpty()) {
            ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.ING);
            plugin.showLogin(activity, taptapLoginListener);
        } else {
            presenter.tapTapLogin(data);
        }
    }

    /**
     * Outcome listener handed to the QQ plugin in loginQq; it mirrors the TapTap listener's
     * handling of cancel and error.
     */
    private PayCallback qqLoginListener = new PayCallback() {
        @Override
        public void onSuccess(QQLoginData data) {
            presenter.qqLogin(data);
        }

        @Override
        public void onError(int errorCode, String msg) {
            ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.FAIL).setErrorMsg(msg);
            showToast(msg);
        }

        @Override
        public void onCancel() {
            ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.CANCEL);
            showToast(LoginResult.Status.CANCEL.desc());
        }
    };

    /**
     * Returns early when the store or view is not yet available. Otherwise it counts every stored
     * account except TapTap ones when the TapTap classes are missing. Example: two stored
     * accounts, both TapTap, with the classes missing, count 0, so the button is hidden.
     */
    public void refreshMoreAccountVisibility() {
        if (userStore == null || moreAccountView == null) {
            return;
        }
        List<AccountEntity> list = userStore.queryAll(), shownAccounts = new ArrayList<>();
        TaptapPlugin plugin = ShunbgnSdkImp.getInstance().getRealNamePlugin();
        for (AccountEntity entity : list) {
            if (entity.getPlatformId() == Platform.TAPTAP.getId() && plugin.isClassMissing()) {
                continue;
            }
            shownAccounts.add(entity);
        }
        moreAccountView.setVisibility(shownAccounts.size() > 0 ? VISIBLE : GONE);
    }

    /**
     * The username is checked first, so at most one message is returned; both fields are trimmed,
     * so whitespace-only input counts as empty.
     */
    private String validateInput() {
        String result = "";
        if ("".equals(usernameEdit.getText().toString().trim())) {
            result = context.getString(getResourceId("shunbsdk_witgame_msg_login_username_null"));
        } else if (passwordEdit.getText().toString().trim().length() < 1) {
            result = "密码不能为空";
        }
        return result;
    }

    /**
     * The null guards make this a no-op before view injection.
     */
    public void setEditInfo(String username, String password) {
        if (usernameEdit != null) {
            usernameEdit.setText(username);
        }
        if (passwordEdit != null) {
            passwordEdit.setText(password);
        }
    }

    public void loginWithAccount(String username, String password) {
        if (username != null && !username.trim().isEmpty() && password != null && !password.trim().isEmpty()) {
            loadingCancelled = false;
            // Both values are trimmed before sending, whereas submitLogin sends the password
            // untrimmed: " abc " goes out as "abc" here but as " abc " there.
            presenter.accountLogin(username.trim(), password.trim(), true, true);
        } else {
            showToast("用户名或密码不能为空");
        }
    }

    public void submitLogin() {
        String tips = validateInput();
        if (!"".equals(tips)) {
            showToast(tips);
        } else {
            loadingCancelled = false;
            // Only the username is trimmed; the password goes out exactly as typed.
            presenter.accountLogin(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(), true, true);
        }
    }

    public LoginCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(LoginCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the host screen; getActivity supplies the Activity the QQ and TapTap SDK
     * logins run in.
     */
    public interface LoginCallBack {
        Activity getActivity();

        void onForgotPassword();

        void onLoginResult(com.talvavia.sdk.witgame.ui.callback.LoginCallback callback, LoginResult result);

        void onMoreAccount();
    }
}
