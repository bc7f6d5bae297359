/*
 * Declares the full set of calls a game makes into the SDK: login state and results,
 * initialization, the login, exit and payment screens, role reporting, Activity lifecycle and
 * result forwarding, and the long-lived listeners. ShunbgnSdk implements it as a facade that
 * forwards each call to a second implementation of the same interface, so both must stay in step
 * when a method is added. Per-call listeners are passed to initSdk, pay and uploadRole, while the
 * login, logout, exit and registration listeners are handed over through setters instead.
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

public interface IShunbgnSdk {

    boolean isLogin();

    LoginResult getLoginResult();

    InitResult getInitResult();

    void initSdk(Activity activity, InitListener listener);

    void initSdk(Activity activity, InitParams params, InitListener listener);

    void showLoginDialog(Activity activity, boolean isExitLogin);

    void showExitDialog(Activity activity);

    void pay(Activity activity, PayParams data, PayListener listener);

    void uploadRole(RoleData info, NormalListener listener);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void setLoginListener(LoginListener listener);

    void setLogoutListener(LogoutListener listener);

    void setExitListener(ExitListener listener);

    void setRegListener(RegListener listener);

    void initAliBaichuan(Application application);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void createRoleEvent(String roleId);

    void updateRoleEvent(int level);
}
