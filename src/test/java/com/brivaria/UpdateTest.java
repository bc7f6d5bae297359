/*
 * Drives the app from MainActivity through an init answer that names a forced update, checking the
 * update dialog, the download service and its progress broadcasts, the installer intent, and the
 * storage-permission paths. Before each test the SDK singletons are reset and the API client is
 * pointed at a fresh ApiServer whose init answer carries that server's own apk URL, so the
 * download is served by it. apk builds a real package with aapt; the second test expects a
 * version-0 package to be refused as equal to the app's version. updateDialog, then download or a
 * permission step, then awaitLoginScreen is the order each test follows. Robolectric only records
 * started activities, services and broadcasts, so the tests read those records or start components
 * by hand.
 */
package com.brivaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brivaria.qpyx.toutiao.R;
import com.talvavia.sdk.witgame.services.AppDownloadService;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.activity.Permission0Activity;
import com.talvavia.sdk.witgame.ui.dialog.AppUpdateDialog;
import com.talvavia.sdk.witgame.ui.dialog.AppUpdateProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** S2: an init answer naming an update, its dialogs, the download and the installer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The permission the update button needs; start grants it and only the third test takes it
     * away.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Action of the progress broadcasts the download sends; each carries app_size and
     * app_current_size, which the first test reads.
     */
    private static final String PROGRESS = "com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_PROGRESS";
    /**
     * Robolectric makes a new Application for each test, so reading it in a field initialiser
     * gives this test's one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start before each test and stopped by stop after it.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Has to come before serveApi and the app's start, or static SDK state from an earlier
        // test would carry its init or login into this one.
        TestApp.freshProcess();
        server = TestApp.serveApi();
        // Every init answer now names the server's apk URL and a content text, so the app shows
        // AppUpdateDialog; the first test checks that this text reaches the dialog.
        server.init.put("force_update_api", server.apkUrl()).put("force_update_text", "发现新版本");
        // Both storage permissions are granted so that the update button goes straight to the
        // download; the third test denies STORAGE afterwards to reach the permission screen.
        shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on a device, the public folders (Download) lie under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** An apk of this app's package (64 KB with its asset), made by aapt as the build makes the app's. */
    private byte[] apk(int versionCode) throws Exception {
        // The package is built in a new temporary directory from a manifest with this app's
        // package name and the given versionCode plus one asset; the test fails if aapt, run from
        // the PATH, exits with a non-zero code.
        Path dir = Files.createTempDirectory("update");
        Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + app.getPackageName() + "\" android:versionCode=\"" + versionCode + "\"><application /></manifest>").getBytes(UTF_8));
        // Seeding Random with the versionCode makes the asset bytes repeat for a given version;
        // the first test expects more than two progress broadcasts for a package of this size.
        byte[] asset = new byte[64 * 1024];
        new Random(versionCode).nextBytes(asset);
        Files.write(Files.createDirectory(dir.resolve("assets")).resolve("game.bin"), asset);
        // -I gives aapt the framework resource table so the manifest's android: attributes
        // resolve; inheritIO puts aapt's messages in the test output.
        java.lang.Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-A", "assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "update.apk").directory(dir.toFile()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(dir.resolve("update.apk"));
    }

    /** Starts the app, agrees to the consent and returns the update dialog the init answer brings. */
    private static Dialog updateDialog() throws Exception {
        // setup runs create, start and resume, so MainActivity shows its consent dialog, which the
        // next line agrees to.
        Robolectric.buildActivity(MainActivity.class).setup();
        tap(ShadowDialog.getLatestDialog(), R.id.shunbsdk_witgame_dialog_permissions_tips_btn_agree);
        // Init runs against the server on other threads, so the looper is run until the update
        // dialog, not an init success, is the latest dialog.
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the download the update button started. */
    private void download() {
        // Takes the service start the update button recorded; the URL extra must be the one the
        // init answer named.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(server.apkUrl(), service.getStringExtra("app_download_url"));
        // Robolectric does not run a started service, so it is built here and given the intent
        // with no flags and start id 1.
        Robolectric.buildService(AppDownloadService.class, service).create().startCommand(0, 1);
    }

    /** The game's InitListener got the init success: the start opened the login screen. */
    private void awaitLoginScreen() throws Exception {
        // Peeks rather than takes while waiting, then takes the LoginActivity start on the next
        // line, so that the install intent read later is the next started activity.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && new ComponentName(app, LoginActivity.class).equals(shadowOf(app).peekNextStartedActivity().getComponent()));
        shadowOf(app).getNextStartedActivity();
    }

    private static void waitASecond() {
        // Moves the main looper's clock on by one second, running whatever was posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // Version 2, unlike the version 0 of the second test, differs from the app's own version,
        // so this download goes to the installer.
        server.apk = apk(2);
        Dialog update = updateDialog();
        assertEquals("发现新版本", text(update, R.id.shunbsdk_witgame_dialog_tips_app_update_tview_content));
        // The close icon is visible, so this update can be dismissed; the third test uses it to go
        // on without updating.
        assertEquals(View.VISIBLE, update.findViewById(R.id.shunbsdk_witgame_dialog_tips_app_update_iview_close).getVisibility());
        tap(update, R.id.shunbsdk_witgame_dialog_tips_app_update_btn_update);
        // With storage granted, the tap opens the progress dialog at once, before the download
        // service has run.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof AppUpdateProgressDialog);
        download();
        // By the time the login screen opens, the progress dialog has closed with 100% as its last
        // text.
        awaitLoginScreen();
        assertFalse(progress.isShowing());
        assertEquals("100%", text(progress, R.id.shunbsdk_witgame_dialog_tips_app_update_progress_tview_p3));
        // Collects the current size of each progress broadcast in the order sent; each must report
        // the full apk length as app_size.
        List<Long> done = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (PROGRESS.equals(sent.getAction())) {
                assertEquals(server.apk.length, sent.getLongExtra("app_size", 0));
                done.add(sent.getLongExtra("app_current_size", 0));
            }
        }
        // Progress must come in more than two steps, start below the full length and end exactly
        // at it; the list is the failure message.
        assertTrue(done.toString(), done.size() > 2 && done.get(0) < server.apk.length && done.get(done.size() - 1) == server.apk.length);

        // The installer is started only after a delay, so the clock is moved on before reading the
        // next started activity.
        waitASecond();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's last path segment names the file in the public Download folder,
        // which start placed under the external storage root; its bytes must equal the served apk.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), install.getData().getLastPathSegment());
        assertArrayEquals(server.apk, Files.readAllBytes(file.toPath()));

        // the system restarts the service after the process died: no intent, nothing to download
        AppDownloadService restarted = Robolectric.buildService(AppDownloadService.class).create().get();
        // START_NOT_STICKY tells the system not to restart the service again until a new intent
        // arrives.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }

    @Test
    public void aDownloadOfTheSameVersionIsNotInstalledAndTheGameGetsItsInitResult() throws Exception {
        // Version 0 is treated as the app's current version: the download completes, but the app
        // shows the equal-version toast instead of starting the installer.
        server.apk = apk(0);
        tap(updateDialog(), R.id.shunbsdk_witgame_dialog_tips_app_update_btn_update);
        download();
        awaitLoginScreen();
        assertEquals("下载的游戏包版本和当前游戏包版本相等", ShadowToast.getTextOfLatestToast());
        waitASecond();
        // No activity was started even after the delay, so nothing went to the installer;
        // awaitLoginScreen had already taken the login screen's start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutStorageTheUpdateOffersTheSettingsAndClosingGivesTheInitResult() throws Exception {
        // The dialog appears with storage granted; the permission is denied only now, so the tap
        // below finds it missing.
        Dialog update = updateDialog();
        shadowOf(app).denyPermissions(STORAGE);
        // a plain refusal (the system would ask again) is reported as a refusal
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        tap(update, R.id.shunbsdk_witgame_dialog_tips_app_update_btn_update);
        // The tap started Permission0Activity to ask for storage; Robolectric shows no system
        // prompt, so the refusal is delivered to it by hand.
        TestApp.open(Permission0Activity.class).onRequestPermissionsResult(100003, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        // With no rationale to show, the same refusal is handled as "don't ask again", so the
        // second tap leads to the settings dialog instead of a toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        tap(update, R.id.shunbsdk_witgame_dialog_tips_app_update_btn_update);
        Permission0Activity screen = TestApp.open(Permission0Activity.class);
        screen.onRequestPermissionsResult(100003, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("您已经勾选不再授权提示,请到设置里面授予游戏权限", text(settings, R.id.shunbsdk_witgame_tips_toseting_tview_content));
        tap(settings, R.id.shunbsdk_witgame_tips_toseting_btn_ok);
        // OK on the settings dialog opens this app's details page in the system settings.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        // Cancel then finishes the permission screen with the refusal toast and leaves the update
        // dialog showing.
        tap(settings, R.id.shunbsdk_witgame_tips_toseting_btn_cancel);
        assertTrue(screen.isFinishing());
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isShowing());
        // Closing the update dialog passes the init result to the game, so the login screen opens,
        // and no download service was started along the way.
        tap(update, R.id.shunbsdk_witgame_dialog_tips_app_update_iview_close);
        awaitLoginScreen();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
