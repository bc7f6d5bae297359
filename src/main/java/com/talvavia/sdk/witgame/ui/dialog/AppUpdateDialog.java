/*
 * Shows an update prompt and hands the download decision to an UpdateListener; a forced flag hides
 * the close icon. Callers pass the download URL, message text and flags through setUpdateInfo,
 * which writes straight to the views if they exist and otherwise leaves the values for onCreate to
 * apply. show rejects any URL without an http or https scheme by closing and reporting onClose.
 * Tapping update needs write-storage permission. With it, the listener gets onUpdate at once;
 * without it, a permission listener is registered with the SDK and a permission activity is
 * started, and onUpdate follows only if the grant then holds.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.Constants;
import com.talvavia.sdk.witgame.PermissionListener;
import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;
import com.talvavia.sdk.witgame.ui.activity.Permission0Activity;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_dialog_tips_app_update")
public class AppUpdateDialog extends SdkDialog implements View.OnClickListener
{

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_tview_content", type = ResInjectType.VIEW)
    private TextView contentText;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_iview_close", type = ResInjectType.VIEW)
    private ImageView closeIcon;

    /**
     * Empty until setUpdateInfo runs; onCreate copies it into contentText.
     */
    private String content = "";

    private String url;

    // 是否强制更新
    private boolean forced = false;

    /**
     * Never read by the dialog itself; it is passed unchanged to every listener callback.
     */
    private boolean success = false;

    /**
     * Kept as an Activity because the permission flow uses it to start the permission screen and
     * to re-check the grant.
     */
    private Activity activity;
    public AppUpdateDialog(Activity context)
    {
        super(context, "shunbsdk_witgame_dialog_common");
        this.activity  = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancel is disabled, so the back key cannot skip the prompt. The close icon is the only
        // exit, and it is hidden when the update is forced.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        View root = win.getDecorView();
        root.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lps = win.getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lps);


        View iviewClose = findViewByName("shunbsdk_witgame_dialog_tips_app_update_iview_close");
        iviewClose.setOnClickListener(this);

        View btnUpdate = findViewByName("shunbsdk_witgame_dialog_tips_app_update_btn_update");
        btnUpdate.setOnClickListener(this);


        // Every size derives from the shorter screen side. On 1080x1920 the panel is 972 wide
        // (90%) and 1080 minus the pixels for 20dp tall. The bottom area is 530 tall and the top
        // area 353 (972 times 0.5455 and 0.3634, truncated). The figure is 423 tall (353 times
        // 1.2) and 464 wide (423 times 1.097).
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int min = Math.min(screenWidth, screenHeight);

        int ml = (int)(min * 0.9);
        rootView.getLayoutParams().width = ml;


        int mh = min - DensityUtil.dp2px(getContext(), 20f);
        rootView.getLayoutParams().height = mh;
        rootView.requestLayout();


        View viewBottom = findViewByName("shunbsdk_witgame_dialog_tips_app_update_view_bottom");
        viewBottom.getLayoutParams().height = (int)(rootView.getLayoutParams().width * 0.5455f);
        viewBottom.requestLayout();


        View viewTop = findViewByName("shunbsdk_witgame_dialog_tips_app_update_view_top");
        viewTop.getLayoutParams().height = (int)(rootView.getLayoutParams().width * 0.3634f);
        viewTop.requestLayout();

        View ivMan = findViewByName("shunbsdk_witgame_dialog_tips_app_update_iview_man");

        ivMan.getLayoutParams().height = (int)(viewTop.getLayoutParams().height * 1.2f);
        ivMan.getLayoutParams().width = (int)(ivMan.getLayoutParams().height * 1.097f);

        ivMan.requestLayout();

        contentText.setText(content);

        // Uses the flag as it stands when onCreate runs; setUpdateInfo handles any later change.
        if(forced){
            closeIcon.setVisibility(View.GONE);
        }else {
            closeIcon.setVisibility(View.VISIBLE);

        }




    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Ids are compared through getResId using the same names passed to findViewByName. The
        // close path always dismisses first, then reports onClose with the stored flag.
        if(id == getResId("shunbsdk_witgame_dialog_tips_app_update_iview_close"))
        {
            dismiss();
            if(listener != null)
            {
                listener.onClose(success);
            }
        }
        else if(id == getResId("shunbsdk_witgame_dialog_tips_app_update_btn_update"))
        {
            // With no listener set, tapping update does nothing.
            if(listener != null) {

                // If the permission is already granted, the dialog closes and the listener
                // receives onUpdate with the stored URL and flags.
                if (PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dismiss();
                    listener.onUpdate(this, success,url, forced);
                } else {
                    // The callback is registered under REQUEST_CODE_THIRD, and the same code goes
                    // into the intent for Permission0Activity below. The dialog stays open while
                    // the permission screen runs.
                    ShunbgnSdkImp.getInstance().putPermissionListener(Constants.REQUEST_CODE_THIRD, new PermissionListener() {
                        @Override
                        public void onGranted(int requestCode) {

                            // 授权
                            if (PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                dismiss();
                                if (listener != null) {
                                    listener.onUpdate(AppUpdateDialog.this, success,url, forced);
                                }
                            } else {
                                showToast( "授权失败");

                            }

                        }

                        @Override
                        public void onDenied(int requestCode) {
                            showToast( "取消授权");
                        }

                        @Override
                        public boolean isShowing() {
                            // Always reports true.
                            return true;
                        }
                    });
                    Intent permissionIntent = new Intent(activity, Permission0Activity.class);

                    permissionIntent.putExtra(Permission0Activity.PERMISSION_CODE_KEY, Constants.REQUEST_CODE_THIRD);
                    permissionIntent.putExtra(Permission0Activity.PERMISSIONS_KEY, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

                    activity.startActivity(permissionIntent);
                }
            }

        }
    }

    @Override
    public void show() {
        super.show();

        // The URL is trimmed and lower-cased only for this check, so surrounding spaces or an
        // upper-case scheme still pass. super.show has already run, so a rejected URL briefly
        // creates the dialog before it is dismissed and onClose is called.
        if(url == null || url.trim().isEmpty() || !(url.trim().toLowerCase().startsWith("https://") || url.trim().toLowerCase().startsWith("http://")))
        {
            this.dismiss();
            if(listener != null)
            {
                listener.onClose(success);
            }
            return;
        }


    }

    /**
     * Returns this for chaining. The views are null before onCreate, and in that case onCreate
     * applies the stored values instead.
     */
    public AppUpdateDialog setUpdateInfo(String url, String content, boolean forced, boolean success)
    {
        this.url = url;
        this.content = content;
        this.forced = forced;
        this.success = success;

        if(contentText != null) {
            contentText.setText(content);
        }

        if(closeIcon != null) {
            this.closeIcon.setVisibility(forced?View.GONE:View.VISIBLE);
        }


        return this;

    }

    private UpdateListener listener;

    public AppUpdateDialog setListener(UpdateListener callback)
    {
        this.listener = callback;
        return this;
    }

    /**
     * onUpdate passes back the dialog itself with the stored values. onClose comes from the close
     * icon and from a rejected URL in show.
     */
    public interface UpdateListener
    {
        void onUpdate(AppUpdateDialog dialog, boolean success, String url, boolean forced);
        void onClose(boolean success);
    }
}
