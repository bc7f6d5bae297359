/*
 * A full-screen form that cannot be cancelled. It collects a name and an ID number and submits
 * them through a LoginPresenter, which reports back through the CertificationCallback methods. The
 * commit button requires both fields to be non-blank after trimming, shows a loading state, and
 * calls certify with the logged-in user's uid. onSubmitResult clears the loading state and, on
 * success, dismisses the dialog and calls the listener's onConfirm. The close button dismisses and
 * calls onCancel, while the two ok-view buttons call onConfirm and leave the dialog open. Every
 * listener call first checks that a listener was set.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.ui.callback.CertificationCallback;
import com.talvavia.sdk.witgame.ui.widget.IdentityEditText;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.AreaCodes;
import com.talvavia.sdk.witgame.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutInject("shunbsdk_witgame_dialog_identity")
public class IdentityDialog extends SdkDialog implements CertificationCallback {
    @ResInject(name = "shunbsdk_witgame_dialog_identity_edit_name", type = ResInjectType.VIEW)
    private EditText nameEdit;
    @ResInject(name = "shunbsdk_witgame_dialog_identity_edit_id", type = ResInjectType.VIEW)
    private IdentityEditText idEdit;

    /**
     * onSubmitResult shows progressView and hides okView on every result, whether it succeeded or
     * failed.
     */
    @ResInject(name = "shunbsdk_witgame_view_dialog_identity1", type = ResInjectType.VIEW)
    private View progressView;
    @ResInject(name = "shunbsdk_witgame_view_dialog_identity_ok", type = ResInjectType.VIEW)
    private View okView;

    /**
     * Filled in the constructor with the area codes AreaCodes returns for this dialog's context.
     */
    private List<String> ids = new ArrayList<>();
    private IdentityListener listener;

    /**
     * Built with this dialog as its user view, so the result of certify arrives in onSubmitResult.
     */
    private ILoginPresenter presenter;

    public IdentityDialog(Context context) {
        super(context, "shunbsdk_witgame_dialog_common");
        // The back key and outside touches never close the dialog, so only the explicit dismiss
        // calls below close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        presenter = new LoginPresenter(context)
                .setUserView(this);

        ids.clear();
        ids.addAll(AreaCodes.getAreaCodes(getContext()));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window is made MATCH_PARENT below, so this 10dp side padding keeps the content off
        // the screen edges.
        int padding = DensityUtil.dp2px(getContext(), 10);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        View closeButton = findViewByName("shunbsdk_witgame_dialog_identity_btn_close");
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdentityDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        findViewByName("shunbsdk_witgame_dialog_identity_btn_commit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when ApkHelper says so. Validation and submission
                // run either way.
                if (ApkHelper.shouldHideKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }

                // The name is checked first, so when both fields are blank only the name toast
                // appears.
                if (nameEdit.getText() == null || nameEdit.getText().toString().trim().isEmpty()) {
                    showToast("姓名不能为空");
                } else if (idEdit.getText() == null || idEdit.getText().toString().trim().isEmpty()) {
                    showToast("身份证号不能为空");
                } else {
                    // hideLoading is called only in onSubmitResult, so the loading state lasts
                    // until the presenter reports a result.
                    showLoading("提交数据中...");
                    // This assumes a login result already exists on the SDK instance, because its
                    // uid is sent as the user id.
                    presenter.certify(ShunbgnSdkImp.getInstance().getLoginResult().getUid(),
                            nameEdit.getText().toString().trim(),
                            idEdit.getText().toString().trim());
                }
            }
        });

        // This button and the close icon below both report onConfirm without dismissing. The
        // listener decides what happens next.
        findViewByName("shunbsdk_witgame_dialog_identity_ok_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        findViewByName("shunbsdk_witgame_dialog_identity_ok_iview_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        Resources res = getContext().getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Both branches set the width to the shorter screen side, and only the non-portrait branch
        // also sets the height. For example, on a 2340x1080 display the width is 1080 either way,
        // and in landscape the height is 1080 too.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            //竖屏
            rootView.getLayoutParams().width = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            //横屏
            rootView.getLayoutParams().width = Math.min(metrics.widthPixels, metrics.heightPixels);
            rootView.getLayoutParams().height = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        rootView.requestLayout();
        // Any editor action hides the keyboard and logs the action id. Returning false leaves the
        // action unconsumed, so default handling still runs.
        idEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(idEdit.getWindowToken(), 0);
                log("actionId " + actionId);
                return false;
            }
        });
    }

    /**
     * Both fields are cleared after each super.show, so reopening the dialog never shows earlier
     * input.
     */
    @Override
    public void show() {
        super.show();

        nameEdit.setText("");
        idEdit.setText("");
    }

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubmitResult(EmptyResult submitResult) {
        hideLoading();
        log(submitResult.getErrorMsg());
        progressView.setVisibility(View.VISIBLE);
        okView.setVisibility(View.GONE);
        if (!submitResult.isSuccess()) {
            showToast(submitResult.getErrorMsg());
        } else {
            showToast(submitResult.getErrorMsg());

            // The dialog is dismissed before onConfirm, so the listener runs with the form already
            // closed.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Left empty because this dialog only calls certify, whose result arrives in onSubmitResult.
     */
    @Override
    public void onUserInfoResult(CertificationResult uinfo) {

    }

    @Override
    public void onPayCheckResult(EmptyResult payCheck) {

    }

    /**
     * onCancel comes only from the close button. onConfirm comes from a successful submit or from
     * either ok-view button.
     */
    public interface IdentityListener {

        public void onCancel();

        public void onConfirm();

    }
}
