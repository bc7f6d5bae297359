/*
 * Base for the SDK's injected activities. onCreate sets up a resource-name lookup and the shared
 * data store that subclasses use. The helpers resolve string keys to resource ids and text, and
 * the ProgressHost methods manage one lazily created loading dialog. Subclasses must call
 * super.onCreate before they use getResId, getStringByKey or dataStore, because those fields are
 * only set there.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.os.Bundle;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.ui.activity.InjectActivity;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.store.DataStore;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.ui.callback.ProgressHost;

public class BaseActivity extends InjectActivity implements ProgressHost {
    protected ResourceLookup resourceHelper;
    protected DataStore dataStore;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = new ResourceLookup(this);
        dataStore = DataManager.getInstance(this);
    }

    protected int getResId(String name) {
        return resourceHelper.lookupResourceId(name);
    }

    protected void showToastByKey(String keyStr) {
        showToast(getStringByKey(keyStr));
    }

    /**
     * Turns the key into an id through the resource lookup, then reads the string with that id.
     */
    protected String getStringByKey(String keyStr) {
        return getResources().getString(getResId(keyStr));
    }

    protected void showToast(int msgId) {
        showToast(getString(msgId));
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Created once and then reused; because cancelling is off, back presses and outside
        // touches leave it showing, so only hideLoading removes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    public void showLoading(String msg) {
        // A dialog can't be shown on a window that is being torn down, so the call is dropped in
        // that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressDialog = getProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Can also be called before any showLoading, when no dialog exists yet.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // returns the current login result
    protected LoginResult getLoginResult() {
        return ShunbgnSdkImp.getInstance().getLoginResult();
    }
}
