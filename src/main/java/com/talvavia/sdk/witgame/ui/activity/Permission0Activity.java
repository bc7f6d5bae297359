/*
 * Requests a set of Android runtime permissions from a small wrap-content window and reports the
 * outcome to ShunbgnSdkImp under the request code taken from the intent. onCreate turns the
 * intent's permission names into CRPermission entries, skipping names that are not defined. It
 * then reports at once when the list is empty, the system is below 6.0, or everything is already
 * granted; otherwise it calls requestPermissions. The system's answer arrives in
 * onRequestPermissionsResult, which may offer a dialog leading to the app's settings page, and
 * onResume checks again when the user comes back. checkPermissionsGranted refreshes each entry's
 * status, and finishWithResult reads those statuses to report granted or denied.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.talvavia.sdk.witgame.PermissionListener;
import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.entity.CRPermission;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class Permission0Activity extends Activity {

    /**
     * These are the intent extra keys: a String array of permission names, an int request code,
     * and an optional message for the settings dialog.
     */
    public static final String PERMISSIONS_KEY = "KEY_REQUEST_PERMISSIONS";
    public static final String PERMISSION_CODE_KEY = "KEY_REQUEST_PERMISSION_CODE";
    public static final String DESC_KEY = "KEY_REQUEST_DESC";

    /**
     * Built once in onCreate. Each check overwrites the statuses, so finishWithResult always sees
     * the latest check.
     */
    private CRPermission[] permissions;
    private ConfirmDialog permissionDialog;
    /**
     * Default message for the settings dialog, replaced only by a DESC_KEY extra that is not blank
     * after trimming.
     */
    private String dialogDesc = "您已经勾选不再授权提示,请到设置里面授予游戏权限";
    /**
     * Taken from the intent, or -1 when absent. It filters callbacks in onRequestPermissionsResult
     * and identifies the caller in every report to the SDK.
     */
    private int requestCode = 0;
    /**
     * Records whether any permission had a rationale to show just before the request; it is
     * compared with the state after a denial.
     */
    private boolean showRationale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        View view = dialogWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wrap-content in both directions, so the window is only as large as what it shows.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        requestCode = getIntent().getIntExtra(PERMISSION_CODE_KEY, -1);
        String desc = getIntent().getStringExtra(DESC_KEY);
        if (desc != null && desc.trim().length() > 0) {
            dialogDesc = desc;
        }
        String[] requestPermissions = getIntent().getStringArrayExtra(PERMISSIONS_KEY);
        List<CRPermission> list = new ArrayList<>();
        // Undefined names are dropped with a toast and a printed stack trace, and processing
        // continues. For example, names [A, X, B] with X undefined give two entries, A and B.
        if (requestPermissions != null) {
            for (int i = 0; i < requestPermissions.length; i++) {
                if (PermissionUtils.isPermissionDefined(requestPermissions[i])) {
                    list.add(new CRPermission(requestPermissions[i]));
                } else {
                    ToastUtils.show(this, "该权限不存在 " + requestPermissions[i]);
                    try {
                        throw new IllegalArgumentException("该权限不存在 " + requestPermissions[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Copies the list in order, so permissions[0] is the first defined name.
        permissions = new CRPermission[list.size()];
        for (int i = 0; i < list.size(); i++) {
            permissions[i] = list.get(i);
        }
        list.clear();
        // Nothing named in the intent, or only names that were dropped: the result goes out at
        // once.
        if (permissions.length == 0) {
            finishWithResult();
            return;
        }
        // Below API 23 permissions are granted at install time, so every entry is marked granted
        // and reported without a request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (CRPermission permission : permissions) {
                permission.setStatus(PackageManager.PERMISSION_GRANTED)
                        .setDesc("系统(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishWithResult();
            return;
        }
        if (checkPermissionsGranted()) {
            finishWithResult();
            return;
        }
        requestPermissions();
    }

    /**
     * Runs again when the user returns from the settings page; if everything is now granted, the
     * check closes the dialog and the grant is reported.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermissionsGranted()) {
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Callbacks carrying any other request code are ignored.
        if (requestCode == this.requestCode) {
            if (checkPermissionsGranted()) {
                finishWithResult();
                return;
            }
            // Apps targeting below 6.0 skip the rationale logic and report directly.
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                boolean shouldRationale;
                // True if any permission still has a rationale to show. Android returns false for
                // a permission never asked for or denied with "don't ask again", so false after a
                // denial points to the latter.
                shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        this, this.permissions[0].getName());
                for (CRPermission permission : this.permissions) {
                    shouldRationale = (shouldRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission.getName()));
                }
                // A rationale is still available, meaning a plain denial that can be asked again
                // later, so the denial is reported.
                if (shouldRationale) {
                    finishWithResult();
                } else {
                    // If a rationale existed before the request but none exists now, the denial
                    // just made turned off future prompts, so it is reported as is. If there was
                    // none before or after, the system could not prompt, and the user is offered
                    // the settings page.
                    if (showRationale) {
                        LogHelper.e(getClass().getSimpleName(), "第一次已经全部不再提示授权框(拒绝)");
                        finishWithResult();
                    } else {
                        LogHelper.e(getClass().getSimpleName(), "还要去设置界面授权");
                        PermissionListener listener = ShunbgnSdkImp.getInstance().getPermissionListener(this.requestCode);
                        // The settings dialog is shown only while the SDK's PermissionListener for
                        // this code is showing. Otherwise the result is reported.
                        if (listener != null && listener.isShowing()) {
                            permissionDialog = new ConfirmDialog(this);
                            permissionDialog
                                    .setMessage(dialogDesc)
                                    .setCancelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel reports the denial directly and closes,
                                            // bypassing finishWithResult.
                                            ShunbgnSdkImp.getInstance().onPermissionDenied(Permission0Activity.this.requestCode);
                                            finish();
                                        }
                                    }).setOkListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // OK opens this app's details page in system settings
                                            // and leaves the dialog and activity open, so onResume
                                            // can check again on return.
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    });
                            permissionDialog.show();
                        } else {
                            finishWithResult();
                        }

                    }

                }
            } else {
                finishWithResult();
            }

        }
    }

    /**
     * Repeats onCreate's guards, then refreshes statuses, records the rationale state in
     * showRationale, and asks the system for all entries in one request under requestCode.
     */
    private void requestPermissions() {
        if (permissions.length <= 0) {
            LogHelper.e("", "result.length <= 0 " + (permissions.length <= 0));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (CRPermission permission : permissions) {
                permission.setStatus(PackageManager.PERMISSION_GRANTED)
                        .setDesc("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishWithResult();
            return;
        }
        if (checkPermissionsGranted()) {
            finishWithResult();
            return;
        }
        for (CRPermission permission : permissions) {
            CRPermission tmpPermission = PermissionUtils.checkPermission(this, permission.getName());
            permission.setStatus(tmpPermission.getStatus()).setDesc(tmpPermission.getDesc());
        }
        String[] permissionStringArray = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissionStringArray[i] = permissions[i].getName();
        }
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissionStringArray[0]);
            for (String permission : permissionStringArray) {
                showRationale = (showRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
            }
        }
        ActivityCompat.requestPermissions(this, permissionStringArray, requestCode);
    }

    /**
     * Returns true only if the list is non-empty and every freshly checked status is granted; an
     * empty list gives false. As a side effect, each entry's status and description are
     * overwritten. Example: A granted, B denied gives true after A, false after B, and false at
     * the end.
     */
    private boolean checkPermissionsGranted() {
        boolean allGranted = false;
        if (permissions.length != 0) {
            boolean first = true;
            for (CRPermission permission : permissions) {
                CRPermission tmpPermission = PermissionUtils.checkPermission(this, permission.getName());
                permission.setStatus(tmpPermission.getStatus()).setDesc(tmpPermission.getDesc());
                if (first) {
                    allGranted = permission.getStatus() == PackageManager.PERMISSION_GRANTED;
                    first = false;
                } else {
                    allGranted = allGranted && permission.getStatus() == PackageManager.PERMISSION_GRANTED;
                }
            }
        }

        // Once everything is granted, any open settings dialog is closed.
        if (allGranted && permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        return allGranted;
    }

    /**
     * Every exit goes through here, except the settings dialog's cancel button, which calls
     * onPermissionDenied. The SDK hears of a grant only when every permission's last status is
     * granted, and of a denial otherwise.
     */
    private void finishWithResult() {
        // Starts false for an empty list, so an empty request is reported as denied.
        boolean granted = permissions.length > 0;
        for (CRPermission permission : permissions) {
            granted = granted && permission.getStatus() == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            ShunbgnSdkImp.getInstance().onPermissionGranted(requestCode);
        } else {
            ShunbgnSdkImp.getInstance().onPermissionDenied(requestCode);
        }
        finish();
    }

    /**
     * Back presses are ignored, so the activity closes only through a reported result or the
     * dialog's cancel button.
     */
    @Override
    public void onBackPressed() {

    }
}
