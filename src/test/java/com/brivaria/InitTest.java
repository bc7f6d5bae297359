/*
 * Checks the SDK's start-up from MainActivity in Robolectric: the consent dialog and its two
 * links, the storage-permission screen, the init request to the API server, and the login screen
 * that follows. start() calls TestApp.freshProcess and starts the server. Each test builds
 * MainActivity, taps through the latest dialog, then idles until the login screen is started or
 * the init result reaches the expected status. The helpers tap views, answer the permission
 * request and read the URL loaded by the article dialog.
 */
package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivaria.qpyx.toutiao.R;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.entity.InitResult;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.activity.Permission0Activity;
import com.talvavia.sdk.witgame.ui.dialog.AgreementDialog;
import com.talvavia.sdk.witgame.ui.dialog.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** S1: consent, storage permission, the init request and its answer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void start() throws Exception {
        TestApp.freshProcess();
        server = TestApp.serveApi();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the consent dialog's link to the agreement (0) or the privacy policy (1). */
    private static void tapLink(Dialog consent, int link) {
        // getSpans over the whole text returns the clickable spans in order, and onClick is called
        // on the chosen one directly. An index past the last span throws.
        TextView text = consent.findViewById(R.id.shunbsdk_witgame_dialog_permissions_tips_tview_01);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[link].onClick(text);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String loadedUrl() {
        // Reads from the latest dialog, so it has to follow the tap that opened the article
        // dialog.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.shunbsdk_witgame_dialog_article_webview);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Agrees to the consent and answers the storage-permission request it brings. */
    private Permission0Activity agreeAndAnswerPermission(Dialog consent, int answer) {
        tap(consent, R.id.shunbsdk_witgame_dialog_permissions_tips_btn_agree);
        // Agreeing starts Permission0Activity, which asks for storage permission. The system
        // prompt then shows up as a started activity and is taken off the queue, so later checks
        // see only the app's own screens.
        Permission0Activity screen = TestApp.open(Permission0Activity.class);
        assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).getNextStartedActivity(); // the system's permission prompt
        // On a grant, the permission is first marked as granted for the app, as the system would
        // do, and then the result is delivered with request code 100002.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        screen.onRequestPermissionsResult(100002, new String[]{STORAGE}, new int[]{answer});
        return screen;
    }

    private void awaitLoginScreen() throws Exception {
        // peekNextStartedActivity leaves the intent queued while idleUntil waits. Only a
        // LoginActivity intent at the head ends the wait, and that intent is then taken off the
        // queue.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && new ComponentName(app, LoginActivity.class).equals(shadowOf(app).peekNextStartedActivity().getComponent()));
        shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void consentLinksPermissionAndInitOpenTheLoginScreenOnce() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        tapLink(consent, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(loadedUrl(), loadedUrl().contains("/webview/legal/agreement?game_id=YOUR_GAME_ID"));
        tap(ShadowDialog.getLatestDialog(), R.id.shunbsdk_witgame_dialog_article_btn_close);
        tapLink(consent, 1);
        assertTrue(loadedUrl(), loadedUrl().contains("/webview/legal/privacyv2?game_id=YOUR_GAME_ID"));
        tap(ShadowDialog.getLatestDialog(), R.id.shunbsdk_witgame_dialog_article_btn_close);
        assertTrue(consent.isShowing());

        // After the grant the permission screen finishes and a progress dialog with 初始化中... shows
        // until init is answered.
        assertTrue(agreeAndAnswerPermission(consent, PackageManager.PERMISSION_GRANTED).isFinishing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals("初始化中...", ((TextView) loading.findViewById(R.id.shunbsdk_witgame_dialog_pprocess_tview_msg)).getText().toString());
        awaitLoginScreen();
        assertFalse(loading.isShowing());
        // The update dialog has been created by the time the login screen opens, but it is not
        // showing.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof AppUpdateDialog && !update.isShowing());

        // A second initSdk after a finished init doesn't call back, adds no dialog and starts no
        // screen.
        boolean[] called = {false};
        ShunbgnSdk.getInstance().initSdk(game, result -> called[0] = true);
        assertFalse(called[0]);
        assertSame(update, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionStillInitsAndIsNotAskedForAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        agreeAndAnswerPermission(ShadowDialog.getLatestDialog(), PackageManager.PERMISSION_DENIED);
        awaitLoginScreen();

        // In a new process after the denial, the login screen is the first screen started, without
        // any taps, and nothing else is started after it.
        TestApp.freshProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitLoginScreen();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineTheLinksOnlyToastAndAFailedInitGivesFailure() throws Exception {
        // A null active network makes the agreement link show only the network-error toast, and
        // the consent dialog stays the latest dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        tapLink(consent, 0);
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
        assertSame(consent, ShadowDialog.getLatestDialog());

        // With the server stopped, agreeing (storage is already granted) runs an init that must
        // end in FAIL and start no login screen.
        server.stop();
        tap(consent, R.id.shunbsdk_witgame_dialog_permissions_tips_btn_agree);
        TestApp.idleUntil(() -> ShunbgnSdk.getInstance().getInitResult().getStatus() == InitResult.Status.FAIL);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disagreeingEndsTheProcessBeforeAnyInit() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Disagree kills the process, and the init status stays UNINIT, so no init was started.
        tap(ShadowDialog.getLatestDialog(), R.id.shunbsdk_witgame_dialog_permissions_tips_btn_disagree);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(InitResult.Status.UNINIT, ShunbgnSdk.getInstance().getInitResult().getStatus());
    }
}
