/*
 * Turns each BusinessApi call into an asynchronous form POST by passing it to a dynamic proxy of
 * AccountApi or SdkApi. The proxy's handler takes the path from the method's @Endpoint and the
 * result class from its ResponseCallback parameter, then creates a fresh result object. send
 * enqueues the request on one OkHttpClient, which keeps cookies per host through ApiCookieJar. A
 * malformed URL, a network error or a failed body read is recorded on that result and delivered
 * like a response, always through deliver on the main thread.
 */
package com.talvavia.sdk.witgame.business;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.sdk.witgame.Constants;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.business.annotation.Endpoint;
import com.talvavia.sdk.witgame.business.api.AccountApi;
import com.talvavia.sdk.witgame.business.api.SdkApi;
import com.talvavia.sdk.witgame.business.model.AntiAddictionResponse;
import com.talvavia.sdk.witgame.business.model.BaseResult;
import com.talvavia.sdk.witgame.business.model.CanPlayResult;
import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.HttpResult;
import com.talvavia.sdk.witgame.business.model.InitResponse;
import com.talvavia.sdk.witgame.business.model.LoginResponse;
import com.talvavia.sdk.witgame.business.model.LoginDurationResponse;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.business.model.UserIdentity;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * BusinessApi 的实现: 每个调用按 AccountApi / SdkApi 上的 @Endpoint 把参数以表单 POST 给平台接口,
 * 用回调的结果类型解析返回内容, 在主线程回调; 网络出错时回调失败的结果。
 * 接口地址默认为 Constants.API_BASE_URL, 应用的 meta-data SHUNBGN_SDK_API_BASE_URL 可以替换它。
 */
public final class BusinessApiProxy implements BusinessApi {

    /**
     * The value is trimmed and given a trailing "/" if it lacks one; blank values are ignored.
     */
    public static final String META_API_BASE_URL = "SHUNBGN_SDK_API_BASE_URL";

    private static BusinessApiProxy instance;

    private final Context context;
    private final String baseUrl;
    private final OkHttpClient client;
    /**
     * Posts callbacks to the main looper, since OkHttp runs enqueued callbacks on its own threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built by field initialisers, which run before the constructor assigns baseUrl and client;
     * this works because the handler reads those fields only when a call is sent.
     */
    private final AccountApi accountApi = create(AccountApi.class);
    private final SdkApi sdkApi = create(SdkApi.class);

    private BusinessApiProxy(Context context) {
        this.context = context;
        this.baseUrl = getBaseUrl(context);
        // DataManager is passed as the CookieRepository, so ApiCookieJar stores and replays
        // cookies through it for every request of this client.
        this.client = new OkHttpClient.Builder().cookieJar(new ApiCookieJar(DataManager.getInstance(context))).build();
    }

    public static synchronized BusinessApi getInstance(Context context) {
        // An activity is reduced to its application context, so the cached instance doesn't hold
        // it; the passed context is used only when getApplicationContext returns null.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Compared by identity, so a different application context leads to a new client and new
        // proxies.
        if (instance == null || instance.context != app) {
            instance = new BusinessApiProxy(app);
        }
        return instance;
    }

    public static String getBaseUrl(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = bundle == null ? null : bundle.getString(META_API_BASE_URL);
            if (url != null && !url.trim().isEmpty()) {
                // Example: "  a/b  " becomes "a/b/", while "a/b/" is only trimmed.
                return url.trim().endsWith("/") ? url.trim() : url.trim() + "/";
            }
        } catch (Exception e) {
            // Any failure reading the meta-data, such as an unknown package, is printed and the
            // default below is used.
            e.printStackTrace();
        }
        return Constants.API_BASE_URL;
    }

    private <T> T create(Class<T> api) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // toString, equals and hashCode are answered by the handler object itself instead
                // of being sent as requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // Every other method must take the parameter map first and the callback second;
                // the map may be null.
                return send(method, (Map<String, String>) args[0], (ResponseCallback<BaseResult>) args[1]);
            }
        }));
    }

    private Call send(Method method, Map<String, String> params, final ResponseCallback<BaseResult> callback) throws Exception {
        // 结果类型取自 ResponseCallback<X> 的 X
        Class<?> type = (Class<?>) ((ParameterizedType) method.getGenericParameterTypes()[1]).getActualTypeArguments()[0];
        // The callback's type argument must be a plain class with a no-argument constructor; a
        // fresh instance per call keeps concurrent requests apart.
        final BaseResult result = (BaseResult) type.getDeclaredConstructor().newInstance();
        // Example: base "a/" and @Endpoint("user/login") give "a/user/login"; a proxy method
        // without @Endpoint throws a NullPointerException here.
        String url = baseUrl + method.getAnnotation(Endpoint.class).value();
        Map<String, String> paramMap = params == null ? new HashMap<String, String>() : params;
        // extra starts with the URL, an empty header map and the parameters, and gains a message
        // and elapsed time when the call ends, plus status and body text when a response arrives.
        final HttpResult extra = new HttpResult(url, new HashMap<String, List<String>>(), paramMap).setMethod("POST");
        result.setExtra(extra);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // A null value is sent as an empty field, because FormBody.Builder.add does not accept
            // null.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final long start = System.currentTimeMillis();
        Call call;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it can't parse, for
            // example a base URL without a scheme.
            call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        } catch (IllegalArgumentException e) {
            result.setError(e);
            deliver(callback, result);
            // null means nothing was sent; the failed result still reaches the callback through
            // deliver.
            return null;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.setError(e);
                // Runs on an OkHttp thread, also when the call is cancelled; time is measured from
                // just before the request was built.
                extra.setMessage(e.toString()).setTime(System.currentTimeMillis() - start);
                deliver(callback, result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body in every case; a missing body is treated as
                // empty.
                try (ResponseBody body = response.body()) {
                    byte[] bytes = body == null ? new byte[0] : body.bytes();
                    // The HTTP status goes only into extra; parseResponse receives the body
                    // whatever the status, and the body is also kept in extra as UTF-8 text.
                    extra.setCode(response.code()).setMessage(response.message()).setSuccess(response.isSuccessful())
                            .setContent(new String(bytes, StandardCharsets.UTF_8)).setTime(System.currentTimeMillis() - start);
                    result.parseResponse(bytes);
                } catch (IOException e) {
                    result.markFailure().setError(e);
                }
                deliver(callback, result);
            }
        });
        return call;
    }

    private void deliver(final ResponseCallback<BaseResult> callback, final BaseResult result) {
        // Posted even when already on the main thread, so the callback never runs inside send
        // itself, including on the early null return.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    @Override
    public Call initSdk(Map<String, String> params, ResponseCallback<InitResponse> callback) {
        return sdkApi.fetchInit(params, callback);
    }

    @Override
    public Call uploadRole(Map<String, String> params, ResponseCallback<EmptyResult> callback) {
        return accountApi.loginRole(params, callback);
    }

    @Override
    public Call reportLoginState(Map<String, String> params, ResponseCallback<LoginDurationResponse> callback) {
        return accountApi.reportDuration(params, callback);
    }

    @Override
    public Call queryCanPlay(Map<String, String> params, ResponseCallback<CanPlayResult> callback) {
        return accountApi.canPlayGame(params, callback);
    }

    @Override
    public Call queryAntiAddiction(Map<String, String> params, ResponseCallback<AntiAddictionResponse> callback) {
        // SdkApi serves this call, initSdk and uploadOaid; all other calls go through AccountApi.
        return sdkApi.fetchIndulgeStatus(params, callback);
    }

    @Override
    public Call accountLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginUser(params, callback);
    }

    @Override
    public Call tapTapLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginTapTap(params, callback);
    }

    @Override
    public Call wxLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginWechat(params, callback);
    }

    @Override
    public Call wxCodeLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginWechatApp(params, callback);
    }

    @Override
    public Call wxTokenLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginWechatToken(params, callback);
    }

    @Override
    public Call qqLogin(Map<String, String> params, ResponseCallback<LoginResponse> callback) {
        return accountApi.loginQq(params, callback);
    }

    @Override
    public Call resetPassword(Map<String, String> params, ResponseCallback<UidResult> callback) {
        return accountApi.forgetPassword(params, callback);
    }

    @Override
    public Call register(Map<String, String> params, ResponseCallback<UserIdentity> callback) {
        return accountApi.registerUser(params, callback);
    }

    @Override
    public Call sendSmsCode(Map<String, String> params, ResponseCallback<EmptyResult> callback) {
        return accountApi.getMobileCode(params, callback);
    }

    @Override
    public Call queryOrder(Map<String, String> params, ResponseCallback<QueryOrderResult> callback) {
        return accountApi.queryOrder(params, callback);
    }

    @Override
    public Call getCertification(Map<String, String> params, ResponseCallback<CertificationResult> callback) {
        return accountApi.userCertify(params, callback);
    }

    @Override
    public Call certify(Map<String, String> params, ResponseCallback<EmptyResult> callback) {
        return accountApi.updateUserCertify(params, callback);
    }

    @Override
    public Call checkPayLimit(Map<String, String> params, ResponseCallback<EmptyResult> callback) {
        return accountApi.canRecharge(params, callback);
    }

    @Override
    public Call getCoupon(Map<String, String> params, ResponseCallback<CouponResult> callback) {
        return accountApi.orderCoupon(params, callback);
    }

    @Override
    public Call getCouponList(Map<String, String> params, ResponseCallback<CouponListResult> callback) {
        return accountApi.orderCouponList(params, callback);
    }

    @Override
    public Call uploadOaid(Map<String, String> params, ResponseCallback<EmptyResult> callback) {
        return sdkApi.uploadUcOaid(params, callback);
    }

    @Override
    public Call getAvailableCouponList(Map<String, String> params, ResponseCallback<AvailableCouponListResult> callback) {
        return accountApi.orderAvailableCouponList(params, callback);
    }
}
