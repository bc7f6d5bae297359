/*
 * Shows a non-cancelable consent prompt whose text carries two tappable titles, each opening an
 * AgreementDialog built once in the constructor. Its confirm button dismisses the prompt and then
 * calls one of three listener methods, chosen by the value passed to showWithOption. Any value
 * other than 1, 2 or 3, or no listener, means confirm only dismisses. Title taps check network
 * connectivity first and show a toast instead when offline.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.util.DensityUtil;
import com.talvavia.sdk.witgame.util.NetworkUtil;

@LayoutInject(value = "shunbsdk_witgame_dialog_tips_xieyi")
public class AgreementConsentDialog extends SdkDialog {

    @ResInject(name = "shunbsdk_witgame_dialog_tips_xieyi_tview_content", type = ResInjectType.VIEW)
    private TextView contentView;
    private AgreementDialogListener listener;
    private AgreementDialog userAgreementDialog;
    private AgreementDialog privacyDialog;

    /**
     * Defaults to 1, so a plain show() runs onPrimaryAction on confirm; showWithOption overwrites
     * it.
     */
    private int selectedOption = 1;

    /**
     * Must match the text inside the builder string exactly, since the span offsets use its length
     * (6) and LinkSpan compares against it to choose the dialog.
     */
    private final String userAgreementTitle = "《用户协议》";
    private final String privacyTitle = "《隐私政策》";

    public AgreementConsentDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        userAgreementDialog = new AgreementDialog(context).useUserAgreement();
        privacyDialog = new AgreementDialog(context).usePrivacyPolicy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close icon only dismisses; no listener method runs.
        findViewByName("shunbsdk_witgame_dialog_tips_xieyi_iview_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementConsentDialog.this.dismiss();
            }
        });
        findViewByName("shunbsdk_witgame_dialog_tips_xieyi_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before dispatching means the prompt is already gone, whatever the
                // listener does next.
                AgreementConsentDialog.this.dismiss();
                if (listener != null) {
                    if (selectedOption == 1) {
                        listener.onPrimaryAction();
                    } else if (selectedOption == 2) {
                        listener.onSecondaryAction();
                    } else if (selectedOption == 3) {
                        listener.onTertiaryAction();
                    }
                }
            }
        });

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Content width is the shorter screen side minus dp2px(10) on each side; e.g. a 1080×2340
        // portrait screen where dp2px returns 30 gives 1080 − 60 = 1020 px, the same value in
        // either orientation.
        rootView.getLayoutParams().width = Math.min(dm.widthPixels, dm.heightPixels) - DensityUtil.dp2px(getContext(), 10) * 2;
        rootView.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
        rootView.requestLayout();

        // The offsets below are tied to this exact string: the prefix up to and including the
        // space is 15 chars, so the user-agreement title spans 15–21. The ' 和 ' gap is 3 chars,
        // and the privacy title spans 24–30, the end of the text. Changing the wording means
        // recomputing these numbers.
        SpannableStringBuilder builder = new SpannableStringBuilder("使用第三方登录时，您需要同意 《用户协议》 和 《隐私政策》");

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int linkColor = Color.parseColor("#808580");
        // Each title gets a clickable LinkSpan plus a colour span over the same range; the
        // LinkSpan's text decides which dialog its click opens.
        builder.setSpan(new LinkSpan(userAgreementTitle), 15, 15 + userAgreementTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(linkColor), 15, 15 + userAgreementTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new LinkSpan(privacyTitle), 15 + userAgreementTitle.length() + 3, 15 + userAgreementTitle.length() + 3 + privacyTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(linkColor), 15 + userAgreementTitle.length() + 3, 15 + userAgreementTitle.length() + 3 + privacyTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // would not react.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(builder);
        contentView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Sets which listener method confirm will run, then shows; the value stays for later plain
     * show() calls.
     */
    public void showWithOption(int option) {
        this.selectedOption = option;
        super.show();
    }

    public AgreementConsentDialog setListener(AgreementDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AgreementDialogListener {
        void onPrimaryAction();
        void onSecondaryAction();
        void onTertiaryAction();
    }

    /**
     * The string passed in is matched against the two title fields; the no-argument form matches
     * neither, so its clicks do nothing.
     */
    private class LinkSpan extends ClickableSpan {

        private String linkText = "";

        public LinkSpan() {
            linkText = "";
        }

        public LinkSpan(String linkText) {
            this.linkText = linkText;
        }

        /**
         * Drops the default link underline and replaces the paint colour with transparent.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setUnderlineText(false);
                ds.setColor(Color.TRANSPARENT);
            }
        }

        /**
         * Shows the matching agreement dialog only when NetworkUtil reports a connection;
         * otherwise it shows a network-error toast and opens nothing.
         */
        @Override
        public void onClick(View widget) {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                if (userAgreementTitle.equals(linkText)) {
                    userAgreementDialog.show();
                } else if (privacyTitle.equals(linkText)) {
                    privacyDialog.show();
                }
            } else {
                showToast("网络异常，请重试");
            }
        }


    }
}
