package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivaria.qpyx.toutiao.R;
import com.bytedance.applog.AppLog;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.NormalResult;
import com.talvavia.sdk.witgame.entity.RoleData;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.FloatActivity;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.activity.TipsActivity;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;
import com.talvavia.sdk.witgame.ui.widget.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What follows a login, run from the start: play-time control, user centre, account switch, role and events. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity main;
    private LoginActivity loginScreen;

    @Before
    public void start() throws Exception {
        TestApp.freshProcess();
        server = TestApp.serveApi();
        server.init.put("toutiao_event", "{\"app_id\":\"tt1\"}");
        AppLog.EVENTS.clear();
        main = TestApp.startApp();
        loginScreen = TestApp.login(server, "player1", "pass1234");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void playTimeOverEndsTheGameThroughTheExitListener() throws Exception {
        nextPoll();
        assertNull("answer 1: play on", shadowOf(app).getNextStartedActivity());
        server.playStatus = 0;
        server.playMsg = "今日游戏时间已用完";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, started(TipsActivity.class)).setup().get();
        assertEquals("今日游戏时间已用完", ((TextView) tips.findViewById(R.id.shunbsdk_witgame_activity_tips_tview_content)).getText().toString());

        tips.findViewById(R.id.shunbsdk_witgame_activity_tips_btn_ok).performClick();
        assertTrue("the game's ExitListener finishes it", main.isFinishing());
        assertEquals(LoginResult.Status.EXIT_GAME, ShunbgnSdk.getInstance().getLoginResult().getStatus());
        assertEquals("exit 0", untilExit());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void limitedPlayOpensTheIdentityFormConfirmClosesCancelLogsOut() throws Exception {
        nextPoll();
        server.playStatus = 2;
        server.indulgeStatus = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = started(TipsActivity.class);
        assertEquals(10001, intent.getIntExtra(TipsActivity.OPT_KEY, 0));

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        IdentityDialog form = (IdentityDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_id)).setText("110101199003071234");
        form.findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_commit).performClick();
        TestApp.idleUntil(tips::isFinishing);
        assertEquals("110101199003071234", server.account("player1").idCard);
        assertTrue(ShunbgnSdk.getInstance().isLogin());

        tips = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_close).performClick();
        assertTrue(tips.isFinishing());
        assertFalse(ShunbgnSdk.getInstance().isLogin());
        started(LoginActivity.class);
    }

    @Test
    public void floatIconOpensTheUserCentreWhoseLinksAct() throws Exception {
        ViewGroup screen = main.findViewById(android.R.id.content);
        FloatView icon = (FloatView) screen.getChildAt(screen.getChildCount() - 1);
        icon.findViewById(R.id.shunbsdk_witgame_floatview_view_icon).performClick();
        Intent intent = started(FloatActivity.class);
        FloatActivity centre = Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
        WebView web = centre.findViewById(R.id.shunbsdk_witgame_user_webview_center);
        assertEquals("https://appsdk.sdkhost.example/webview/user?token=" + ShunbgnSdk.getInstance().getLoginResult().getToken()
                + "&game_id=YOUR_GAME_ID&is_taptap=0", shadowOf(web).getLastLoadedUrl());
        WebViewClient links = shadowOf(web).getWebViewClient();

        assertTrue(links.shouldOverrideUrlLoading(web, "qqy://gdk/openbrowser?link=https://help.example/faq"));
        assertEquals(Uri.parse("https://help.example/faq"), shadowOf(app).getNextStartedActivity().getData());

        Uri chat = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345");
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.tencent.mobileqq"; }});
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, chat), qq);
        assertTrue(links.shouldOverrideUrlLoading(web, "qqy://gdk/fwindow/openQQ/12345/"));
        assertEquals(chat, shadowOf(app).getNextStartedActivity().getData());

        assertTrue(links.shouldOverrideUrlLoading(web, "qqy://gdk/fwindow/identity/"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof IdentityDialog && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(links.shouldOverrideUrlLoading(web, "qqy://gdk/fwindow/close/"));
        assertTrue(centre.isFinishing());

        centre = Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
        web = centre.findViewById(R.id.shunbsdk_witgame_user_webview_center);
        assertTrue(server.account("player1").loginAt > 0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qqy://gdk/fwindow/loginout/"));
        assertTrue(centre.isFinishing());
        assertFalse(ShunbgnSdk.getInstance().isLogin());
        assertNull("the login screen waits for the LogoutListener", shadowOf(app).getNextStartedActivity());
        started(LoginActivity.class);
        assertEquals("duration reported", 0, server.account("player1").loginAt);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountSwitchBroadcastLogsOut() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(loginScreen); // as the system does after finish
        app.sendBroadcast(new Intent("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShunbgnSdk.getInstance().isLogin());
        started(LoginActivity.class);
    }

    @Test
    public void roleAndEventsReachTheEventSdk() throws Exception {
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains("init [tt1, YOUR_TOUTIAO_CHANNEL]"));
        AtomicReference<NormalResult> result = new AtomicReference<>();
        ShunbgnSdk.getInstance().uploadRole(new RoleData().setRoleId("r1").setRoleName("勇者").setLevel("12")
                .setServerId("s1").setServerName("一区").setExt("cp-ext"), result::set);
        TestApp.idleUntil(() -> result.get() != null);
        assertTrue(result.get().isSeccuss());
        assertEquals("cp-ext", result.get().getExt());
        assertEquals("勇者", server.account("player1").roles.get(0).get("role_name"));

        ShunbgnSdk.getInstance().createRoleEvent("勇者");
        ShunbgnSdk.getInstance().updateRoleEvent(13);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        List<String> last = AppLog.EVENTS.subList(AppLog.EVENTS.size() - 4, AppLog.EVENTS.size());
        assertEquals("[create_gamerole [勇者], update_level [13], onPause [com.brivaria.MainActivity], onResume [com.brivaria.MainActivity]]",
                last.toString());
    }

    /** Lets the next play-time poll run and have its answer, after which the poll waits its 5 s again. */
    private void nextPoll() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestApp.idleUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 5000);
    }

    /** Runs the main looper until the app ends the process, and returns how (the exit is caught). */
    private String untilExit() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            TestApp.idleUntil(() -> false);
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The next screen of the given class that the app started (others are passed over). */
    private Intent started(Class<?> type) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        TestApp.idleUntil(() -> {
            for (Intent it; found.get() == null && (it = shadowOf(app).getNextStartedActivity()) != null; ) {
                found.set(type.getName().equals(it.getComponent() == null ? null : it.getComponent().getClassName()) ? it : null);
            }
            return found.get() != null;
        });
        return found.get();
    }
}
