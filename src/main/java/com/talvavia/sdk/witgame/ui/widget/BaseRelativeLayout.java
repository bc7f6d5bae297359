/*
 * Base for the SDK's screen layouts. The constructor reads the subclass's @LayoutInject name,
 * inflates that layout into a centered LinearLayout wrapper and injects annotated fields through
 * ViewInjector. It then calls onViewReady and sizes the wrapper with applyMinWidth. It also offers
 * lookups by resource name, toasts, logging and a lazily built progress dialog for ProgressHost.
 * Every subclass must carry @LayoutInject, because init reads it with no null check.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.common.utils.ViewInjector;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.store.DataStore;
import com.talvavia.sdk.witgame.ui.callback.ProgressHost;

public class BaseRelativeLayout extends RelativeLayout implements ProgressHost {

    protected Handler handler;

    protected Context context;

    protected DataStore configStore;

    protected DataStore userStore;

    protected ProgressDialog progressDialog;

    protected ResourceLookup resourceResolver;

    protected boolean loadingCancelled = false;

    /**
     * These defaults are replaced in init by the password range integer resources.
     */
    protected int passwordMinLength = 8;
    protected int passwordMaxLength = 15;

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected int getResourceId(String idName) {
        return resourceResolver.lookupResourceId(idName);
    }

    /**
     * Runs inside the constructor, so onViewReady executes before any subclass field initializer
     * or constructor body; a subclass field with an initializer would be reset after onViewReady
     * sets it.
     */
    private void init(Context context) {
        this.context = context;
        this.resourceResolver = new ResourceLookup(context);
        this.configStore = DataManager.getInstance(context);
        this.userStore = DataManager.getInstance(context);
        this.handler = new Handler();
        this.passwordMinLength = getResources().getInteger(getResourceId("shunbsdk_witgame_password_range_min"));
        this.passwordMaxLength = getResources().getInteger(getResourceId(("shunbsdk_witgame_password_range_max")));
        // inflate the layout named by @LayoutInject into a centered wrapper
        int layoutId = getResourceId(getClass().getAnnotation(LayoutInject.class).value());
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutInflater.from(this.context).inflate(layoutId, linearLayout);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        addView(linearLayout);
        // Injection comes before onViewReady so subclasses can already use their @ResInject fields
        // there.
        ViewInjector.inject(this);
        onViewReady(this.context);
        applyMinWidth();
    }

    protected final View findViewByName(String viewName) {
        return findViewById(getResourceId(viewName));
    }

    protected void onViewReady(Context context) {

    }

    protected void showToast(String message) {
        ToastUtils.show(context, message);
    }

    protected void showToastRes(String resName) {
        showToast(getStringRes(resName));
    }

    protected String getStringRes(String resName) {
        return context.getString(getResourceId(resName));
    }

    protected float getMinWidthScale() {
        return 1.0f;
    }

    /**
     * Shorter screen side times getMinWidthScale(); with the default 1.0, a 1080×2340 screen gives
     * 1080 px in both orientations.
     */
    protected int getMinWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (min * getMinWidthScale());
    }

    protected void applyMinWidth() {
        int width = getMinWidth();
        // A width below 1 leaves the wrapper at its WRAP_CONTENT size.
        if (width < 1) {
            return;
        }
        // Child 0 is the wrapper added in init.
        getChildAt(0).getLayoutParams().width = width;
        getChildAt(0).requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the width after a rotation or other configuration change.
        applyMinWidth();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Created once on demand; back presses and outside touches cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    public void showLoading(String message) {
        progressDialog = getProgressDialog();
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Cleared only while showing; showLoading reuses the dialog or creates a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses any showing progress dialog so it does not outlive the detached view.
        hideLoading();
    }

    /**
     * The runtime subclass's simple name becomes the log tag.
     */
    protected void logForClass(String message) {
        String classTag = getClass().getSimpleName();
        logError(classTag, message);
    }

    protected void logError(String classTag, String message) {
        LogHelper.e(classTag, message);
    }

    /**
     * Empty hooks that subclasses override to handle results passed to them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
