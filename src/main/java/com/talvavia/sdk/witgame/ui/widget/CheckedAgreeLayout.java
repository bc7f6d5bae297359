/*
 * Agreement checkbox row whose label carries two tappable titles, each opening an AgreementDialog
 * created in onViewReady. isAgreed and setChecked expose the checkbox state, and both guard
 * against a missing checkbox. A title tap opens its dialog only when the network is connected.
 * Unlike the base class's default, it keeps its wrapper at content width rather than screen width.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.ui.dialog.AgreementDialog;
import com.talvavia.sdk.witgame.util.NetworkUtil;

@LayoutInject(value = "shunbsdk_witgame_layout_checked_agree")
public class CheckedAgreeLayout extends BaseRelativeLayout {

    @ResInject(name = "shunbsdk_witgame_layout_checked_agree_cbox_agree", type = ResInjectType.VIEW)
    private CheckBox agreeCheckBox;
    @ResInject(name = "shunbsdk_witgame_layout_checked_agree_tview_agree", type = ResInjectType.VIEW)
    private TextView agreeTextView;

    private AgreementDialog userAgreementDialog;
    private AgreementDialog privacyDialog;

    /**
     * These are constant variables, so onViewReady sees them even though it runs inside the base
     * constructor before ordinary subclass field initializers; the span offsets and click matching
     * both depend on them.
     */
    private final String userAgreementTitle = "《用户协议》";
    private final String privacyTitle = "《隐私政策》";

    public CheckedAgreeLayout(Context context) {
        super(context);
    }

    public CheckedAgreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedAgreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        // Assigned here rather than in the constructor because onViewReady runs first; these
        // fields have no initializer, so nothing resets them afterwards.
        userAgreementDialog = new AgreementDialog(context).useUserAgreement();
        privacyDialog = new AgreementDialog(context).usePrivacyPolicy();

        // The prefix up to the space is 5 chars, so the user-agreement title (length 6) spans 5–11
        // and the 3-char ' 和 ' follows. The privacy title then spans 14–20, the end of the text,
        // so changing the wording means recomputing these offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已同意 《用户协议》 和 《隐私政策》");
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int linkColor = Color.parseColor("#333333");
        builder.setSpan(new AgreementLinkSpan(userAgreementTitle), 5, 5 + userAgreementTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(linkColor), 5, 5 + userAgreementTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AgreementLinkSpan(privacyTitle), 5 + userAgreementTitle.length() + 3, 5 + userAgreementTitle.length() + 3 + privacyTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(linkColor), 5 + userAgreementTitle.length() + 3, 5 + userAgreementTitle.length() + 3 + privacyTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the clickable spans.
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTextView.setText(builder);
        agreeTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Replaces the base screen-width sizing, both at construction and on configuration changes, so
     * the row only takes the width of its content.
     */
    @Override
    protected void applyMinWidth() {
        getChildAt(0).getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        getChildAt(0).requestLayout();
    }

    @Override
    public void setVisibility(int visible) {
        super.setVisibility(visible);
    }

    public boolean isAgreed() {
        // False when the checkbox was not injected, as well as when it is unchecked.
        return agreeCheckBox != null && agreeCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(checked);
        }
    }

    private class AgreementLinkSpan extends ClickableSpan {
        private String linkText = "";
        public AgreementLinkSpan() {
            linkText = "";
        }

        public AgreementLinkSpan(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setUnderlineText(false);
                ds.setColor(Color.TRANSPARENT);
            }
        }

        /**
         * Offline taps show a toast instead, and a span whose text matches neither title does
         * nothing.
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
