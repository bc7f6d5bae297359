/*
 * Acts as the process-wide entry point a game uses to initialize the SDK, log in, pay, exit and
 * report roles, keeping shared state in initResult and loginResult that most public calls check to
 * decide whether to proceed, show a toast or report a failure. Initialization runs as a chain:
 * initSdk validates input and registers lifecycle callbacks and a switch-account receiver. The
 * tips dialog's onAgree then leads to checkPermissionAndInit, initPlugins, requestInit and
 * showUpdateDialog, whose close or download callback sets the final status and calls the
 * InitListener. The handle and notify methods pass login, logout, exit and pay outcomes to the
 * game's listeners. After each notifyLoginResult, QueryCanPlayTask polls the backend on the main
 * handler every five seconds and may open TipsActivity.
 */
package com.talvavia.sdk.witgame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.talvavia.sdk.witgame.business.BusinessApi;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.business.ResponseCallback;
import com.talvavia.sdk.witgame.business.model.AntiAddictionResponse;
import com.talvavia.sdk.witgame.business.model.CanPlayResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.InitResponse;
import com.talvavia.sdk.witgame.business.model.LoginDurationResponse;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.store.DataStore;
import com.talvavia.sdk.witgame.entity.ExitResult;
import com.talvavia.sdk.witgame.entity.InitParams;
import com.talvavia.sdk.witgame.entity.InitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.LogoutResult;
import com.talvavia.sdk.witgame.entity.NormalResult;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.entity.RoleData;
import com.talvavia.sdk.witgame.model.PayWay;
import com.talvavia.sdk.witgame.plugins.qq.QqPlugin;
import com.talvavia.sdk.witgame.plugins.trackingio.TrackingioPlugin;
import com.talvavia.sdk.witgame.plugins.taptap.TaptapPlugin;
import com.talvavia.sdk.witgame.plugins.toutiao.ToutiaoPlugin;
import com.talvavia.sdk.witgame.plugins.wechat.WechatPlugin;
import com.talvavia.sdk.witgame.plugins.gism.GismPlugin;
import com.talvavia.sdk.witgame.plugins.gism.IOaidCallBack;
import com.talvavia.sdk.witgame.ui.activity.FloatActivity;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.activity.Permission0Activity;
import com.talvavia.sdk.witgame.ui.activity.TipsActivity;
import com.talvavia.sdk.witgame.ui.dialog.AppUpdateDialog;
import com.talvavia.sdk.witgame.ui.dialog.AppUpdateProgressDialog;
import com.talvavia.sdk.witgame.ui.dialog.PayProcessDialog;
import com.talvavia.sdk.witgame.ui.dialog.PermissionsTipsDialog;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.AreaCodes;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per process, reached through getInstance(). Fields are plain and unsynchronized;
 * most public entry points call checkMainThread, which throws a RuntimeException when invoked off
 * the main thread.
 */
public final class ShunbgnSdkImp implements IShunbgnSdk {
    private final String TAG = "[SdkImp]";
    /**
     * Pending permission callbacks keyed by request code. putPermissionListener replaces any entry
     * under the same code, and onPermissionGranted or onPermissionDenied remove the entry as they
     * fire it.
     */
    private final Map<Integer, PermissionListener> permissionListeners = new HashMap<>();

    private BusinessApi businessApi;
    private DataStore localStore;

    private Application application;
    private ResourceLookup resourceLookup;
    /**
     * Stays empty until the user agrees in the permissions tips dialog, when onAgree reads it from
     * Settings.
     */
    private String androidId = "";
    private String gameVersion = "";
    /**
     * Filled by readImei at the start of requestInit; it stays empty on API 29 and up or without
     * READ_PHONE_STATE.
     */
    private String imei = "";
    /**
     * Set only from the oaidPlugin callback in initPlugins; when the plugin already reports the id
     * as ready, this field keeps its previous value.
     */
    private String oaid = "";
    /**
     * SharedPreferences file and key used by checkPermissionAndInit. The key holds 1 once the
     * storage permission was requested and is still not granted, and from then on later launches
     * skip asking.
     */
    private String spName = "ShunbgnSdkImp_sp_name";
    private String permissionCheckKey = "ShunbgnSdkImp_sp_key_check_permission";

    /**
     * Status moves from UNINIT (constructor) to ING (requestInit) and then to whatever setSeccuss
     * receives when the update dialog closes or the download dialog reports. A failed
     * checkValidity marks it failed just before throwing.
     */
    private InitResult initResult;
    /**
     * Starts as NONE. setLoginResult replaces it, handleLogout sets LOGOUT, and the switch-account
     * receiver resets it to NONE.
     */
    private LoginResult loginResult;

    /**
     * Cleared to null by either listener callback of the update dialog.
     */
    private AppUpdateDialog initDialog;
    /**
     * Shown non-cancelable while the init request is in flight and dismissed in its response
     * callback.
     */
    private ProgressDialog loadingDialog;

    /**
     * Kept so that a repeated initSdk, which happens only after an earlier init did not succeed,
     * can unregister the old receiver before registering a new one.
     */
    private TapTapSwitchReceiver switchAccountReceiver;

    /**
     * Keeps the activities list in step with the app: each activity is added when created and
     * removed when destroyed. handleExitResult uses the list to finish every open activity, and
     * TapTapSwitchReceiver uses it to see whether LoginActivity is open.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        final String tag = "[ActivityLifecycle]";

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains check keeps one entry per activity even if onActivityCreated runs again
            // for the same instance.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            LogHelper.e(tag, "onActivityCreated======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogHelper.e(tag, "onActivityStarted======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogHelper.e(tag, "onActivityResumed======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogHelper.e(tag, "onActivityPaused======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogHelper.e(tag, "onActivityStopped======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogHelper.e(tag, "onActivitySaveInstanceState======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogHelper.e(tag, "onActivityDestroyed======" + activity.getComponentName().getShortClassName());
            // handleExitResult may already have taken the activity out of the list; the contains
            // check makes that case a no-op.
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    };

    /**
     * Holder idiom: the JVM runs the class initializer once, on the first getInstance() call, so
     * the constructor runs once and lazily without explicit locking.
     */
    private static class SingletonHolder {
        public static ShunbgnSdkImp instance = new ShunbgnSdkImp();
    }

    /**
     * Game-supplied listeners set through the setters below. Any of them may be null, and every
     * path that notifies them checks for null first.
     */
    private ShunbgnSdkListener.LoginListener loginListener;

    private ShunbgnSdkListener.LogoutListener logoutListener;
    private ShunbgnSdkListener.ExitListener exitListener;
    private ShunbgnSdkListener.PayListener payListener;
    private ShunbgnSdkListener.RegListener regListener;
    /**
     * Bound to the main looper, so QueryCanPlayTask always runs on the main thread whichever
     * thread posts it.
     */
    private Handler mainHandler;
    /**
     * A single reused task. Callers remove it before posting, so at most one polling chain is
     * queued at a time.
     */
    private QueryCanPlayTask queryCanPlayTask = new QueryCanPlayTask();

    /**
     * Plugins are constructed with the singleton but get their context and keys later, in
     * initPlugins, requestInit or initAliBaichuan.
     */
    private TrackingioPlugin trackingioPlugin;
    private WechatPlugin wechatPlugin;
    private QqPlugin qqPlugin;
    private GismPlugin oaidPlugin;
    private TaptapPlugin realNamePlugin;
    private ToutiaoPlugin mToutiaoEventObj;
    /**
     * Live list of created, not yet destroyed activities; getActivities hands out this same list,
     * not a copy.
     */
    private List<Activity> activities = new ArrayList<>();

    public static ShunbgnSdkImp getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Takes no Context, so it can run on first getInstance() before any Activity exists;
     * Android-dependent setup waits for initSdk.
     */
    private ShunbgnSdkImp() {
        initResult = new InitResult();
        initResult.setStatus(InitResult.Status.UNINIT);
        trackingioPlugin = new TrackingioPlugin();
        wechatPlugin = new WechatPlugin();
        qqPlugin = new QqPlugin();
        oaidPlugin = new GismPlugin();
        realNamePlugin = new TaptapPlugin();
        mToutiaoEventObj = new ToutiaoPlugin();
        loginResult = new LoginResult();
        loginResult.setStatus(LoginResult.Status.NONE);
        loginResult.setErrorMsg("未登录");
        // Looper.getMainLooper() makes the handler post to the main thread even if the singleton
        // is first touched from a background thread.
        mainHandler = new Handler((Looper.getMainLooper()));

    }

    @Override
    public boolean isLogin() {
        return loginResult.isSeccuss();
    }

    @Override
    public LoginResult getLoginResult() {
        // Returns the live object. TapTapSwitchReceiver mutates it through this getter, whereas
        // notifyLoginResult gives listeners a clone.
        return loginResult;
    }

    @Override
    public InitResult getInitResult() {
        return initResult;
    }

    @Override
    public void initSdk(final Activity activity, ShunbgnSdkListener.InitListener listener) {
        // Reads cpId, gameId and gameVersion from AreaCodes for this activity and then runs the
        // full overload, which repeats all checks.
        checkMainThread();
        InitParams initParams = new InitParams();
        initParams.setCpId(AreaCodes.getCpId(activity));
        initParams.setGameId(AreaCodes.getGameId(activity));
        initParams.setGameVersion(AreaCodes.getGameVersion(activity));
        this.initSdk(activity, initParams, listener);
    }

    @Override
    public void initSdk(final Activity activity, final InitParams initParams, final ShunbgnSdkListener.InitListener initListener) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("the activity is null ");
        }
        if (initParams == null) {
            throw new RuntimeException("the initParams is null ");
        }
        if (initListener == null) {
            throw new RuntimeException("the initListener is null");
        }
        log(initParams.toString());
        log("inside_sdk_version UI1_1.1.6_20221121");
        // checkValidity returns an empty string when the params are valid. Any message marks
        // initResult failed and throws, so the listener is not called.
        String errorMsg = initParams.checkValidity();
        if (!errorMsg.isEmpty()) {
            initResult.setFail().setErrorMsg("initParams参数非法  " + errorMsg);
            throw new RuntimeException(initResult.getErrorMsg());
        }
        // A repeated call after a successful init returns here without calling the listener again.
        if (initResult.isSeccuss()) {
            log("已初始化成功");
            return;
        }
        AppHelper.init(activity);
        // Resets login state so a fresh init never starts with a stale login from an earlier
        // failed attempt.
        loginResult.setStatus(LoginResult.Status.NONE);
        loginResult.setErrorMsg("未登录");
        this.gameVersion = initParams.getGameVersion();

        // These are null before the first initSdk, which is why showToast checks application
        // before use.
        application = activity.getApplication();
        businessApi = BusinessApiProxy.getInstance(application);
        localStore = DataManager.getInstance(application);
        resourceLookup = new ResourceLookup(application);

        // init Picasso

        Picasso.with(application);
        new Picasso.Builder(application).build();

        // init crash
        setupCrashHandler();
        // Unregistering first keeps a retried init from registering the same callbacks twice and
        // getting duplicate activity entries.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        if (switchAccountReceiver != null) {
            application.unregisterReceiver(switchAccountReceiver);
            switchAccountReceiver = null;
        }
        switchAccountReceiver = new TapTapSwitchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT");
        // RECEIVER_NOT_EXPORTED exists from API 33. With it, the switch-account action is accepted
        // only from inside this app or the system, and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(switchAccountReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(switchAccountReceiver, intentFilter);
        }

        // getInstance() is this same object, so this records cpId and gameId on initResult before
        // any dialog shows.
        getInstance().getInitResult().setCpId(initParams.getCpId()).setGameId(initParams.getGameId());
        // Every later init step waits on this dialog. Disagreeing kills the process, so the
        // InitListener is never called in that case.
        PermissionsTipsDialog tipsDialog = new PermissionsTipsDialog(activity);
        tipsDialog.setListener(new PermissionsTipsDialog.PermissionsCallback() {
            @Override
            public void onDisagree() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onAgree() {
                // The Android id is read only after consent, so getAndroidId returns an empty
                // string until the user agrees.
                androidId = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
                // REQUEST_CODE_SECOND is the code that triggers the storage-permission check. Any
                // other code goes straight to initPlugins.
                checkPermissionAndInit(activity, initParams, initListener, Constants.REQUEST_CODE_SECOND);
            }
        });
        tipsDialog.show();
    }

    @Override
    public void showLoginDialog(Activity activity, boolean exitClose) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }

        // While init is in flight, the call only shows a toast and the login listener is not
        // called.
        if (initResult.getStatus() == InitResult.Status.ING) {
            showToast(initResult.getStatus().desc());
            return;
        }
        // Failed or not-started init is reported as a login failure through notifyLoginResult with
        // closeActive false, so the caller's activity stays open.
        if (!initResult.isSeccuss()) {
            loginResult.setFail().setErrorMsg(initResult.getStatus().desc());
            notifyLoginResult(activity, false);
            return;
        }

        // Blocks a second LoginActivity while a login is still marked ING.
        if (loginResult.getStatus() == LoginResult.Status.ING) {
            showToast(activity.getResources().getString(resourceLookup.lookupResourceId("shunbsdk_witgame_msg_logining")));
            return;
        }
        Intent it = new Intent(activity, LoginActivity.class);
        // The exitClose flag is passed under the "login" extra for LoginActivity to read.
        it.putExtra("login", exitClose);
        activity.startActivity(it);

    }

    @Override
    public void showExitDialog(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }
        if (initResult.getStatus() == InitResult.Status.ING) {
            showToast(initResult.getStatus().desc());
            return;
        }
        // Before a successful init or login, exit is reported as a failure without finishing the
        // caller. handleExitResult then skips its success branch, so the process keeps running.
        if (!initResult.isSeccuss()) {
            handleExitResult(activity, new ExitResult().setFail().setErrorMsg(initResult.getStatus().desc()), false);
            return;
        }

        if (!loginResult.isSeccuss()) {
            handleExitResult(activity, new ExitResult().setFail().setErrorMsg(loginResult.getStatus().desc()), false);
            return;
        }
        // The same LoginActivity is reused for exit, told so by the "exitLogin" extra.
        Intent it = new Intent(activity, LoginActivity.class);
        it.putExtra("exitLogin", true);
        activity.startActivity(it);
    }

    @Override
    public void pay(Activity activity, PayParams params, ShunbgnSdkListener.PayListener listener) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }
        if (params == null) {
            throw new RuntimeException("params is null");
        }
        // Without a successful login, the call only shows a toast; the listener is neither stored
        // nor called.
        if (!loginResult.isSeccuss()) {
            showToast(loginResult.getErrorMsg());
            return;
        }
        // Held until notifyPayResult or handlePayResult fires it once and clears it. Calling pay
        // again before then replaces the earlier listener, which will never be called.
        this.payListener = listener;
        new PayProcessDialog(activity, params).show();
    }

    @Override
    public void uploadRole(final RoleData roleData, final ShunbgnSdkListener.NormalListener normalListener) {
        if (!initResult.isSeccuss()) {
            showToast("请在初始化成功后调此api");
            return;
        }
        if (roleData == null) {
            showToast("RoleData is null");
            return;
        }
        // Each upload reports both a role creation and a role upgrade through oaidPlugin before
        // the server call.
        trackingioPlugin.onStart();
        oaidPlugin.reportCreateRole(roleData.toParamsMap());
        // Defaults to 1 when the level string does not parse. For example "35" gives 35, while
        // null or "Lv35" throw inside the try and leave 1.
        int level = 1;
        try {
            level = Integer.parseInt(roleData.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        oaidPlugin.reportRoleUpgrade(roleData.toParamsMap(), level);
        // normalListener is optional. Its result carries the server's success flag, code and
        // message plus roleData.getExt() back to the caller.
        businessApi.uploadRole(roleData.toParamsMap(), new ResponseCallback<EmptyResult>() {
            @Override
            public void onResponse(EmptyResult emptyResult) {
                if (normalListener != null) {
                    normalListener.onCallBack(new NormalResult(emptyResult.isSuccess(), emptyResult.getCode(), emptyResult.getErrorMsg(), roleData.getExt()));
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        checkMainThread();
        // Forwards the game's resume and pause to mToutiaoEventObj; both calls must come from the
        // main thread.
        mToutiaoEventObj.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        checkMainThread();
        mToutiaoEventObj.onPause(activity);
    }

    @Override
    public void setLoginListener(ShunbgnSdkListener.LoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    public void setLogoutListener(ShunbgnSdkListener.LogoutListener listener) {
        logoutListener = listener;
    }

    @Override
    public void setExitListener(ShunbgnSdkListener.ExitListener listener) {
        this.exitListener = listener;
    }

    @Override
    public void setRegListener(ShunbgnSdkListener.RegListener listener) {
        regListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void initAliBaichuan(Application application) {
        // Debug mode is switched on before oaidPlugin.initSdk, using app id, name and channel read
        // by AreaCodes from the application.
        oaidPlugin.enableDebug();
        oaidPlugin.initSdk(application, AreaCodes.getAliAppId(application), AreaCodes.getAliAppName(application), AreaCodes.getAliChannel(application));
    }

    @Override
    public void createRoleEvent(String roleName) {
        mToutiaoEventObj.createRoleEvent(roleName);
    }

    @Override
    public void updateRoleEvent(int level) {
        mToutiaoEventObj.updateRoleEvent(level);
    }

    public ToutiaoPlugin getAnalyticsPlugin() {
        return mToutiaoEventObj;
    }

    public void openFloatWindow(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }
        // Allowed once init has finished, whether it succeeded or failed. While it is UNINIT or
        // ING, the call only shows the status text as a toast.
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
            return;
        }
        // Only a SECCUSS login opens FloatActivity; otherwise the init error or a not-logged-in
        // note is just logged.
        if (loginResult.getStatus() == LoginResult.Status.SECCUSS) {
            Intent it = new Intent(activity, FloatActivity.class);
            activity.startActivity(it);
        } else {
            LogHelper.e(TAG, !initResult.isSeccuss() ? initResult.getErrorMsg() : "未登录");
        }
    }

    private void log(String text) {
        LogHelper.e(TAG, text);
    }

    private void showToast(String text) {
        // application is set in initSdk, so toasts requested before the first init are dropped
        // with no output.
        if (application == null) {
            return;
        }
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }

    private static void checkMainThread() {
        // Compares the calling thread with the main looper's thread.
        if (!isMainThread()) {
            throw new RuntimeException("该方法只能在主线程调用");
        }
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public LoginResult setLoginResult(LoginResult result) {
        // Stores the object returned by result.clone() rather than the argument. A null argument
        // is ignored, and the current loginResult is returned either way.
        if (result != null) {
            loginResult = result.clone();
        }
        return loginResult;
    }

    public void exitWithResult(Activity activity, ExitResult result) {
        // Always finishes the calling activity before reporting.
        handleExitResult(activity, result, true);
    }

    public void handleExitResult(Activity activity, ExitResult exitResult, boolean closeActive) {

        // Order matters: the caller is finished first, then the game is told, and only on success
        // are the remaining activities closed and the process ended.
        if (closeActive) {
            activity.finish();
        }
        // With no exit listener the method returns before the success branch, so even a successful
        // result neither finishes tracked activities nor ends the process.
        if (this.exitListener == null) {
            return;
        }
        this.exitListener.onExitCallBack(exitResult);
        if (exitResult.isSeccuss()) {
            LogHelper.i(TAG, "exitApp");
            // Draining from the front empties the list. The later onActivityDestroyed callbacks
            // then find nothing to remove.
            while (activities.size() > 0) {
                Activity item = activities.remove(0);
                // Activities already finishing are skipped so finish() is not called twice.
                if(item != null && !item.isFinishing()){
                    LogHelper.e("exitApp", item.getComponentName().getShortClassName());
                    item.finish();
                }
            }

            if (initResult.isSeccuss()) {

            }
            try {
                mainHandler.removeCallbacks(queryCanPlayTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops polling and signals leaveGame before clearSessionAndExit(true) reports the
            // logout state and, once the server answers, kills the process.
            realNamePlugin.leaveGame();
            clearSessionAndExit(true);
        }
    }

    public void notifyLoginAndClose(Activity activity) {
        notifyLoginResult(activity, true);
    }

    public void notifyLoginResult(Activity activity, boolean closeActive) {
        if (closeActive) {
            activity.finish();
        }
        // Only a successful login reports state "1" to the server and calls enterGame; failures
        // skip both.
        if (getLoginResult().isSeccuss()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            businessApi.reportLoginState(map, new ResponseCallback<LoginDurationResponse>() {
                @Override
                public void onResponse(LoginDurationResponse durationResponse) {

                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();

            realNamePlugin.enterGame();
        }

        // Polling is restarted after every notification, successful or not. Removing first keeps a
        // single chain, and the task captures the uid current at this moment.
        mainHandler.removeCallbacks(queryCanPlayTask);
        queryCanPlayTask.setUid(getLoginResult().getUid());
        mainHandler.post(queryCanPlayTask);

        if (this.loginListener == null) {
            log("mLoginListener is null 卧槽");
            return;
        }
        // The listener gets a clone, so changes the game makes do not reach the stored
        // loginResult.
        this.loginListener.onLoginCallBack(loginResult.clone());
    }

    public void handleLogout(Activity activity, final LogoutResult result) {
        // activity may be null, as TapTapSwitchReceiver passes; a destroyed one is not finished
        // again.
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
        // A successful logout sets LOGOUT, stops polling and reports state "2". The logout
        // listener is called only inside that response, with the server's login duration added to
        // the result.
        if (result.isSeccuss()) {
            loginResult.setStatus(LoginResult.Status.LOGOUT);
            mainHandler.removeCallbacks(queryCanPlayTask);
            Map<String, String> map = new HashMap<>();
            map.put("type", "2");
            businessApi.reportLoginState(map, new ResponseCallback<LoginDurationResponse>() {
                @Override
                public void onResponse(LoginDurationResponse durationResponse) {
                    if (logoutListener == null) {
                        return;
                    }
                    result.setDuration(durationResponse.getLoginDuration());
                    logoutListener.onLogoutCallBack(result);
                }
            });
            realNamePlugin.leaveGame();
        } else {
            // A failed logout goes straight to the listener, with no server call and no state
            // change.
            if (logoutListener == null) {
                return;
            }
            logoutListener.onLogoutCallBack(result);
        }
    }

    public void notifyPayResult(PayResult result) {
        // One-shot: the listener is cleared after firing, so a second result for the same pay call
        // is dropped.
        if (payListener == null) {
            return;
        }
        payListener.onPayCallBack(result);
        payListener = null;
    }

    public void handlePayResult(Activity activity, PayResult result, boolean closeActive) {
        if (closeActive) {
            activity.finish();
        }
        // Same one-shot rule as notifyPayResult, after optionally finishing the given activity.
        if (payListener == null) {
            return;
        }

        payListener.onPayCallBack(result);
        payListener = null;
    }

    public void notifyRegResult(int status) {
        // Passes the registration status straight to the game's RegListener when one is set.
        if (regListener != null) {
            regListener.onRegCallBack(status);
        }
    }

    public void onLoginEvent(String uid, String method) {
        // Forwards the login method to trackingioPlugin and the uid, flagged true, to
        // mToutiaoEventObj.
        trackingioPlugin.onError(method);
        mToutiaoEventObj.uploadLogin(uid, true);
    }

    public void onRegisterEvent(String uid, String method) {
        trackingioPlugin.onMessage(method);
        mToutiaoEventObj.uploadRegister(uid, true);
    }

    public void recordOrder(PayParams params, PayWay payWay) {
        // An unparsable or null fee leaves 0. For example "6.99" gives 6.99f to trackingioPlugin,
        // while the (int) cast sends 6 to mToutiaoEventObj.
        float fee = 0;
        try {
            fee = Float.parseFloat(params.getFee());
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackingioPlugin.onPay(params.getCpOrder(), fee);
        mToutiaoEventObj.uploadOrder(params.getCpOrder(), (int) fee);
    }

    public void recordPayment(PayParams params, PayWay payWay) {
        float fee = 0;
        try {
            fee = Float.parseFloat(params.getFee());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null payWay is reported with an empty name; the fee is parsed the same way as in
        // recordOrder.
        trackingioPlugin.onPayResult(params.getCpOrder(), payWay == null ? "" : payWay.getName(), fee);
        mToutiaoEventObj.uploadPayment("", params.getGoodsName(), String.valueOf(""), 1, payWay == null ? "" : payWay.getName(), true, fee);
    }


    public String getAndroidId() {
        return androidId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public WechatPlugin getWechatPlugin() {
        return wechatPlugin;
    }

    public QqPlugin getQqPlugin() {
        return qqPlugin;
    }

    public String getImei() {
        // Never returns null: a null field becomes "" and surrounding whitespace is trimmed.
        if (imei == null) return "";
        return imei.trim();
    }

    public String getOaid() {
        if (oaid == null) return "";
        return oaid.trim();
    }


    public TaptapPlugin getRealNamePlugin() {
        return realNamePlugin;
    }

    public List<Activity> getActivities() {
        // The live list maintained by lifecycleCallbacks; changes made by callers affect exit
        // handling and the switch-account check.
        return activities;
    }

    public GismPlugin getOaidPlugin() {
        return oaidPlugin;
    }

    public void putPermissionListener(int requestCode, PermissionListener listener) {
        // Replaces any listener already registered under requestCode, so only the newest one for a
        // code can fire.
        if (permissionListeners.containsKey(requestCode)) {
            permissionListeners.remove(requestCode);
        }
        permissionListeners.put(requestCode, listener);
    }

    /**
     * Removing means each listener fires at most once. A grant calls onGranted and a denial calls
     * onDenied. An unknown code is only logged.
     */
    public void onPermissionGranted(int requestCode) {
        PermissionListener listener = permissionListeners.remove(requestCode);
        if (listener != null) {
            listener.onGranted(requestCode);
        } else {
            log("requestPermissionListener is null");
        }
    }

    public void onPermissionDenied(int requestCode) {
        PermissionListener listener = permissionListeners.remove(requestCode);
        if (listener != null) {
            listener.onDenied(requestCode);
        } else {
            log("requestPermissionListener is null");
        }
    }

    public PermissionListener getPermissionListener(int requestCode) {
        // Looks up the listener without removing it, unlike the grant and deny handlers.
        return permissionListeners.get(requestCode);
    }

    private void setupCrashHandler() {
        // With no previous default handler, the installed one logs the throwable and does nothing
        // more.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                    LogHelper.i(TAG, ex == null ? "ex is null " : ex.toString());
                }
            });
        } else {
            // An existing default handler is captured and called after logging, so whatever it did
            // before still happens.
            final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                    LogHelper.i(TAG, ex == null ? "ex is null " : ex.toString());
                    handler.uncaughtException(t, ex);
                }
            });
        }
    }

    private void requestInit(final Activity activity, final InitParams initParams, final ShunbgnSdkListener.InitListener initListener) {
        // The IMEI is read here, after consent and the permission step, and logged together with
        // the API level and the Android id.
        imei = readImei(activity);
        log("android imei " + imei + " (" + android.os.Build.VERSION.SDK_INT + ")");
        log("androidId " + androidId);
        initResult.setCpId(initParams.getCpId()).setGameId(initParams.getGameId());

        // The loading dialog is created before the status turns ING; its response callback
        // dismisses it.
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getResources().getString(resourceLookup.lookupResourceId("shunbsdk_witgame_tips_initing")));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        initResult.setStatus(InitResult.Status.ING);
        // Request body: cpid, cpgameid, the package name and the app version code as a string.
        Map<String, String> map = new HashMap<>();
        map.put("cpid", initParams.getCpId());
        map.put("cpgameid", initParams.getGameId());
        map.put("package_name", activity.getPackageName());
        map.put("version_code", "" + ApkHelper.getVersionCode(activity));
        businessApi.initSdk(map, new ResponseCallback<InitResponse>() {
            @Override
            public void onResponse(final InitResponse result) {
                // The null check guards against a dialog that was never created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                log(result.toString());
                log(result.getReyunAppKey() + " " + AreaCodes.getChannelId(activity));

                // The server message is copied even on success, so initResult always reflects the
                // latest response text.
                initResult.setErrorMsg(result.getErrorMsg());
                // Plugins that need server-issued keys start only on a successful response:
                // trackingioPlugin with its app key and channel, realNamePlugin with its client
                // values, and mToutiaoEventObj with its app id.
                if (result.isSuccess()) {
                    initResult.setIsLinkFlag(result.getWxInterworking());
                    trackingioPlugin.start(activity, result.getReyunAppKey(), AreaCodes.getChannelId(activity));
                    realNamePlugin.initSdk(activity, result.getTaptapClientId(), result.getTaptapClientToken(), result.getTaptapServerUrl());
                    log("mToutiaoEventObj.initSdk1 ");
                    mToutiaoEventObj.initSdk(activity, result.getToutiaoAppId());
                    log("mToutiaoEventObj.initSdk2 ");
                }
                // Set before isForceUpdate() is read on the next lines.
                result.setForceUpdateStatus(0);
                boolean isSuccess = result.isSuccess();
                // Both success and failure go through the update dialog; initResult stays ING
                // until that dialog or the download dialog reports.
                showUpdateDialog(activity, initListener, result.getForceUpdateApi(), result.getForceUpdateText(), result.isForceUpdate(), isSuccess);
            }
        });
    }

    private void checkPermissionAndInit(final Activity activity, final InitParams initParams, final ShunbgnSdkListener.InitListener initListener, int requestCode) {
        // Only REQUEST_CODE_SECOND checks storage permission. Init goes ahead once it is granted,
        // or once the stored flag shows an earlier request ended without it.
        if (requestCode == Constants.REQUEST_CODE_SECOND) {

            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> requestPermissions = new ArrayList<>();


            // Collects the permissions not yet granted; with the single-entry array the list is
            // empty or holds WRITE_EXTERNAL_STORAGE.
            for (String p : permissions) {
                boolean granted = PermissionUtils.isGranted(activity, p);
                if (!granted) {
                    requestPermissions.add(p);
                }
            }
            // getInt returns 0 when the key was never written, so the first launch without the
            // permission asks for it.
            int declinedFlag = application.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(permissionCheckKey, 0);
            //如果有权限未授权，去申请权限
            if (requestPermissions.size() == 0 || declinedFlag == 1) {
                initPlugins(activity, initParams, initListener);
            } else {

                int code = Constants.REQUEST_CODE_SECOND;
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onGranted(int requestCode) {
                        // Granted and denied take the same steps. If the permission is still
                        // missing, flag 1 is saved so it is not requested again, and init
                        // continues either way.
                        if (!PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (application != null) {
                                // commit() writes synchronously, so the flag is stored before
                                // initPlugins runs.
                                application.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(permissionCheckKey, 1).commit();
                            }
                        }
                        initPlugins(activity, initParams, initListener);
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        if (!PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (application != null) {
                                application.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(permissionCheckKey, 1).commit();
                            }
                        }
                        initPlugins(activity, initParams, initListener);
                    }

                    @Override
                    public boolean isShowing() {
                        return false;
                    }
                };
                // Registered under the same code that is passed to Permission0Activity. The
                // listener is found again by that code in onPermissionGranted or
                // onPermissionDenied.
                putPermissionListener(code, permissionListener);
                Intent intent = new Intent(activity, Permission0Activity.class);
                // Permission0Activity receives the request code and the permission array as
                // extras.
                intent.putExtra("KEY_REQUEST_PERMISSION_CODE", code);
                intent.putExtra("KEY_REQUEST_PERMISSIONS", permissions);
                activity.startActivity(intent);
            }
        } else {
            initPlugins(activity, initParams, initListener);
        }
    }

    private void initPlugins(final Activity activity, final InitParams initParams, final ShunbgnSdkListener.InitListener initListener) {
        try {
            // Each plugin setup is wrapped on its own, so an exception in one is printed and does
            // not stop the rest of init.
            wechatPlugin.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            qqPlugin.attachContext(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //oaid初始化
        if (!oaidPlugin.isOaidReady()) {
            if (Build.VERSION.SDK_INT < 29 && PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
                oaidPlugin.reportLaunch();
                oaidPlugin.getOaid(new IOaidCallBack() {
                    @Override
                    public void onOaidGet(String oaid) {
                        ShunbgnSdkImp.this.oaid = oaid;
                        requestInit(activity, initParams, initListener);
                    }
                });
            } else {
                // A fresh local InitResult is reported, so the field keeps its current status and
                // getInitResult does not show this failure.
                InitResult initResult = new InitResult().setFail().setErrorMsg("授权失败");
                if (initListener != null) {
                    initListener.onInitCallBack(initResult);
                } else {
                    log("初始化失败 授权失败");
                }

            }

        } else {
            requestInit(activity, initParams, initListener);
        }
    }

    private void showUpdateDialog(final Activity activity, final ShunbgnSdkListener.InitListener initListener,
                                  String upgradeUrl, String upgradeContent, boolean forceUpgrade, boolean success) {
        // The dialog receives the server's update url, text, force flag and whether init
        // succeeded.
        initDialog = new AppUpdateDialog(activity);
        initDialog.setUpdateInfo(upgradeUrl, upgradeContent, forceUpgrade, success);
        initDialog.setListener(new AppUpdateDialog.UpdateListener() {
            @Override
            public void onUpdate(AppUpdateDialog dialog, boolean success, String url, boolean forced) {
                initDialog = null;
                showDownloadDialog(activity, initListener, success, url, forced);
            }

            @Override
            public void onClose(boolean success) {
                // Closing without update sets the final status from the response's success and
                // gives the listener a clone.
                initResult.setSeccuss(success);
                if (initListener != null) {
                    initListener.onInitCallBack(initResult.clone());
                }
                initDialog = null;
            }
        });
        initDialog.show();
    }

    private void showDownloadDialog(final Activity activity, final ShunbgnSdkListener.InitListener initListener, boolean success, String targetApkUrl, boolean forced) {
        // Whatever the download outcome, onResult sets initResult and calls the listener with a
        // clone.
        AppUpdateProgressDialog progressDialog = new AppUpdateProgressDialog(activity);
        progressDialog.setDownloadInfo(targetApkUrl, forced, success);
        progressDialog.setListener(new AppUpdateProgressDialog.DownloadListener() {
            @Override
            public void onResult(boolean success) {
                initResult.setSeccuss(success);
                if (initListener != null) {
                    initListener.onInitCallBack(initResult.clone());
                }
            }
        });
        progressDialog.show();
    }

    private void dumpPhotoColumns(Context context) {
        Uri uri = Uri.parse("photo_uri");
        Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                log(cursor.getColumnName(i));
            }
            log("getColumnCount " + cursor.getColumnCount());
        } else {
            log("cursor is null");
        }
    }

    private String readImei(Activity activity) {
        String imei = "";
        // Returns "" from API 29 on or without READ_PHONE_STATE. Below 21 it reads the single
        // device id; otherwise it reads slots 0 and 1.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            boolean granted = PermissionUtils.isGranted(activity, "android.permission.READ_PHONE_STATE");
            if (granted) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (android.os.Build.VERSION.SDK_INT < 21) {
                    imei = telephonyManager.getDeviceId();
                } else {
                    if (android.os.Build.VERSION.SDK_INT < 26) {
                        String imei1 = telephonyManager.getDeviceId(0);
                        String imei2 = telephonyManager.getDeviceId(1);
                        // Slot values are joined with an underscore when both exist. Example:
                        // "111" and "222" give "111_222", "111" and null give "111", and two nulls
                        // leave "".
                        if (imei1 != null || imei2 != null) {
                            if (imei1 != null && imei2 != null) {
                                imei = imei1 + '_' + imei2;
                            } else if (imei1 != null) {
                                imei = imei1;
                            } else {
                                imei = imei2;
                            }
                        }
                    } else {
                        // From API 26 the per-slot getImei call is used in place of getDeviceId.
                        String imei1 = telephonyManager.getImei(0);
                        String imei2 = telephonyManager.getImei(1);
                        if (imei1 != null || imei2 != null) {
                            if (imei1 != null && imei2 != null) {
                                imei = imei1 + '_' + imei2;
                            } else if (imei1 != null) {
                                imei = imei1;
                            } else {
                                imei = imei2;
                            }
                        }
                    }

                }
            }
        }

        // A null device id from the single-slot branch becomes "", and any value is trimmed.
        return imei == null ? "" : imei.trim();
    }

    private void clearSessionAndExit(final boolean exit) {
        // Reports state "2" and, only in the response, calls reportExit, onStop and, when exit is
        // true, ends the process. Nothing here runs until the server replies.
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        businessApi.reportLoginState(map, new ResponseCallback<LoginDurationResponse>() {
            @Override
            public void onResponse(LoginDurationResponse durationResponse) {
                oaidPlugin.reportExit();
                trackingioPlugin.onStop();
                if (exit) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Polls the play-permission endpoint every intervalMillis while a user is logged in. Example:
     * responses with playStatus 1 at about 0 s and 5 s reschedule, and a playStatus 0 at about 10
     * s for the same uid opens TipsActivity with nothing further posted, so the chain ends.
     */
    private class QueryCanPlayTask implements Runnable {
        private String uid;
        /**
         * 5000 ms between the end of one response and the next run.
         */
        private final long intervalMillis = 5000;

        public void setUid(String uid) {
            this.uid = uid;
        }

        private void scheduleNext() {
            mainHandler.postDelayed(this, intervalMillis);
        }

        @Override
        public void run() {

            // An empty current uid ends the chain at once; no request is sent and nothing is
            // rescheduled.
            if ("".equals(ShunbgnSdkImp.this.getLoginResult().getUid())) {
                log("QueryCanPlayRun uid is null");
                return;
            }
            // When realNamePlugin reports its real-name option off, polling stops here.
            if (!realNamePlugin.isSdkRealNameEnabled()) {
                log("QueryCanPlayRun 使用taptap的实名认证");
                return;
            }
            businessApi.queryCanPlay(new HashMap<String, String>(), new ResponseCallback<CanPlayResult>() {
                @Override
                public void onResponse(CanPlayResult canPlayResult) {

                    // The uid is checked again because the user may have logged out while the
                    // request was in flight.
                    if ("".equals(ShunbgnSdkImp.this.getLoginResult().getUid())) {
                        log("QueryCanPlayRun uid is null");
                        return;
                    }
                    // A failed request, or playStatus 1, is retried after the interval.
                    if (!canPlayResult.isSuccess()) {
                        scheduleNext();
                        return;
                    }
                    if (canPlayResult.getPlayStatus() == 1) {
                        scheduleNext();
                        return;
                    }
                    // For playStatus 0 with the same logged-in uid, TipsActivity opens with opt
                    // 10000 and the chain ends. A different uid is adopted and rescheduled, and no
                    // login at all ends the chain.
                    if (canPlayResult.getPlayStatus() == 0) {
                        if (isLogin()) {
                            if (ShunbgnSdkImp.this.getLoginResult().getUid().equals(uid)) {
                                Intent intent = new Intent(application, TipsActivity.class);
                                intent.putExtra("msg", canPlayResult.getErrorMsg());
                                intent.putExtra("opt", 10000);
                                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                                // started from the Application context rather than an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(intent);
                            } else {
                                uid = outer().getLoginResult().getUid();
                                scheduleNext();
                            }
                        }

                        return;
                    }

                    // For playStatus 2 with the same uid, a second query decides: limited opens
                    // TipsActivity with opt 10001 and ends the chain, otherwise polling continues.
                    // A changed uid is adopted and rescheduled.
                    if (canPlayResult.getPlayStatus() == 2) {
                        if (isLogin()) {
                            if (getLoginResult().getUid().equals(uid)) {
                                businessApi.queryAntiAddiction(new HashMap<String, String>(), new ResponseCallback<AntiAddictionResponse>() {
                                    @Override
                                    public void onResponse(AntiAddictionResponse antiAddictionResponse) {
                                        if (antiAddictionResponse.isLimited()) {
                                            Intent intent = new Intent(application, TipsActivity.class);
                                            intent.putExtra("msg", antiAddictionResponse.getErrorMsg());
                                            intent.putExtra("opt", 10001);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            application.startActivity(intent);
                                        } else {
                                            scheduleNext();
                                        }
                                    }
                                });

                            } else {
                                uid = outer().getLoginResult().getUid();
                                scheduleNext();
                            }
                        }
                        return;
                    }
                    // Any other playStatus value keeps polling.
                    scheduleNext();
                }
            });
        }

        final ShunbgnSdkImp outer() {
            return ShunbgnSdkImp.this;
        }
    }

    /**
     * Turns the switch-account broadcast into a local logout unless the login screen is already
     * open.
     */
    private class TapTapSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT".equals(intent.getAction())) {
                boolean loginActivityOpen = false;
                // Class names are compared so any tracked LoginActivity instance counts as open.
                for (Activity activity : activities) {
                    if (activity.getClass().getName().equals(LoginActivity.class.getName())) {
                        loginActivityOpen = true;
                        break;
                    }
                }
                if (!loginActivityOpen) {
                    // Login state is reset before handleLogout, which then sets LOGOUT, stops
                    // polling, reports state "2" and tells the logout listener after the server
                    // replies.
                    ShunbgnSdkImp.getInstance().getLoginResult().setStatus(LoginResult.Status.NONE).setErrorMsg("未登录");
                    LogoutResult result = new LogoutResult().setSeccuss().setErrorMsg("登出成功");
                    handleLogout(null, result);
                }

            }
        }

    }


    private void pingSocketServer() {
        if (!getLoginResult().isSeccuss()) {
            log("未登录");
            return;
        }
        Socket socket = null;
        try {
            String domain = "socket.gamehost.example";
            InetAddress address = InetAddress.getByName(domain);
            String host = address.getHostAddress();
            int port = 2120;
            socket = new Socket(host, port);
            socket.setSoTimeout(1000 * 60);
            OutputStream os = socket.getOutputStream();

            log("host=" + host + " port=" + port + " uid= " + getLoginResult().getUid() + " gameid=" + getInitResult().getGameId());

            String out = "sbgamesdk" + getLoginResult().getUid() + getInitResult().getGameId();
            log("socket send= " + out);
            os.write(out.getBytes("UTF-8"));
            os.flush();
            socket.shutdownOutput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (socket != null) {
            if (socket.isClosed()) {
                log("socket is closed");
                return;
            }
            try {
                InputStream is = socket.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                StringBuilder sb = new StringBuilder();
                while ((len = is.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, len, "UTF-8"));
                }
                System.out.println("get message from server: " + sb);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            log("socket is null ");
        }

    }
}
