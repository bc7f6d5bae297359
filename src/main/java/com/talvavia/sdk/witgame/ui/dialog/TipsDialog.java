/*
 * Shows a message with a title, a body and one OK button, and cannot be cancelled. OK closes the
 * dialog and then calls an optional listener. Title and content can be set before or after the
 * dialog is created. The setters store the value and also update the views once they exist, while
 * onCreate applies whatever was stored. A null or blank title falls back to a string resource.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;

@LayoutInject(value = "shunbsdk_witgame_dialog_tips")
public class TipsDialog extends SdkDialog implements View.OnClickListener {
    @ResInject(name = "shunbsdk_witgame_tips_tview_title", type = ResInjectType.VIEW)
    private TextView titleView;
    @ResInject(name = "shunbsdk_witgame_tips_tview_content", type = ResInjectType.VIEW)
    private TextView contentTextView;

    /**
     * Null by default, which makes the dialog show the resource title.
     */
    private String title;
    /**
     * Empty by default; onCreate shows a null value as empty text.
     */
    private String content = "";
    private View.OnClickListener okListener;

    public TipsDialog(Context context) {
        super(context);
        // The navigation bar is hidden on the decor view already in the constructor.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside taps are ignored, so OK is the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View ok = findViewByName("shunbsdk_witgame_tips_btn_ok");
        ok.setOnClickListener(this);

        // 自适应横竖屏
        int shortSide = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        // Width is 80% of the shorter screen side (864 px on a 1080x2340 screen); the height comes
        // from the layout.
        rootView.getLayoutParams().width = (int) (shortSide * 0.8);
        rootView.requestLayout();

        // 显示
        titleView.setText(title == null || title.trim().isEmpty() ? getContext().getText(getResId("shunbsdk_witgame_title_tip")) : title);
        contentTextView.setText(content == null ? "" : content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the OK button id is handled; it dismisses first, then notifies the listener.
        if (id == getResId("shunbsdk_witgame_tips_btn_ok")) {
            // 确定按钮
            // 关闭dialog
            dismiss();
            // 回调onOk
            if (okListener != null) {
                okListener.onClick(v);
            }
        }

    }

    /**
     * This takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence);
     * the views are null until onCreate, so before that only the field is set and onCreate applies
     * it.
     */
    public TipsDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title == null || title.trim().isEmpty() ? getContext().getText(getResId("shunbsdk_witgame_title_tip")) : this.title);
        }
        return this;
    }

    /**
     * After creation the value is passed to the TextView as given; before creation it is only
     * stored for onCreate.
     */
    public TipsDialog setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
        return this;
    }

    /**
     * The listener is read at click time and may be null, in which case OK only closes the dialog.
     */
    public TipsDialog setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
        return this;
    }
}
