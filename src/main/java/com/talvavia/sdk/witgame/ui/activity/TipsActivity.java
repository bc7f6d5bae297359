/*
 * Shows a tip dialog with a title, a message and one OK button, whose effect depends on the "opt"
 * extra. For opt 10001 the dialog body is hidden and an IdentityDialog opens at once. Cancelling
 * that dialog logs the user out through ShunbgnSdkImp, confirming it closes this activity, and OK
 * opens it again. For opt 10000, OK marks the shared login result as an exited game and passes an
 * exit result to the SDK. Back presses and outside touches never close the window.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.entity.ExitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.LogoutResult;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;

@LayoutInject(value = "shunbsdk_witgame_activity_tips")
public class TipsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TITLE_KEY = "title";
    public static final String MSG_KEY = "msg";

    public static final String OPT_KEY = "opt";

    @ResInject(name = "shunbsdk_witgame_activity_tips_tview_title", type = ResInjectType.VIEW)
    private TextView titleView;
    @ResInject(name = "shunbsdk_witgame_activity_tips_tview_content", type = ResInjectType.VIEW)
    private TextView contentView;
    @ResInject(name = "shunbsdk_witgame_activity_tips_btn_ok", type = ResInjectType.VIEW)
    private Button okButton;
    @ResInject(name = "shunbsdk_witgame_root_layout", type = ResInjectType.VIEW)
    private View rootLayout;

    private String title;
    private String msg = "";
    private int opt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        View view = dialogWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the shorter screen side, so it is the same in either orientation.
        // For example, a 1080x2340 display gives (int)(1080*0.8) = 864 px.
        lp.width = (int) (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        okButton.setOnClickListener(this);
        // A missing extra becomes "" and a present one is trimmed. An empty title falls back to
        // the shunbsdk_witgame_title_tip string resource.
        title = getIntent().getStringExtra(TITLE_KEY) == null ? "" : getIntent().getStringExtra(TITLE_KEY).trim();
        msg = getIntent().getStringExtra(MSG_KEY) == null ? "" : getIntent().getStringExtra(MSG_KEY).trim();
        titleView.setText(title.isEmpty() ? getText(getResId("shunbsdk_witgame_title_tip")) : title);
        contentView.setText(msg == null ? "" : msg);
        // Defaults to -1 when absent, which matches neither special value, so the plain tip layout
        // is shown.
        opt = getIntent().getIntExtra(OPT_KEY, -1);
        if (opt == 10001) {//开始实名认证
            okButton.setText("开始实名认证");
            rootLayout.setVisibility(View.GONE);
            showIdentityDialog();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            okButton.setText(getStringByKey("shunbsdk_witgame_tips_ok"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; its view id is looked up from the resource name at click
        // time.
        if (v.getId() == getResId("shunbsdk_witgame_activity_tips_btn_ok")) {
            if (opt == 10001) {//开始实名认证
                showIdentityDialog();
            } else if (opt == 10000) {//退出游戏
                ExitResult result = new ExitResult().setSeccuss().setErrorMsg(msg);
                // The exit message is copied into the shared login result before handleExitResult
                // runs, and then this activity closes.
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.EXIT_GAME).setErrorMsg(result.getErrorMsg());
                ShunbgnSdkImp.getInstance().handleExitResult(this, result, false);
                finish();
            }
        }
    }
    private void showIdentityDialog() {
        IdentityDialog dialog = new IdentityDialog(this);
        dialog.setListener(new IdentityDialog.IdentityListener() {
            @Override
            public void onCancel() {
                // Cancelling sets the shared login result to LOGOUT and passes a successful
                // LogoutResult to handleLogout; this activity is not finished here.
                ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.LOGOUT).setErrorMsg("已登出");
                LogoutResult result = new LogoutResult().setSeccuss().setErrorMsg("已取消实名认证");
                ShunbgnSdkImp.getInstance().handleLogout(TipsActivity.this, result);
            }

            @Override
            public void onConfirm() {
                // Confirming only closes the tip activity; no result is reported from here.
                finish();
            }
        });
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
