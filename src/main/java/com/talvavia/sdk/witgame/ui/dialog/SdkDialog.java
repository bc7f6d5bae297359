/*
 * Base for the SDK's dialogs. It adds one lazily created, non-cancellable ProgressDialog per
 * dialog for loading messages, and reads the login result from the SDK singleton. Subclasses call
 * showLoading and hideLoading around long work, and may override the empty onPermissionResult
 * hook.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.ui.progress.BaseDialog;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.ui.callback.ProgressHost;

public class SdkDialog extends BaseDialog implements ProgressHost {


    public LoginResult getLoginResult(){
        return ShunbgnSdkImp.getInstance().getLoginResult();
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults){

    }

    public SdkDialog(Context context, String resPrefix) {
        super(context, resPrefix);
    }

    public SdkDialog(Context context) {
        super(context);
    }

    private ProgressDialog progressDialog;

    @Override
    public ProgressDialog getProgressDialog()
    {
        // Created on first use, so callers that only set a message do not need to call showLoading
        // first.
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }


    @Override
    public void showLoading(String message)
    {
        progressDialog = getProgressDialog();
        progressDialog.setMessage(message);
        progressDialog.show();
    }


    @Override
    public void hideLoading()
    {
        // Does nothing if no progress dialog has been created yet.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }


}
