/*
 * Shows a consent prompt that cannot be cancelled. Its message links to the user agreement and the
 * privacy policy, and the player's answer is saved in shared preferences. The constructor loads
 * the preferences and builds the two AgreementDialog instances. onCreate sizes the window and
 * builds the linked text. show() skips the prompt and calls onAgree directly once an agree has
 * been stored. onClick stores the answer, dismisses the dialog, and then notifies the
 * PermissionsCallback. Tapping a link opens the matching AgreementDialog, but only while the
 * network is connected.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.util.NetworkUtil;

/**
 * 权限提示dialog
 */
@LayoutInject(value = "shunbsdk_witgame_dialog_permissions_tips")
public class PermissionsTipsDialog extends SdkDialog implements View.OnClickListener {
    /**
     * May stay null; every use is guarded, so without setListener the answer is only stored.
     */
    private PermissionsCallback callback;
    /**
     * Preferences file and boolean key holding the answer; true means the player agreed and the
     * prompt will not be shown again, and a missing key reads as false.
     */
    private final String prefsName = "com.talvavia.sdk.witgame.ui.dialog_SP";
    private final String noTipKey = "keyNoTipShow";

    /**
     * These titles are also the tags LinkSpan compares to decide which agreement dialog to open,
     * so they must match the bracketed text marked inside the message.
     */
    private final String userAgreementTitle = "《用户服务协议》";
    private final String privacyPolicyTitle = "《隐私政策》";
    /**
     * Built once in the constructor and reused for every link tap.
     */
    private AgreementDialog userAgreementDialog, privacyDialog;

    private SharedPreferences preferences;
    private Activity activity;

    @ResInject(name = "shunbsdk_witgame_dialog_permissions_tips_tview_01", type = ResInjectType.VIEW)
    private TextView messageView;

    public PermissionsTipsDialog(Activity activity) {
        super(activity, "shunbsdk_witgame_dialog_common");
        this.activity = activity;
        // Loaded here so show() can check the stored answer even before onCreate has run; onCreate
        // and onClick reload it from the dialog's context.
        preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        userAgreementDialog = new AgreementDialog(activity).useUserAgreement();
        privacyDialog = new AgreementDialog(activity).usePrivacyPolicy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside taps do not close the prompt, so the only ways out are the two buttons,
        // and each of them stores an answer.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 设置dialog的宽高
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the screen width and wraps its height; the root view size set below
        // decides how large the card is.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        findViewByName("shunbsdk_witgame_dialog_permissions_tips_btn_disagree").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_dialog_permissions_tips_btn_agree").setOnClickListener(this);

        // 适应横竖屏
        int shortSide = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        // Width is 80% of the shorter screen side and height is 90% of that width, so the card
        // keeps its shape in both orientations; on a 1080x2340 screen the width is 864 and the
        // height is (int)(864*0.9) = 777.
        rootView.getLayoutParams().width = (int) (shortSide * 0.8);
        rootView.getLayoutParams().height = (int) (rootView.getLayoutParams().width * 0.9f);
        rootView.requestLayout();

        // 设置超链接支持
        String messageStr = "欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户服务协议》和《隐私政策》。";
        SpannableStringBuilder builder = new SpannableStringBuilder(messageStr);
        // Hard-coded character offsets into messageStr, with the end excluded: 42..50 covers
        // 《用户服务协议》 and 51..57 covers 《隐私政策》, brackets included; any change to the message text
        // must move these too.
        int userAgreementStart = 42, userAgreementEnd = 50, privacyPolicyStart = 51, privacyPolicyEnd = 57;
        int textColor = Color.parseColor("#FF6824");

        builder.setSpan(new LinkSpan(userAgreementTitle), userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(textColor), userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new LinkSpan(privacyPolicyTitle), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(textColor), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(builder);
        // A transparent highlight removes the background flash a pressed link would otherwise
        // show.
        messageView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }


    @Override
    public void show() {
        // A stored agree short-circuits the dialog: it is never shown, and onAgree fires
        // synchronously inside show(), so setListener must be called before show().
        if (preferences != null && preferences.getBoolean(noTipKey, false)) {
            // 永远不提示
            if (callback != null) {
                callback.onAgree();
            }
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (id == getResId("shunbsdk_witgame_dialog_permissions_tips_btn_disagree")) {
            // 拒绝权限
            preferences.edit().putBoolean(noTipKey, false).commit();
            dismiss();
            if (callback != null) {
                callback.onDisagree();
            }
        } else if (id == getResId("shunbsdk_witgame_dialog_permissions_tips_btn_agree")) {
            // 允许权限
            preferences.edit().putBoolean(noTipKey, true).commit();
            dismiss();
            if (callback != null) {
                callback.onAgree();
            }
        }
    }

    /**
     * 可点击的超链接
     */
    private class LinkSpan extends ClickableSpan {
        /**
         * Identifies which link was tapped; the no-argument constructor leaves it empty, which
         * matches neither title, so a tap then opens nothing.
         */
        private String linkText = "";

        @SuppressWarnings("unused")
        public LinkSpan() {
            super();
            linkText = "";
        }

        @SuppressWarnings("WeakerAccess")
        public LinkSpan(String text) {
            super();
            linkText = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour comes from the separate ForegroundColorSpan; here only the underline
            // drawn by the base span is turned off.
            if (ds != null) {
                //去除超链接的下划线
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View view) {
            // With no connection a toast is shown and neither agreement dialog opens.
            if (NetworkUtil.isNetworkConnected(getContext()) == false) {
                showToast("网络异常，请重试");
                return;
            }

            if (userAgreementTitle.equals(linkText)) {
                // 点击超链接，触发事件
                userAgreementDialog.show();
            } else if (privacyPolicyTitle.equals(linkText)) {
                // 点击超链接，触发事件
                privacyDialog.show();
            }
        }
    }

    /**
     * Receives the player's answer; onAgree also fires from show() when an agree was stored
     * earlier.
     */
    public interface PermissionsCallback {
        /**
         * 允许Sdk所需的权限
         */
        void onAgree();

        /**
         * 不允许Sdk所需的权限
         */
        void onDisagree();
    }

    /**
     * Returns this so it can be chained between construction and show().
     */
    public PermissionsTipsDialog setListener(PermissionsCallback callback) {
        this.callback = callback;
        return this;
    }
}
