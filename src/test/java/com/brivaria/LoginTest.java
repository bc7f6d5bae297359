/*
 * Drives the SDK's LoginActivity under Robolectric against a local ApiServer, with one scenario
 * per test: account login, input checks, the history list, phone and one-click registration,
 * password recovery, the WeChat and QQ buttons, the real-name form, the coupon popup, closing and
 * exit. start() resets through TestApp, starts the server and then the host MainActivity, and
 * stop() shuts that server down, so each test gets its own. The private helpers all read and click
 * views on the field screen, so a test must assign screen through open or reopen before it calls
 * view, text, type or tick.
 */
package com.brivaria;

import static com.brivaria.TestApp.afterLogin;
import static com.brivaria.TestApp.identityForm;
import static com.brivaria.TestApp.idleUntil;
import static com.brivaria.TestApp.open;
import static com.brivaria.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivaria.qpyx.toutiao.R;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.entity.ExitResult;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;
import com.talvavia.sdk.witgame.ui.dialog.AgreementConsentDialog;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;
import com.talvavia.sdk.witgame.ui.dialog.ScreenshotDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The SDK's login screen as the start opens it, played on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started anew for each test; tests register accounts, read SMS codes, add coupons and read
     * back account records through it.
     */
    private ApiServer server;
    /**
     * The host activity; its nativeAndroid bridge takes script calls and records each reply in its
     * sent list.
     */
    private MainActivity main;
    /**
     * Stays null until a test opens the login screen, and every view helper below dereferences it.
     */
    private LoginActivity screen;

    @Before
    public void start() throws Exception {
        // freshProcess runs ahead of the server and the app, so both come up in whatever state it
        // sets.
        TestApp.freshProcess();
        server = TestApp.serveApi();
        main = TestApp.startApp();
    }

    @After
    public void stop() {
        // Each test starts its own server in start(), so the one from this test is stopped here
        // before the next begins.
        server.stop();
    }

    private View view(int id) {
        // Looks up on screen, which throws NullPointerException if the test has not opened a
        // screen yet.
        return screen.findViewById(id);
    }

    private String text(int id) {
        // Casts to TextView, so id must name a TextView or a subclass such as EditText or Button.
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tick(int agreeId) {
        // Several agree rows hold a checkbox with the same id, so it is looked up inside the row
        // named by agreeId; a screen-wide lookup would return whichever such box comes first.
        view(agreeId).findViewById(R.id.shunbsdk_witgame_layout_checked_agree_cbox_agree).performClick();
    }

    private static String toast() {
        // Only the latest toast can be read, so a check must follow the click that should raise
        // it; an older toast stays the latest until a newer one appears.
        return ShadowToast.getTextOfLatestToast();
    }

    private void reopen() {
        // Asks the SDK to show the login UI for main again and then picks up the LoginActivity
        // that call starts; with saved accounts this opens on the history view.
        ShunbgnSdk.getInstance().showLoginDialog(main, false);
        screen = open(LoginActivity.class);
    }

    @Test
    public void accountLoginReachesTheGameAndTheScript() throws Exception {
        TestApp.login(server, "player1", "pass1234");
        // TestApp.login leaves the account saved locally, and the newest entry holds the plain
        // username and password.
        AccountEntity saved = DataManager.getInstance(main).queryLatest();
        assertEquals("player1", saved.getUsername());
        assertEquals("pass1234", saved.getPassword());

        // The script asks for login through the bridge; the answer is the newest entry in sent, a
        // pair of method name and JSON text.
        main.nativeAndroid.callFromScript("LOGIN", "{\"way\":\"third\"}");
        String[] reply = main.nativeAndroid.sent.get(main.nativeAndroid.sent.size() - 1);
        assertEquals("LOGIN", reply[0]);
        JSONObject login = new JSONObject(reply[1]);
        assertEquals(0, login.getInt("status"));
        // code is a JSON string nested inside the reply, hence the second parse; ChannelUID must
        // equal the id the server gave the account.
        JSONObject code = new JSONObject(login.getString("code"));
        assertEquals(server.account("player1").id, code.getString("ChannelUID"));
        assertEquals("player1", code.getString("userName"));
        assertEquals("qiqiyou", code.getString("channel"));
    }

    @Test
    public void loginPageChecksItsInputAndShowsTheServersRefusal() throws Exception {
        // The account exists, so the final refusal below comes from the wrong password and not
        // from an unknown user.
        TestApp.register(server, "player1", "pass1234");
        screen = open(LoginActivity.class);
        // With no saved accounts the screen opens on the account form rather than the history
        // view.
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_index_root));
        // The checks run in order, username, then password, then the agreement, and a click stops
        // at the first one that fails, so each step fills in one more field.
        view(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        assertEquals("用户名不能为空", toast());
        type(R.id.shunbsdk_witgame_user_login_edit_username, "player1");
        view(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        assertEquals("密码不能为空", toast());
        type(R.id.shunbsdk_witgame_user_login_edit_password, "wrong123");
        view(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        assertEquals("请同意《用户协议》和《隐私政策》", toast());

        tick(R.id.shunbsdk_witgame_user_login_view_agree);
        view(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        // Only once every local check passes is the server asked; its refusal arrives later, so
        // the test waits for that toast instead of reading it at once.
        idleUntil(() -> "账号或密码错误".equals(toast()));
        // A refused login leaves the screen open and the SDK logged out.
        assertFalse(screen.isFinishing());
        assertFalse(ShunbgnSdk.getInstance().isLogin());
    }

    @Test
    public void historyListsPicksDeletesAndLogsInAgain() throws Exception {
        // Two logins leave two saved accounts; player2 logged in last, so the history view shows
        // it first.
        TestApp.login(server, "player1", "pass1234");
        ShunbgnSdk.getInstance().showLoginDialog(main, false);
        TestApp.login(server, "player2", "pass5678");
        reopen();
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_login_history));
        assertEquals("player2", text(R.id.shunbsdk_witgame_layout_user_login_history_tview_nickName));

        view(R.id.shunbsdk_witgame_layout_user_login_history_iview_select).performClick();
        // The select arrow opens the saved accounts in a popup window, found as the latest one
        // through the application's shadow.
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getCount());
        // The delete button on the row at position 0 removes that account from the database,
        // leaving one entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.shunbsdk_witgame_list_item_login_account_iview_delete).performClick();
        assertEquals(1, DataManager.getInstance(main).queryAll().size());
        // Picking position 0 of the remaining list shows player1, so the row deleted above was
        // player2.
        list.performItemClick(null, 0, 0);
        assertEquals("player1", text(R.id.shunbsdk_witgame_layout_user_login_history_tview_nickName));

        // Logging in from history needs no typing, as the saved password is used; afterLogin runs
        // before the SDK's login result is read.
        view(R.id.shunbsdk_witgame_layout_user_login_history_btn_ok).performClick();
        afterLogin(screen);
        assertEquals(server.account("player1").id, ShunbgnSdk.getInstance().getLoginResult().getUid());

        reopen();
        // Other login switches the same screen from the history view to the account form.
        view(R.id.shunbsdk_witgame_layout_user_login_history_btn_other_login).performClick();
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_index_root));
        assertFalse(shown(screen, R.id.shunbsdk_witgame_user_login_history));
        reopen();
        // Closing the history view while already logged in finishes the screen and keeps the
        // earlier login.
        view(R.id.shunbsdk_witgame_user_login_history_iview_close).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ShunbgnSdk.getInstance().isLogin());
    }

    @Test
    public void phoneRegistrationWithTheSmsCodeLogsTheNewPlayerIn() throws Exception {
        screen = open(LoginActivity.class);
        // The reg tab and then the phone option switch the register page to phone registration.
        view(R.id.shunbsdk_witgame_user_login_index_tview_tab_reg).performClick();
        view(R.id.shunbsdk_witgame_user_reg_one_tview_reg_phone).performClick();
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_login_index_view_reg_phone));
        // The SMS button checks the phone first for empty input, then for its format, which
        // rejects 12345.
        view(R.id.shunbsdk_witgame_user_reg_phone_tview_getsmscode).performClick();
        assertEquals("手机号码不能为空", toast());
        type(R.id.shunbsdk_witgame_user_reg_phone_edit_phone, "12345");
        view(R.id.shunbsdk_witgame_user_reg_phone_tview_getsmscode).performClick();
        assertEquals("请输入正确的手机号码", toast());

        // Spaces are accepted: the server keeps the code under the digits alone, 13800138000, as
        // the smsCode lookup below shows.
        type(R.id.shunbsdk_witgame_user_reg_phone_edit_phone, "138 0013 8000");
        view(R.id.shunbsdk_witgame_user_reg_phone_tview_getsmscode).performClick();
        idleUntil(() -> "验证码已发送，请注意查收".equals(toast()));
        // After a send the button counts down, its text starting with the sent label and an
        // opening parenthesis.
        assertTrue(text(R.id.shunbsdk_witgame_user_reg_phone_tview_getsmscode).startsWith("已发送("));
        type(R.id.shunbsdk_witgame_user_reg_phone_edit_password, "pass1234");
        // With a password but no code, the code check fails first.
        view(R.id.shunbsdk_witgame_user_reg_phone_btn_ok).performClick();
        assertEquals("请输入验证码", toast());
        type(R.id.shunbsdk_witgame_user_reg_phone_edit_code_sms, server.smsCode("13800138000"));
        type(R.id.shunbsdk_witgame_user_reg_phone_edit_password, "pass123");
        // pass123 has 7 characters, one fewer than the 8 to 15 the toast asks for.
        view(R.id.shunbsdk_witgame_user_reg_phone_btn_ok).performClick();
        assertEquals("请输入8-15位密码", toast());

        type(R.id.shunbsdk_witgame_user_reg_phone_edit_password, "pass1234");
        // pass1234 has 8 characters, so with the agreement ticked the registration goes through.
        tick(R.id.shunbsdk_witgame_user_reg_view_agree);
        view(R.id.shunbsdk_witgame_user_reg_phone_btn_ok).performClick();
        afterLogin(screen);
        // The tests expect regType 2 for a phone registration and 1 for a one-click one.
        assertEquals(2, server.account("13800138000").regType);
        assertEquals("13800138000", ShunbgnSdk.getInstance().getLoginResult().getUserName());
    }

    @Test
    public void oneClickRegistrationSavesTheAccountPictureAndLogsIn() throws Exception {
        screen = open(LoginActivity.class);
        view(R.id.shunbsdk_witgame_user_login_index_tview_tab_reg).performClick();
        // The reg tab opens on one-click registration with a username and an 8-character password
        // already filled in.
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_login_index_view_reg_one));
        String user = text(R.id.shunbsdk_witgame_user_reg_one_edit_username), pwd = text(R.id.shunbsdk_witgame_user_reg_one_edit_password);
        assertEquals(8, pwd.length());
        view(R.id.shunbsdk_witgame_user_reg_one_btn_ok).performClick();
        assertEquals("请同意《用户协议》和《隐私政策》", toast());

        tick(R.id.shunbsdk_witgame_user_reg_one_view_agree);
        view(R.id.shunbsdk_witgame_user_reg_one_btn_ok).performClick();
        // A successful one-click registration shows a ScreenshotDialog holding the credentials
        // before the login completes.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ScreenshotDialog);
        ScreenshotDialog picture = (ScreenshotDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号：" + user + "\n密码：" + pwd,
                ((TextView) picture.findViewById(R.id.shunbsdk_witgame_screenshot_tview_content)).getText().toString());
        // storage refused for good: the tips dialog offers the app's settings
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied, the save button asks for it; the test answers for the system
        // with the request code and -1, which is PERMISSION_DENIED.
        picture.findViewById(R.id.shunbsdk_witgame_screenshot_btn_screenshot).performClick();
        screen.onRequestPermissionsResult(100004, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // OK on the tips dialog opens the app's details settings page, where the permission can be
        // turned on.
        ShadowDialog.getLatestDialog().findViewById(R.id.shunbsdk_witgame_tips_btn_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen.getApplication()).getNextStartedActivity().getAction());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same button saves the picture straight away and marks the dialog as
        // having saved a file.
        picture.findViewById(R.id.shunbsdk_witgame_screenshot_btn_screenshot).performClick();
        assertEquals("图片已保存到相册", toast());
        assertTrue(picture.hasSavedFile());

        // The login finishes only after the picture step, so the account is checked after
        // afterLogin.
        afterLogin(screen);
        assertEquals(1, server.account(user).regType);
        assertEquals(user, ShunbgnSdk.getInstance().getLoginResult().getUserName());
    }

    @Test
    public void findPasswordWithTheSmsCodeThenLogsInWithTheNewOne() throws Exception {
        // The phone number is the username, so recovery sends its code to that same number.
        TestApp.login(server, "13800138000", "oldpass12");
        reopen();
        // Saved history opens first; other login leads to the account form, which holds the
        // find-password link.
        view(R.id.shunbsdk_witgame_layout_user_login_history_btn_other_login).performClick();
        view(R.id.shunbsdk_witgame_user_login_view_findpsw).performClick();
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_findpsw_root));
        type(R.id.shunbsdk_witgame_user_findpsw_phone, "13800138000");
        view(R.id.shunbsdk_witgame_user_findpsw_tview_getsmscode).performClick();
        // The send completes asynchronously, so the test waits until the server holds a code for
        // the number.
        idleUntil(() -> server.smsCode("13800138000") != null);
        type(R.id.shunbsdk_witgame_user_findpsw_edit_password, "newpass12");
        view(R.id.shunbsdk_witgame_user_findpsw_btn_ok).performClick();
        assertEquals("请输入验证码", toast());

        type(R.id.shunbsdk_witgame_user_findpsw_edit_code_sms, server.smsCode("13800138000"));
        // A correct code resets the password and logs in; both the server record and the locally
        // saved account then hold newpass12.
        view(R.id.shunbsdk_witgame_user_findpsw_btn_ok).performClick();
        afterLogin(screen);
        assertEquals("newpass12", server.account("13800138000").pwd);
        assertEquals("newpass12", DataManager.getInstance(main).queryLatest().getPassword());
    }

    @Test
    public void weChatAndQqButtonsAnswerByTheirOwnChecks() throws Exception {
        screen = open(LoginActivity.class);
        // The TapTap login button is not shown on this screen.
        assertFalse(shown(screen, R.id.shunbsdk_witgame_user_login_index_btn_login_taptap));
        view(R.id.shunbsdk_witgame_user_login_index_btn_login_wx).performClick();
        // Without the agreement ticked, the WeChat button raises an AgreementConsentDialog; its
        // login button ticks the box and carries on to the WeChat check.
        AgreementConsentDialog agreement = (AgreementConsentDialog) ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.shunbsdk_witgame_dialog_tips_xieyi_btn_login).performClick();
        assertTrue(((CheckBox) view(R.id.shunbsdk_witgame_layout_checked_agree_cbox_agree)).isChecked());
        // Neither app is installed, so each button stops at its install check.
        assertEquals("您还没有安装微信", toast());
        view(R.id.shunbsdk_witgame_user_login_index_btn_login_qq).performClick();
        assertEquals("您还没有安装QQ", toast());

        // Registering both packages with the package manager passes the install checks, so the
        // next failure comes from the login step after them.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        // Reset so the assertion sees a toast from this click and not the earlier one with the
        // same text.
        ShadowToast.reset();
        view(R.id.shunbsdk_witgame_user_login_index_btn_login_wx).performClick();
        assertEquals("RealObj is null", toast());
        ShadowToast.reset();
        view(R.id.shunbsdk_witgame_user_login_index_btn_login_qq).performClick();
        assertEquals("RealObj is null", toast());
        assertFalse(screen.isFinishing());
        // Neither failure closes the screen or leaves the login in the ING state.
        assertFalse(ShunbgnSdk.getInstance().getLoginResult().getStatus() == LoginResult.Status.ING);
    }

    @Test
    public void notCertifiedPlayerFillsTheRealNameFormThenSeesTheCoupons() throws Exception {
        TestApp.register(server, "player1", "pass1234");
        // The expiry is given in seconds since the epoch, three days of 86400 seconds ahead of
        // now.
        server.addCoupon(server.account("player1").id, "新手代金券", 10, 50, System.currentTimeMillis() / 1000 + 86400 * 3);
        screen = open(LoginActivity.class);
        type(R.id.shunbsdk_witgame_user_login_edit_username, "player1");
        type(R.id.shunbsdk_witgame_user_login_edit_password, "pass1234");
        tick(R.id.shunbsdk_witgame_user_login_view_agree);
        view(R.id.shunbsdk_witgame_user_login_btn_login).performClick();
        // The account has no real-name record, so after login the identity form appears, and the
        // test waits for it.
        idleUntil(() -> identityForm() != null);

        IdentityDialog form = identityForm();
        // The commit checks the name before the ID number, so each click below fills in one more
        // field.
        form.findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_commit).performClick();
        assertEquals("姓名不能为空", toast());
        ((EditText) form.findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_name)).setText("张三");
        form.findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_commit).performClick();
        assertEquals("身份证号不能为空", toast());
        EditText id = form.findViewById(R.id.shunbsdk_witgame_dialog_identity_edit_id);
        id.setText("110101199001011234");
        assertEquals(InputType.TYPE_CLASS_TEXT, id.getInputType() & InputType.TYPE_MASK_CLASS); // a keyboard with X
        form.findViewById(R.id.shunbsdk_witgame_dialog_identity_btn_commit).performClick();
        // A valid commit stores the name and ID on the server, closes the form and continues to
        // the coupon layout, since the account has a coupon.
        idleUntil(() -> shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        assertFalse(form.isShowing());
        assertEquals("张三", server.account("player1").realName);
        assertEquals("110101199001011234", server.account("player1").idCard);
    }

    @Test
    public void couponPopupListsDetailsCanBeMutedForTodayAndEndsTheLogin() throws Exception {
        TestApp.login(server, "player1", "pass1234");
        server.addCoupon(server.account("player1").id, "新手代金券", 10, 50, System.currentTimeMillis() / 1000 + 86400 * 3);
        reopen();
        view(R.id.shunbsdk_witgame_layout_user_login_history_btn_ok).performClick();
        // With a coupon waiting, logging in from history shows the coupon layout in place of the
        // history view.
        idleUntil(() -> shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        assertFalse(shown(screen, R.id.shunbsdk_witgame_user_login_history));

        ListView list = (ListView) view(R.id.shunbsdk_witgame_dialog_get_juan_listview);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手代金券", ((TextView) row.findViewById(R.id.shunbsdk_witgame_dialog_tip_list_item_juan_tview_name)).getText().toString());
        // The row's height is 0.21 of the screen's shorter side, so it matches in either
        // orientation; a shorter side of 320 gives 320 * 0.21 = 67.2, cut to 67.
        int side = Math.min(main.getResources().getDisplayMetrics().widthPixels, main.getResources().getDisplayMetrics().heightPixels);
        assertEquals((int) (side * 0.21f), row.findViewById(R.id.shunbsdk_witgame_dialog_tip_list_item_juan_view_item1).getLayoutParams().height);
        View detail = row.findViewById(R.id.shunbsdk_witgame_dialog_tip_list_item_juan_view_item2);
        // The detail part stays hidden until the row's look button is clicked.
        assertEquals(View.GONE, detail.getVisibility());
        row.findViewById(R.id.shunbsdk_witgame_dialog_tip_list_item_juan_btn_look).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());

        view(R.id.shunbsdk_witgame_GetJuanLayout_root).setVisibility(View.GONE);
        assertFalse(shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        // Tapping the tips row ticks the checkbox that mutes the popup for today.
        view(R.id.shunbsdk_witgame_dialog_get_juan_view_tips).performClick();
        assertTrue(((CheckBox) view(R.id.shunbsdk_witgame_dialog_get_juan_cbox)).isChecked());
        // OK on the coupon layout ends the login, finishing the screen with the player logged in.
        view(R.id.shunbsdk_witgame_dialog_get_juan_btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ShunbgnSdk.getInstance().isLogin());

        // With the popup muted, a second login from history finishes the screen without showing
        // the coupon layout.
        reopen();
        view(R.id.shunbsdk_witgame_layout_user_login_history_btn_ok).performClick();
        idleUntil(() -> screen.isFinishing());
        assertFalse(shown(screen, R.id.shunbsdk_witgame_GetJuanLayout_root));
        assertTrue(ShunbgnSdk.getInstance().isLogin());
    }

    @Test
    public void closingTheLoginScreenCancelsTheLogin() throws Exception {
        List<LoginResult> results = new ArrayList<>();
        // The listener records every result, so results.get(0) is the first one the SDK reports.
        ShunbgnSdk.getInstance().setLoginListener(results::add);
        screen = open(LoginActivity.class);
        // Closing the account form finishes the screen and reports CANCEL.
        view(R.id.shunbsdk_witgame_user_login_index_iview_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(LoginResult.Status.CANCEL, results.get(0).getStatus());
    }

    @Test
    public void exitContinuesOrQuitsTheGameAfterTheLogoutReport() throws Exception {
        TestApp.login(server, "player1", "pass1234");
        List<ExitResult> results = new ArrayList<>();
        ShunbgnSdk.getInstance().setExitListener(results::add);
        ShunbgnSdk.getInstance().showExitDialog(main);
        // The exit dialog appears in LoginActivity, opened on its exit view.
        screen = open(LoginActivity.class);
        assertTrue(shown(screen, R.id.shunbsdk_witgame_user_exit));
        // Continue game reports a failed exit, closes the screen and leaves the host running.
        view(R.id.shunbsdk_witgame_user_exit_btn_continue_game).performClick();
        assertFalse(results.get(0).isSeccuss());
        assertTrue(screen.isFinishing());
        assertFalse(main.isFinishing());

        // Waits until the server records the login, so the logout report on quit can be seen
        // resetting loginAt to 0.
        idleUntil(() -> server.account("player1").loginAt > 0);
        ShunbgnSdk.getInstance().showExitDialog(main);
        screen = open(LoginActivity.class);
        view(R.id.shunbsdk_witgame_user_exit_btn_quit).performClick();
        // Quitting ends the process with code 0 and a successful second exit result, after the
        // logout report has reached the server.
        String exit = TestApp.untilExit();
        assertEquals("exit 0", exit);
        assertTrue(results.get(1).isSeccuss());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, server.account("player1").loginAt);
    }
}
