package com.talvavia.sdk.witgame.business;

/**
 * 接口结果回调, 在主线程调用; 网络出错时也会回调一个失败的结果。
 */
public interface ResponseCallback<T> {
    void onResponse(T result);
}
