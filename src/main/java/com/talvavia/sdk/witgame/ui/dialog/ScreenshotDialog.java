/*
 * A dialog that saves a PNG of its own root view into the public DCIM folder, with a file name
 * built from three tags set by setFileTags. The screenshot button checks WRITE_EXTERNAL_STORAGE.
 * Without that permission it sends a request, and onPermissionResult then saves, shows a failure
 * toast, or offers the app's settings screen. In the settings case, an application lifecycle
 * callback waits for the host activity to resume with the permission granted and then saves. The
 * close button and each completed save attempt dismiss the dialog and pass the tags to the
 * ScreenshotListener, and dismissing unregisters the lifecycle callback.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.talvavia.sdk.witgame.Constants;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.crypto.DefaultCipher;
import com.talvavia.sdk.witgame.common.crypto.FileNameGenerator;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;
import com.talvavia.sdk.witgame.plugins.PluginBase;
import com.talvavia.sdk.witgame.util.FileUtils;

import java.io.File;

@LayoutInject("shunbsdk_witgame_dialog_onereg_screenshot")
public class ScreenshotDialog extends SdkDialog implements View.OnClickListener {
    @ResInject(name = "shunbsdk_witgame_screenshot_tview_content", type = ResInjectType.VIEW)
    private TextView contentView;

    /**
     * Set in onCreate and checked again in show. It stays null until the dialog has been created.
     */
    private File saveDir;
    private String description;
    private ScreenshotListener listener;
    private Activity activity;
    /**
     * The tags start as empty strings, so if setFileTags is never called the listener gets empty
     * strings rather than null.
     */
    private String firstKey = "";
    private String secondKey = "";
    private String thirdKey = "";
    /**
     * Recorded just before the permission request and compared with the value read after it in
     * onPermissionResult.
     */
    private boolean shouldShowRationale = false;
    /**
     * Set to true only after the user is sent to the settings screen. onActivityResumed acts only
     * while it is true.
     */
    private boolean waitingPermission = false;
    /**
     * Dismiss listener that drops the settings callback, so a closed dialog is not kept by the
     * application. It is put back in saveScreenshot and restoreDismissListener, replacing any
     * listener set elsewhere.
     */
    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    };

    public ScreenshotDialog(Activity context) {
        super(context);
        this.activity = context;

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Returns this for chaining. Tags set before a save decide the file name.
     */
    public ScreenshotDialog setFileTags(String onlyTag, String userTag, String accountTag) {
        this.firstKey = onlyTag;
        this.secondKey = userTag;
        this.thirdKey = accountTag;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewByName("shunbsdk_witgame_screenshot_btn_screenshot").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_screenshot_btn_close").setOnClickListener(this);
        setOnDismissListener(mOnDismissListener);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The dialog width is 80% of the shorter screen side. For example, 0.8 x 1080 on a
        // 1080x2340 screen gives 864 px.
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        rootView.getLayoutParams().width = (int) (shortSide * 0.8);
        rootView.requestLayout();

        // description may still be null here. setDescription also updates the view if it is called
        // later.
        contentView.setText(description);

        // The folder is created if it is missing, so FileUtils.saveBitmap has somewhere to write.
        saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    @Override
    public void show() {
        super.show();

        // The folder check runs on every show, so a folder removed since onCreate is created
        // again.
        if (saveDir == null) {
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResId("shunbsdk_witgame_screenshot_btn_screenshot")) {
            waitingPermission = false;
            // Without write permission, the rationale state is recorded and request
            // REQUEST_CODE_FOURTH is sent. The save continues in onPermissionResult.
            if (!PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                waitingPermission = false;
                // The rationale state is read before the request, because after a denial the same
                // call can return a different value.
                shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this.activity
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , Constants.REQUEST_CODE_FOURTH);
                return;
            }
            saveScreenshot();
        } else if (id == getResId("shunbsdk_witgame_screenshot_btn_close")) {
            // The dialog is dismissed first, and the listener then gets the current tags exactly
            // as it does after a save.
            dismiss();
            waitingPermission = false;
            if (listener != null) {
                listener.onScreenshotClosed(firstKey, secondKey, thirdKey);
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a result there are four outcomes. If the permission is granted, the screenshot is
        // saved. If the rationale is now true, the user denied but can be asked again, so a toast
        // is shown. If it was true before and false now, the user just chose not to be asked
        // again, so a toast is shown. If it was false both times, a tips dialog offers the
        // settings screen.
        if (requestCode == Constants.REQUEST_CODE_FOURTH) {
            boolean shouldShowStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            waitingPermission = false;

            if (PermissionUtils.isGranted(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveScreenshot();
                return;
            }
            if (shouldShowStorageRationale) {
                showToast("获取权限失败");
                return;
            }

            if (shouldShowRationale) {
                log("第一次已经全部不再提示授权框(拒绝)");
                showToast("获取权限失败");
            } else {
                new TipsDialog(this.activity).setContent("您已经勾选禁止申请权限提示,请到设置里面打开存储权限")
                        .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unregistering before registering keeps the callback registered only
                        // once, even if OK is tapped repeatedly.
                        Application app = activity.getApplication();
                        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);

                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        activity.startActivity(intent);
                        // The flag is set after the settings screen starts, so the next resume of
                        // the host activity with the permission granted triggers the save.
                        waitingPermission = true;
                    }
                }).show();
            }
        }
    }

    /**
     * Only onActivityResumed does anything. It is registered from the settings tip and
     * unregistered on dismiss or when it fires.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity is matched to the host by the short class name of its
            // component. The flag is cleared and the callback unregistered before saving, so the
            // save runs once.
            if (activity.getComponentName().getShortClassName().equals(ScreenshotDialog.this.activity.getComponentName().getShortClassName())
                    && waitingPermission
                    && PermissionUtils.isGranted(ScreenshotDialog.this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                waitingPermission = false;
                ScreenshotDialog.this.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                saveScreenshot();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Puts back the dismiss listener that unregisters the lifecycle callback, replacing any
     * dismiss listener a caller set.
     */
    public void restoreDismissListener() {
        setOnDismissListener(mOnDismissListener);
    }

    public void setDescription(String description) {
        this.description = description;
        if (contentView != null) {
            contentView.setText(description);
        }
    }

    public ScreenshotDialog setListener(ScreenshotListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The file name comes from buildFileName with the current tags, so the answer changes if
     * setFileTags is called again.
     */
    public boolean hasSavedFile() {
        File file = new File(saveDir, buildFileName());
        return file.exists();
    }

    public void saveScreenshot() {
        log("mOnDismissListener is null? " + (mOnDismissListener == null));
        // The dismiss listener is set again before the dismiss below, so that dismiss unregisters
        // the lifecycle callback.
        setOnDismissListener(mOnDismissListener);

        View view = rootView;
        view.setDrawingCacheEnabled(true);
        // The cache bitmap is copied into a separate, mutable ARGB_8888 bitmap before
        // destroyDrawingCache releases the cache.
        Bitmap tBitmap = view.getDrawingCache();
        if (tBitmap != null && !tBitmap.isRecycled()) {
            tBitmap = Bitmap.createBitmap(tBitmap);
            tBitmap = tBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        // A failed capture still dismisses the dialog and notifies the listener, so callers always
        // get onScreenshotClosed.
        if (tBitmap == null) {
            showToastByKey("shunbsdk_witgame_msg_screenshot_fail");
            dismiss();
            log("screenshot tBitmap is null ");
            if (listener != null) {
                listener.onScreenshotClosed(firstKey, secondKey, thirdKey);
            }
            return;
        }

        String name = buildFileName();
        File tFile = new File(saveDir, name);
        // A failed write is only logged, with no toast, and the dialog is still dismissed and the
        // listener called.
        boolean ret = FileUtils.saveBitmap(getContext(), tFile, tBitmap);
        if (ret) {
            showToastByKey("shunbsdk_witgame_tips_save_image_ok");
            log("screenshot to save tBitmap true");
            // The media scanner broadcast lets gallery apps index the new file.
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tFile)));
        } else {
            log("screenshot to save tBitmap false");
        }
        dismiss();
        if (listener != null) {
            listener.onScreenshotClosed(firstKey, secondKey, thirdKey);
        }
    }

    /**
     * saveScreenshot and hasSavedFile both build the name here, so they agree only while the tags
     * stay the same and the generator returns the same value for the same input.
     */
    private String buildFileName() {
        FileNameGenerator nameGenerator = new FileNameGenerator(new DefaultCipher());
        return "screenshot_" + nameGenerator.generate(firstKey + "_" + secondKey + "_" + thirdKey) + ".png";
    }

    /**
     * On M and later the file is shared as a FileProvider URI with the authority
     * "<package>.fileprovider" and a read grant. Older versions use a file URI with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void showNotification(File tFile) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loadClass("androidx.core.content.FileProvider");
            uri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getPackageName() + ".fileprovider", tFile);
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(tFile);
        }
        viewIntent.setDataAndType(uri, "image/*");
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the same pending
        // intent instead of creating another.
        PendingIntent pi = PendingIntent.getActivity(getContext(), 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String title = getStringByKey("shunbsdk_witgame_reg_phone_title");

        Notification.Builder builder = new Notification.Builder(getContext());
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(description);
        builder.setContentIntent(pi);
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification;
        // Before JELLY_BEAN the builder offers only getNotification, and later versions use build.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Notification id 0 means each call replaces the previous notification, and
        // FLAG_AUTO_CANCEL removes it when tapped.
        nm.notify(0, notification);
    }

    /**
     * Returns null on any failure. A missing class is logged under the PluginBase tag, and other
     * exceptions are printed.
     */
    private Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            LogHelper.e(PluginBase.class.getSimpleName(), "NotFound " + clsName);
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Called with the three tags after the close button, a failed capture, or any save attempt.
     */
    public interface ScreenshotListener {
        public void onScreenshotClosed(String onlyTag, String userTag, String accountTag);
    }
}
