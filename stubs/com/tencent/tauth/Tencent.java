/*
 * Stand-in for the QQ sign-in SDK (a sign-in service is not rebuilt). login opens the sign-in screen
 * for a result; the host hands that result to onActivityResultData, which passes the response JSON
 * (extra Constants.KEY_RESPONSE) to the listener, or reports a cancel. It keeps no session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** Action of the sign-in screen this stand-in opens. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";

    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", null));
            return -1;
        }
        Intent intent = new Intent(ACTION_LOGIN).putExtra("client_id", appId);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
        }
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra(Constants.KEY_RESPONSE))));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return true;
    }
}
