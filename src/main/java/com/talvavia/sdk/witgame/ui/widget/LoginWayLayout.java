/*
 * Shows a login-method chooser with WeChat, QQ and account buttons, and passes each tap to the
 * host's LoginWayCallBack without starting any login itself. onViewReady hides the shared back
 * button and sets the title from a string resource before wiring the three buttons. As in the
 * login panel, cancelling the progress dialog hides it and sets the inherited loadingCancelled
 * flag.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.entity.LoginResult;

@LayoutInject(value = "shunbsdk_witgame_layout_user_login_way")
public class LoginWayLayout extends BaseRelativeLayout implements View.OnClickListener {

    /**
     * Set through setCallBack; while it is null, button taps do nothing.
     */
    private LoginWayCallBack callBack;

    public LoginWayLayout(Context context) {
        super(context);
    }

    public LoginWayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_layout_view_back").setVisibility(GONE);
        ((TextView) findViewByName("shunbsdk_witgame_layout_tview_title")).setText(
                getStringRes("shunbsdk_witgame_tips_login_way_select"));
        findViewByName("shunbsdk_witgame_user_login_way_btn_wx").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_login_way_btn_qq").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_login_way_btn_account").setOnClickListener(this);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        super.getProgressDialog();
        // The base call is relied on to fill the inherited progressDialog field; cancel only hides
        // it and raises the flag.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideLoading();
                loadingCancelled = true;
            }
        });
        return progressDialog;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared in order; each branch only
        // notifies the host.
        int id = v.getId();
        if (id == getResourceId("shunbsdk_witgame_user_login_way_btn_wx")) {
            if (callBack != null) {
                callBack.onWechatLogin();
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_way_btn_qq")) {
            if (callBack != null) {
                callBack.onQqLogin();
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_login_way_btn_account")) {
            if (callBack != null) {
                callBack.onAccountLogin();
            }
        }
    }

    public void setCallBack(LoginWayCallBack callBack) {
        this.callBack = callBack;
    }

    public interface LoginWayCallBack {

        void onWechatLogin();

        void onQqLogin();

        void onAccountLogin();

        void onLoginResult(LoginResult result);
    }

    public void setPortrait(Boolean state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
