/*
 * Gives games a single process-wide entry point to the SDK: getInstance returns one ShunbgnSdk,
 * created lazily by an enum holder, and each interface method forwards its arguments unchanged to
 * the implementation fetched from ShunbgnSdkImp.getInstance() when that instance was built. The
 * only added work is in the two result getters, which return a clone instead of the
 * implementation's object. Nothing is checked or stored here, so argument rules and call order
 * belong to the implementation.
 */
package com.talvavia.sdk.witgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvavia.sdk.witgame.ShunbgnSdkListener.ExitListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.InitListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.LoginListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.LogoutListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.NormalListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.PayListener;
import com.talvavia.sdk.witgame.ShunbgnSdkListener.RegListener;
import com.talvavia.sdk.witgame.entity.InitParams;
import com.talvavia.sdk.witgame.entity.InitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.RoleData;

/**
 * <p>
 * Description: SDK面向外部调用接口
 */
public final class ShunbgnSdk implements IShunbgnSdk {

    /**
     * Bound once in the constructor and never reassigned here, so every call on this facade
     * reaches the same implementation object.
     */
    private IShunbgnSdk impl;

    /**
     * Private so the enum holder is the only place an instance is created.
     */
    private ShunbgnSdk() {
        impl = ShunbgnSdkImp.getInstance();
    }

    /**
     * The JVM initializes this enum on the first call to getInstance and does so only once, even
     * under concurrent first calls, so exactly one ShunbgnSdk, and therefore one ShunbgnSdkImp
     * lookup from this class, is made.
     */
    private enum Singleton {
        INSTANCE;

        private IShunbgnSdk singleton;

        Singleton() {
            singleton = new ShunbgnSdk();
        }

        public IShunbgnSdk getInstance() {
            return singleton;
        }
    }

    /**
     * Static accessor the game uses; it returns the interface type, so callers depend only on
     * IShunbgnSdk.
     */
    public static IShunbgnSdk getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * 是否已登录
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        return impl.isLogin();
    }

    /**
     * 获取当前的登录结果信息
     *
     * @return
     */
    @Override
    public LoginResult getLoginResult() {
        // Hands back whatever clone() produces rather than the implementation's own instance; if
        // the implementation returns null, this line throws NullPointerException.
        return impl.getLoginResult().clone();
    }

    /**
     * 获取当前的初始化结果信息
     *
     * @return
     */
    @Override
    public InitResult getInitResult() {
        // Same as getLoginResult: the caller receives the clone() result, and a null InitResult
        // from the implementation ends in NullPointerException.
        return impl.getInitResult().clone();
    }

    /**
     * 初始化SDK
     *
     * @param activity Activity
     * @param listener 初始化监听
     */
    @Override
    public void initSdk(Activity activity, InitListener listener) {
        impl.initSdk(activity, listener);
    }

    /**
     * 初始化SDK
     *
     * @param activity Activity
     * @param info     仅渠道SDK单独调用的接口使用，通用接口传0和“”
     * @param listener 初始化监听
     */
    @Override
    public void initSdk(Activity activity, InitParams info, InitListener listener) {
        impl.initSdk(activity, info, listener);
    }

    /**
     * 展示登录或注册界面
     *
     * @param activity      Activity
     * @param isExitLogin   是否需要重新切换账号，退出后再登录可设置为true，普通登录为false
     */
    @Override
    public void showLoginDialog(Activity activity, boolean isExitLogin) {
        impl.showLoginDialog(activity, isExitLogin);
    }

    /**
     * 弹出退出界面
     *
     * @param activity Activity
     */
    @Override
    public void showExitDialog(Activity activity) {
        impl.showExitDialog(activity);
    }

    /**
     * 调起支付
     *
     * @param activity Activity
     * @param data     支付信息负载
     * @param listener 支付监听
     */
    @Override
    public void pay(Activity activity, PayParams data, PayListener listener) {
        impl.pay(activity, data, listener);
    }

    /**
     * 上传角色信息（角色首次进入游戏、等级变更、创建角色等重要节点进行接口上报）
     *
     * @param info     角色数据负载
     * @param listener 上报监听
     */
    @Override
    public void uploadRole(RoleData info, NormalListener listener) {
        impl.uploadRole(info, listener);
    }

    /**
     * Activity 暂停时调用
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        // Like onResume and onActivityResult, this is only reached when the host Activity forwards
        // its own lifecycle callback; the facade registers no lifecycle hooks of its own.
        impl.onPause(activity);
    }

    /**
     * Activity 恢复时调用
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    /**
     * 切换账号监听
     *
     * @param listener
     */
    @Override
    public void setLoginListener(LoginListener listener) {
        impl.setLoginListener(listener);
    }

    /**
     * 悬浮窗退出登录账号监听
     *
     * @param listener
     */
    @Override
    public void setLogoutListener(LogoutListener listener) {
        impl.setLogoutListener(listener);
    }

    /**
     * 退出游戏监听 在退出确定页点击时调用
     * @param listener
     */
    @Override
    public void setExitListener(ExitListener listener) {
        impl.setExitListener(listener);
    }

    /**
     * 设置注册回调监听
     *
     * @param listener
     */
    @Override
    public void setRegListener(RegListener listener) {
        impl.setRegListener(listener);
    }

    /**
     * （若需要阿里百川，仅面向阿里渠道）百川开放平台初始化
     *
     * @param application
     */
    @Override
    public void initAliBaichuan(Application application) {
        impl.initAliBaichuan(application);
    }

    /**
     * ActivityResult回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the Activity result untouched; the host Activity must call this from its own
        // onActivityResult for the implementation to see the result.
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 角色创建
     *
     * @param roleName
     */
    @Override
    public void createRoleEvent(String roleName) {
        impl.createRoleEvent(roleName);
    }

    /**
     * 角色等级变化
     *
     * @param roleLevel
     */
    @Override
    public void updateRoleEvent(int roleLevel) {
        impl.updateRoleEvent(roleLevel);
    }
}
