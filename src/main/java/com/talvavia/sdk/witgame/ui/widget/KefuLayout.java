/*
 * Customer-service panel that lists QQ contacts and phone numbers as rows built in code, each with
 * an icon, a numbered label, the value and action buttons. setKefuData rebuilds the injected
 * container from scratch, with QQ rows first and phone rows after, and each button reads its
 * number back from its view tag when clicked. QQ rows offer copy-to-clipboard and opening a QQ
 * chat when QQ is installed, while phone rows offer a dial button. Tapping the back view forwards
 * to the BackListener set through setCallBack.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.utils.AppHelper;

import java.util.List;

@LayoutInject("shunbsdk_witgame_layout_user_kefu")
public class KefuLayout extends BaseRelativeLayout implements View.OnClickListener {

    /**
     * Container for the generated rows, filled only by setKefuData; its child count is what
     * hasKefuItems reports.
     */
    @ResInject(name = "shunbsdk_witgame_user_kefu_layout", type = ResInjectType.VIEW)
    private LinearLayout kefuContainer;

    @ResInject(name = "shunbsdk_witgame_user_kefu_tview_version", type = ResInjectType.VIEW)
    private TextView versionView;

    /**
     * Receives back presses; while it is null the back tap does nothing.
     */
    private BackListener callBack;

    public KefuLayout(Context context) {
        super(context);
    }

    public KefuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KefuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_layout_view_back").setOnClickListener(this);
        ((TextView) findViewByName("shunbsdk_witgame_layout_tview_title")).setText(getStringRes("shunbsdk_witgame_login_kefu_title"));
        versionView.setText("v1.1.6");

    }


    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener here, so any other id is ignored.
        if (v.getId() == getResourceId("shunbsdk_witgame_layout_view_back")) {
            if (callBack != null) {
                callBack.onBack();
            }
        }
    }

    /**
     * True once setKefuData has added at least one row; lists holding only null or blank entries
     * leave it false.
     */
    public boolean hasKefuItems(){
        return kefuContainer.getChildCount()>0;
    }

    public void setKefuData(List<String> qqs,List<String> tels) {

        // Clearing first makes each call replace the rows rather than append to them.
        kefuContainer.removeAllViews();

        if (qqs != null && qqs.size() > 0) {
            // The label number is the list index plus one, so a skipped blank entry still uses up
            // a number: for ["", "123"] the single row is labeled 2.
            for (int i=0;i<qqs.size();i++) {

                final String qq = qqs.get(i);
                if (qq == null || qq.trim().isEmpty()) {
                    continue;
                }

                // Each row spans the parent width and wraps its height, and every child is centred
                // vertically within it.
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                item.setLayoutParams(itemLayoutParams);

                //第一个图标
                ImageView iconView = new ImageView(context);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The margin is 10 raw pixels, since LayoutParams margins are in pixels rather
                // than dp.
                iconViewParams.rightMargin = 10;
                iconViewParams.gravity = Gravity.CENTER_VERTICAL;
                iconView.setLayoutParams(iconViewParams);
                iconView.setImageResource(getResourceId("shunbsdk_witgame_login_icon_yonghu"));
                item.addView(iconView);

                //第二个用户标签
                TextView qqLabel = new TextView(context);
                qqLabel.setText(getStringRes("shunbsdk_witgame_login_kefu_label2") + (i+1) + " ");
                LinearLayout.LayoutParams labelParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                labelParams.gravity = Gravity.CENTER_VERTICAL;
                qqLabel.setLayoutParams(labelParams);
                item.addView(qqLabel);

                //第三个QQ
                TextView qqView = new TextView(context);
                qqView.setText(qq);
                // Zero width with weight 1 gives the value whatever width the icon, label and
                // buttons leave free in the row.
                LinearLayout.LayoutParams valueParams = new LinearLayout
                        .LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                valueParams.gravity = Gravity.CENTER_VERTICAL;
                valueParams.weight = 1;
                qqView.setLayoutParams(valueParams);
                item.addView(qqView);

                //复制
                Button copyBtn = new Button(context);
                LinearLayout.LayoutParams copyBtnParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                copyBtnParams.gravity = Gravity.CENTER_VERTICAL;
                copyBtn.setText(getStringRes("shunbsdk_witgame_login_kefu_label_copy_qq"));
                // The QQ number is stored in the tag, and the click code reads it back from the
                // clicked view.
                copyBtn.setTag(qq);
                copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qq = v.getTag().toString();

                        // Puts the number on the primary clip as plain text and confirms with a
                        // toast.
                        ClipboardManager manager =  (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", qq);
                        manager.setPrimaryClip(clip);
                        showToast(getStringRes("shunbsdk_witgame_tips_copy_ok"));
                    }
                });
                item.addView(copyBtn);

                //打开QQ
                Button openQqBtn = new Button(context);
                LinearLayout.LayoutParams openQqBtnParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                openQqBtnParams.gravity = Gravity.CENTER_VERTICAL;
                openQqBtn.setText(getStringRes("shunbsdk_witgame_login_kefu_label_open_qq"));
                openQqBtn.setTag(qq);
                openQqBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qq = v.getTag().toString();
                        // When QQ is not installed, a toast is shown instead of opening the chat.
                        if (AppHelper.isQqInstalled(context)) {
                            AppHelper.openQqChat(context, qq);
                        } else {
                            showToast(getStringRes("shunbsdk_witgame_tips_qq_not_install"));
                        }
                    }
                });
                item.addView(openQqBtn);

                kefuContainer.addView(item);
            }
        }

        // Phone rows follow the QQ rows in the same container, built the same way with their own
        // 1-based numbering.
        if (tels != null && tels.size() > 0) {
            for (int i=0;i<tels.size();i++) {

                final String tel = tels.get(i);
                if (tel == null || tel.trim().isEmpty()) {
                    continue;
                }

                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                item.setLayoutParams(itemLayoutParams);

                //第一个图标
                ImageView iconView = new ImageView(context);
                LinearLayout.LayoutParams iconViewParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                iconViewParams.rightMargin = 10;
                iconViewParams.gravity = Gravity.CENTER_VERTICAL;
                iconView.setLayoutParams(iconViewParams);
                iconView.setImageResource(getResourceId("shunbsdk_witgame_login_icon_yonghu"));
                item.addView(iconView);

                //第二个用户标签
                TextView telLabel = new TextView(context);
                telLabel.setText(getStringRes("shunbsdk_witgame_login_kefu_label_tel") + (i+1) + " ");
                LinearLayout.LayoutParams labelParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                labelParams.gravity = Gravity.CENTER_VERTICAL;
                telLabel.setLayoutParams(labelParams);
                item.addView(telLabel);

                //第三个电话号码
                TextView telView = new TextView(context);
                telView.setText(tel);
                LinearLayout.LayoutParams valueParams = new LinearLayout
                        .LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                valueParams.gravity = Gravity.CENTER_VERTICAL;
                valueParams.weight = 1;
                telView.setLayoutParams(valueParams);
                item.addView(telView);


                //拨号
                Button callBtn = new Button(context);
                LinearLayout.LayoutParams callBtnParams = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                callBtnParams.gravity = Gravity.CENTER_VERTICAL;
                callBtn.setText(getStringRes("shunbsdk_witgame_login_kefu_label_call"));
                // The number is carried in the tag and handed to AppHelper.dial when the button is
                // tapped.
                callBtn.setTag(tel);
                callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tel = v.getTag().toString();
                        AppHelper.dial(context, tel);
                    }
                });
                item.addView(callBtn);

                kefuContainer.addView(item);
            }
        }
    }


    public void setCallBack(BackListener callBack) {
        this.callBack = callBack;
    }


    /**
     * Implemented by the host to leave this panel when the back view is tapped.
     */
    public interface BackListener {

        /**
         * 返回
         */
        void onBack();
    }
}
