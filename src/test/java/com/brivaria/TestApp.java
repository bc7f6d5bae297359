package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.brivaria.qpyx.toutiao.R;

import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

/** What the tests that start the app share. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * The platform SDK's singletons as a new process has them: Robolectric gives each test a new
     * Application but keeps static fields from the tests before.
     */
    public static void freshProcess() throws Exception {
        Constructor<ShunbgnSdkImp> constructor = ShunbgnSdkImp.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ShunbgnSdkImp impl = constructor.newInstance();
        set(Class.forName(ShunbgnSdkImp.class.getName() + "$SingletonHolder"), null, "instance", impl);
        set(ShunbgnSdk.class, ShunbgnSdk.getInstance(), "impl", impl);
        set(DataManager.class, null, "instance", null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A running platform API stand-in, with the app's API client pointed at it. */
    public static ApiServer serveApi() throws Exception {
        ApiServer server = new ApiServer().start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BusinessApiProxy.META_API_BASE_URL, server.baseUrl());
        return server;
    }

    /**
     * Launches the app as a player does on a device with storage permission: MainActivity, agree
     * to the consent dialog, init against the API stand-in (serveApi first). Returns the start.
     */
    public static MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.shunbsdk_witgame_dialog_permissions_tips_btn_agree).performClick();
        idleUntil(() -> ShunbgnSdk.getInstance().getInitResult().isSeccuss());
        return activity;
    }

    /** Opens the next screen the app started, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the API answers on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Logs a player in as the game shows it: the account is registered on the API stand-in (if new),
     * then typed into the login screen the app started last (after startApp, showLoginDialog or a
     * logout), agreement ticked; the login then ends as after any login (see afterLogin).
     */
    public static LoginActivity login(ApiServer server, String user, String pwd) throws Exception {
        register(server, user, pwd);
        LoginActivity screen = open(LoginActivity.class);
        if (shown(screen, R.id.shunbsdk_witgame_user_login_history)) {
            screen.findViewById(R.id.shunbsdk_witgame_layout_user_login_history_btn_other_login).performClick();
        }
        ((EditText) screen.findViewById(R.id.shunbsdk_witgame_user_login_edit_username)).setText(user);
        ((EditText) screen.findViewById(R.id.shunbsdk_witgame_user_login_edit_password)).setText(pwd);
        screen.findViewById(R.id.shunbsdk_witgame_user_login_view_agree).findViewById(R.id.shunbsdk_witgame_layout_checked_agree_cbox_agree).performClick();
        screen.findViewById(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        return afterLogin(screen);
    }

    /** An account on the API stand-in, made through its registration endpoint (no-op when it exists). */
    public static void register(ApiServer server, String user, String pwd) throws Exception {
        new URL(server.baseUrl() + "user/register?reg_type=1&username=" + user + "&pwd=" + pwd).openStream().close();
    }

    /**
     * Ends a login the screen started as a player does: the real-name form, when the server asks
     * for it, gets an adult's name and id; the coupon popup, when shown, is closed. Waits until the
     * screen closed with the player logged in.
     */
    public static LoginActivity afterLogin(LoginActivity screen) throws Exception {
        idleUntil(() -> screen.isFinishing() || identityForm() != null || shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        if (identityForm() != null) {
            ((EditText) identityForm().findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_name)).setText("张三");
            ((EditText) identityForm().findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_id)).setText("110101199001011234");
            identityForm().findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_commit).performClick();
            idleUntil(() -> screen.isFinishing() || shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        }
        if (!screen.isFinishing()) {
            screen.findViewById(R.id.shunbsdk_witgame_dialog_get_juan_btn_ok).performClick();
        }
        assertTrue(screen.isFinishing() && ShunbgnSdk.getInstance().isLogin());
        return screen;
    }

    /** The real-name form when it is showing. */
    public static IdentityDialog identityForm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof IdentityDialog && dialog.isShowing() ? (IdentityDialog) dialog : null;
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
