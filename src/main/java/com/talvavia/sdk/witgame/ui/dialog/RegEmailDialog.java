/*
 * Presents a two-button choice, enter or register. Either button closes the dialog and then
 * forwards the tapped view to the matching caller-supplied listener; the card is sized to 80% of
 * the shorter screen side.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;

@LayoutInject(value = "shunbsdk_witgame_dialog_reg_email")
public class RegEmailDialog extends SdkDialog implements View.OnClickListener {
    /**
     * Either listener may be null; that button then only closes the dialog.
     */
    private View.OnClickListener enterListener;
    private View.OnClickListener registerListener;

    public RegEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewByName("shunbsdk_witgame_reg_email_btn_enter").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_reg_email_btn_reg").setOnClickListener(this);

        // 自适应横竖屏
        int shortSide = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        // Only the width is set, at 80% of the shorter side (864 px on a 1080x2340 screen); the
        // height comes from the layout.
        rootView.getLayoutParams().width = (int) (shortSide * 0.8);
        rootView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by resource ids looked up by name, so a click from any other view
        // does nothing.
        int id = v.getId();
        if (id == getResId("shunbsdk_witgame_reg_email_btn_enter")) {
            // 进入游戏
            // 1. 关闭dialog
            dismiss();
            // 2. 回调进入
            if (enterListener != null) {
                // The listener receives the button view itself, so it can tell which dialog button
                // was pressed.
                enterListener.onClick(v);
            }
        } else if (id == getResId("shunbsdk_witgame_reg_email_btn_reg")) {
            // 注册
            // 1. 关闭dialog
            dismiss();
            // 2. 回调注册
            if (registerListener != null) {
                registerListener.onClick(v);
            }
        }
    }

    /**
     * Returns this so setters chain; the field is read at click time, so it can also be set after
     * show().
     */
    public RegEmailDialog setEnterListener(View.OnClickListener listener) {
        this.enterListener = listener;
        return this;
    }

    public RegEmailDialog setRegisterListener(View.OnClickListener listener) {
        this.registerListener = listener;
        return this;
    }
}
