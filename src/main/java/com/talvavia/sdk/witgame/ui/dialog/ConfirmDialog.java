/*
 * Non-cancelable two-button prompt whose message and button handlers are supplied through chained
 * setters. The message is stored and applied in onCreate, so it can be set before the dialog is
 * first shown. Button clicks only forward to the handlers and never dismiss the dialog themselves,
 * so a handler must do that if needed.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ConfirmDialog extends SdkDialog{

    private TextView messageView;

    private View.OnClickListener cancelListener;

    private View.OnClickListener okListener;
    private String message;

    public ConfirmDialog(Activity context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateLayout("shunbsdk_witgame_dialog_tips_toseting"));
        messageView = (TextView) findViewByName("shunbsdk_witgame_tips_toseting_tview_content");
        findViewByName("shunbsdk_witgame_tips_toseting_btn_cancel")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handlers are read at click time, so setting one after showing still
                        // takes effect; a null handler makes the button do nothing.
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
        findViewByName("shunbsdk_witgame_tips_toseting_btn_ok")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                });
        messageView.setText(message);
    }

    public ConfirmDialog setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Before onCreate messageView is still null, so only the field is kept; afterwards the text
     * view is updated at once as well.
     */
    public ConfirmDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

}
