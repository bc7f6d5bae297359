/*
 * Exchanges an authorization code for a token through BusinessApiProxy, then reduces the
 * LoginResponse to a success flag, a token and a message for TokenCallback on the main thread.
 */
package com.talvavia.sdk.witgame.business;

import android.content.Context;

import com.talvavia.sdk.witgame.business.model.LoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信互通模式: 用微信授权 code 经 login/wx/app (wxCodeLogin) 换取 token, 回调 wx_token。
 */
public final class WxTokenRequester {

    public interface TokenCallback {
        void onResult(boolean success, String token, String msg);
    }

    private WxTokenRequester() {
    }

    public static void requestWxToken(Context context, String code, final TokenCallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null code is sent as an empty string.
        params.put("code", code == null ? "" : code);
        BusinessApiProxy.getInstance(context).wxCodeLogin(params, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse result) {
                String token = result.getWxToken() == null ? "" : result.getWxToken().trim();
                // Success needs both a successful result and a non-blank token; a successful
                // result with token "  " counts as failure.
                boolean ok = result.isSuccess() && !token.isEmpty();
                // On failure an empty error message is replaced by a fixed fallback text.
                callback.onResult(ok, token, ok ? result.getErrorMsg() : (result.getErrorMsg().isEmpty() ? "获取token失败" : result.getErrorMsg()));
            }
        });
    }
}
