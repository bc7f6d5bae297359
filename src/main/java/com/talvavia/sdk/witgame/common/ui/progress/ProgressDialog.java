/*
 * Shows a loading dialog with a message label and an icon that spins without end. Both views are
 * declared through @ResInject resource names. The message is kept in a field, so it can be set
 * before the views exist, and onCreate applies it. dismiss does not close the window once its
 * Activity is finishing or destroyed.
 */
package com.talvavia.sdk.witgame.common.ui.progress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;

/**
 * 自定义加载中dialog
 */
@LayoutInject("shunbsdk_witgame_dialog_pprocess")
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    @ResInject(name = "shunbsdk_witgame_dialog_pprocess_tview_msg", type = ResInjectType.VIEW)
    private TextView messageView;

    @ResInject(name = "shunbsdk_witgame_dialog_pprocess_iview_ing", type = ResInjectType.VIEW)
    private ImageView iconView;

    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies any message that was set before creation. messageView is used here without a
        // null check, so the views must be bound once super.onCreate returns.
        messageView.setText(message);

        // Rotates from 360 to 0 degrees about the icon's centre over 1000 ms, restarting forever
        // with a linear interpolator: one full counter-clockwise turn per second at constant
        // speed.
        RotateAnimation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);//设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate.setRepeatMode(Animation.RESTART);//设置重复模式
        rotate.setInterpolator(new LinearInterpolator());//设置插值器
        iconView.setAnimation(rotate);
        iconView.startAnimation(rotate);
    }

    public void setMessage(String message) {
        this.message = message;

        // The view is null before the dialog is created; in that case the stored message reaches
        // the label in onCreate.
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    public void setMessage(int resId) {
        this.message = getText(resId);
        this.setMessage(this.message);
    }

    @Override
    public void dismiss() {
        if (this.isShowing()) {
            Context context = this.getContext();

            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                // Skipped for a finishing or destroyed Activity, whose window may already be gone.
                // A dialog that is not showing still goes to super.dismiss.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }
}
