/*
 * Declares the SDK start-up, customer-service, play-limit status and OAID upload calls in the same
 * annotated style, each with an @Endpoint path, a map marked @HeaderMap and a typed
 * ResponseCallback, returning an OkHttp Call.
 */
package com.talvavia.sdk.witgame.business.api;

import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.annotation.Endpoint;
import com.talvavia.sdk.witgame.business.annotation.HeaderMap;
import com.talvavia.sdk.witgame.business.model.AntiAddictionResponse;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.InitResponse;
import com.talvavia.sdk.witgame.business.model.KefuResult;

import java.util.Map;

import okhttp3.Call;

/**
 * SDK初始化、客服、防沉迷等通用接口定义。
 */
public interface SdkApi {

    /**
     * Shares the sdk/sdkinit path with fetchKefu; here the reply is read as an InitResponse.
     */
    @Endpoint(value = "sdk/sdkinit")
    Call fetchInit(@HeaderMap Map<String, String> headers, ResponseCallback<InitResponse> callback);

    /**
     * Same route as fetchInit, read as a KefuResult instead.
     */
    @Endpoint(value = "sdk/sdkinit")
    Call fetchKefu(@HeaderMap Map<String, String> headers, ResponseCallback<KefuResult> callback);

    @Endpoint(value = "user/getindulgestatus")
    Call fetchIndulgeStatus(@HeaderMap Map<String, String> headers, ResponseCallback<AntiAddictionResponse> callback);

    /**
     * Upload only; the EmptyResult reply carries just success, code and msg.
     */
    @Endpoint(value = "user/setUcOaid")
    Call uploadUcOaid(@HeaderMap Map<String, String> headers, ResponseCallback<EmptyResult> callback);
}
