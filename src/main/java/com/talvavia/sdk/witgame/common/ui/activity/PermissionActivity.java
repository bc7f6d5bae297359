/*
 * Dialog-style activity that asks the user for a set of runtime permissions and reports the
 * outcome. The caller passes a request code, permission names, a display name and a result action
 * as intent extras. onCreate keeps only the permissions that PermissionUtils reports as defined,
 * and it finishes at once when nothing needs asking. Otherwise the allow button requests the
 * permissions, the cancel button gives up, and onRequestPermissionsResult and onResume decide
 * whether to finish or to open the app's settings page. Every exit goes through finishWithResult,
 * which both broadcasts and returns the per-permission results.
 */
package com.talvavia.sdk.witgame.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.entity.CRPermission;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要权限申请的Activity
 */
@LayoutInject("shunbsdk_witgame_activity_permission")
public class PermissionActivity extends InjectActivity {
    /**
     * Extra keys shared with the caller: onCreate reads the first four, and EXTRA_RESULT carries
     * the CRPermission array back in the result intent.
     */
    public static final String EXTRA_REQUEST_CODE = "KEY_REQUEST_PERMISSION_CODE";
    public static final String EXTRA_PERMISSIONS = "KEY_REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSION_NAME = "KEY_REQUEST_PERMISSION_NAME";
    public static final String EXTRA_RESULT_ACTION = "KEY_REQUEST_RESULT_ACTION";
    public static final String EXTRA_RESULT = "KEY_REQUEST_RESULT";

    @ResInject(name = "shunbsdk_witgame_permission_btn_cancel", type = ResInjectType.VIEW)
    private Button cancelButton;

    @ResInject(name = "shunbsdk_witgame_permission_btn_toshow", type = ResInjectType.VIEW)
    private Button allowButton;

    @ResInject(name = "shunbsdk_witgame_permission_tview_msg", type = ResInjectType.VIEW)
    private TextView messageView;

    @ResInject(name = "shunbsdk_witgame_msg_request_permission_fail", type = ResInjectType.STRING)
    private String failMessage;

    @ResInject(name = "shunbsdk_witgame_msg_request_permission_desc", type = ResInjectType.STRING)
    private String descMessage;

    /**
     * Holds only the permissions that passed the definition check, in the caller's order;
     * checkAllGranted and startPermissionRequest refresh each entry's grant result and message in
     * place, and these same objects are sent back.
     */
    private CRPermission[] permissions;

    private int requestCode = 0;

    private String permissionName;

    private String resultAction = "";

    /**
     * False until startPermissionRequest runs on a target of API 23 or above; then true if the
     * system wanted a rationale for at least one of the permissions at that moment.
     */
    private boolean shouldShowRationale = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window type, untitled feature and outside-touch behaviour are set before super.onCreate,
        // because requestWindowFeature has to come before a content view exists.
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Strips the decor padding and sizes the window to its content, so the layout shows as a
        // compact dialog rather than full screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A missing request code becomes -1; descMessage is a format string whose placeholder
        // takes the permission's display name.
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        permissionName = getIntent().getStringExtra(EXTRA_PERMISSION_NAME);
        resultAction = getIntent().getStringExtra(EXTRA_RESULT_ACTION);
        messageView.setText(String.format(descMessage, permissionName));

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPermissionRequest();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequest();
            }
        });
        List<CRPermission> permissionList = new ArrayList<>();
        if (permissions != null) {
            // Unknown names are toasted and skipped; the exception is thrown and caught straight
            // away only to print its trace. For extras ["A", "bogus"] with only A defined, the
            // array ends up with length 1.
            for (int i = 0; i < permissions.length; i++) {
                if (PermissionUtils.isPermissionDefined(permissions[i])) {
                    permissionList.add(new CRPermission(permissions[i]));
                } else {
                    showToast("该权限不存在 " + permissions[i]);
                    try {
                        throw new IllegalArgumentException("该权限不存在 " + permissions[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.permissions = new CRPermission[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            this.permissions[i] = permissionList.get(i);
        }
        permissionList.clear();
        // Below API 23 permissions are granted at install, so each entry is marked granted with an
        // explanatory message and the dialog closes without showing. An empty list or a fully
        // granted list also closes at once; only otherwise does the dialog wait for a button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (CRPermission cpermission : this.permissions) {
                cpermission.setGrantResult(PackageManager.PERMISSION_GRANTED).setMessage("系统(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishWithResult();
        } else if (this.permissions.length == 0) {
            finishWithResult();
        } else {
            if (checkAllGranted()) {
                finishWithResult();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first showing; if everything is granted by then, the
        // dialog closes with the fresh results. With an empty list checkAllGranted is false, so
        // nothing happens here.
        if (checkAllGranted()) {
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. When not everything is granted, the outcome
        // depends on the target SDK: from 23 up the rationale state decides, and below it the
        // settings page opens directly.
        if (requestCode == this.requestCode) {
            if (checkAllGranted()) {
                finishWithResult();
            } else {
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    // Empty arrays mean the request was interrupted, so this is treated as the
                    // user cancelling.
                    if (permissions == null || permissions.length == 0
                            || grantResults == null || grantResults.length == 0) {
                        cancelRequest();
                    } else {
                        boolean anyRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissions[0]);   // 上一次权限提示需不需要再弹一次
                        for (String permission : permissions) {
                            anyRationale = anyRationale
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        }
                        // If anyRationale is set, the system would still prompt for at least one
                        // permission, so the user denied without blocking and the denial is
                        // returned. If the rationale showed before the request but not now, the
                        // user just blocked further prompts, which is also returned. If neither
                        // holds, prompts were blocked earlier, so the app's settings page opens
                        // and onResume checks again on return.
                        if (anyRationale) finishWithResult();
                        else if (shouldShowRationale) {
                            logMessage("第一次已经全部不再提示授权框(拒绝)");
                            finishWithResult();
                        } else {
                            logMessage("还要去设置界面授权");
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    packageURI);
                            startActivity(intent);
                        }
                    }

                } else {
                    logMessage("还要去设置界面授权");
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageURI);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * First refreshes every grant result through checkAllGranted, then replaces the message of
     * each permission still missing with a note saying the user cancelled the request; granted
     * entries keep their refreshed message. Always finishes afterwards, including with an empty
     * list.
     */
    private void cancelRequest() {
        if (!checkAllGranted()) {
            for (CRPermission cpermission : permissions) {
                if (cpermission.getGrantResult() != PackageManager.PERMISSION_GRANTED) {
                    cpermission.setMessage("您已取消权限申请");
                }
            }
        }
        finishWithResult();
    }

    private void startPermissionRequest() {
        // With no valid permissions the button does nothing and the dialog stays open; since back
        // is blocked and outside touches don't close it, cancel is then the only way out.
        if (permissions.length <= 0) {
            logMessage("result.length <= 0 true");
            return;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                for (CRPermission cpermission : permissions) {
                    cpermission.setGrantResult(PackageManager.PERMISSION_GRANTED).setMessage("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
                }
                finishWithResult();
            } else {
                if (checkAllGranted()) {
                    finishWithResult();
                } else {
                    // Refreshes each entry's grant result and message again before asking, so the
                    // array sent back reflects the state just before the system dialog.
                    for (CRPermission cpermission : permissions) {
                        CRPermission tmp = PermissionUtils.checkPermission(this, cpermission.getPermission());
                        cpermission.setGrantResult(tmp.getGrantResult()).setMessage(tmp.getMessage());
                    }
                    // Names keep the order of the permissions array, so permissionNames[0] is the
                    // caller's first defined permission.
                    String[] permissionNames = new String[permissions.length];
                    for (int j = 0; j < permissions.length; j++) {
                        permissionNames[j] = permissions[j].getPermission();
                    }
                    // The rationale state is captured before requesting so
                    // onRequestPermissionsResult can compare it with the state after the user
                    // answers. permissionNames[0] exists because the list is known to be non-empty
                    // here.
                    if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                        shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissionNames[0]);   // 上一次权限提示需不需要再弹一次
                        for (String permission : permissionNames) {
                            shouldShowRationale = shouldShowRationale ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                                            permission);
                        }
                        ActivityCompat.requestPermissions(this, permissionNames, requestCode);
                    } else {
                        ActivityCompat.requestPermissions(this, permissionNames, requestCode);
                    }

                }
            }
        }
    }

    /**
     * Re-queries every permission through PermissionUtils, stores each result in the array and
     * ANDs the grants: granted, denied, granted gives true, then false, then false. The loop keeps
     * going after a denial so that every entry is refreshed. An empty array returns false rather
     * than true.
     */
    private boolean checkAllGranted() {
        if (permissions.length == 0) {
            return false;
        }
        boolean isFirstPermission = true;
        boolean result = false;
        for (CRPermission cpermission : permissions) {
            CRPermission tmp = PermissionUtils.checkPermission(this, cpermission.getPermission());
            cpermission.setGrantResult(tmp.getGrantResult()).setMessage(tmp.getMessage());

            if (isFirstPermission) {
                result = cpermission.getGrantResult() == PackageManager.PERMISSION_GRANTED;
                isFirstPermission = false;
            } else {
                result = result && cpermission.getGrantResult() == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * 广播并返回权限申请结果，然后关闭页面
     */
    private void finishWithResult() {
        // The same intent is broadcast with resultAction as its action and also set as the
        // activity result, so a caller can either listen for the action or use onActivityResult;
        // EXTRA_RESULT holds the CRPermission array as parcelables.
        Intent resultIntent = new Intent(resultAction);
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(EXTRA_RESULT, permissions);
        resultIntent.putExtras(bundle);
        sendBroadcast(resultIntent);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Together with setFinishOnTouchOutside(false), this leaves the buttons and the permission
     * outcomes as the only ways to close the dialog.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
