/*
 * Exercises each channel the game script can call on MainActivity's nativeAndroid bridge, in
 * Robolectric and without an API server. start() calls TestApp.freshProcess, sets an ANDROID_ID
 * and builds MainActivity. Each test then calls callFromScript with a channel name and JSON and
 * reads the bridge's sent list, where each entry is a channel and message pair. Login and pay
 * results from the QQ and WeChat SDKs are fed back through an activity result or by building the
 * WeChat entry activities with intents made by fromWeChat and checksum.
 */
package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;

import com.brivaria.qpyx.toutiao.wxapi.WXEntryActivity;
import com.brivaria.qpyx.toutiao.wxapi.WXPayEntryActivity;
import com.ralrenex.sdk.YSSDK;
import com.ralrenex.sdk.plugin.StandInSharePlugin;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The game script's channels, played through the Egret stand-in of the started app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainActivity activity;
    private EgretNativeAndroid script;

    @Before
    public void start() throws Exception {
        TestApp.freshProcess();
        // CONFIG must echo this value as ANDROIDID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        script = activity.nativeAndroid;
    }

    private String[] lastReply() {
        // Fails with "no reply" when nothing was sent, instead of with an index error.
        assertFalse("no reply", script.sent.isEmpty());
        return script.sent.get(script.sent.size() - 1);
    }

    private JSONObject lastReply(String channel) throws Exception {
        String[] reply = lastReply();
        // Checks the reply's channel before parsing its message as JSON.
        assertEquals(channel, reply[0]);
        return new JSONObject(reply[1]);
    }

    @Test
    public void testAnswersTestSuccess() {
        // callFromScript returns true for a handled channel. TEST replies on its own channel
        // whatever message it is given.
        assertTrue(script.callFromScript("TEST", "anything"));
        assertEquals("test success", lastReply()[1]);
        assertEquals("TEST", lastReply()[0]);
    }

    @Test
    public void configRepliesWithDeviceInfoOnlyWhenAsked() throws Exception {
        // With needDeviceInfo true, the reply carries the device fields: an empty IDFA and
        // Channel, the ANDROIDID set in start(), and an OPENUDID.
        script.callFromScript("CONFIG", "{\"needDeviceInfo\":true}");
        JSONObject config = lastReply("CONFIG");
        assertEquals("1.0", config.getString("sdkver"));
        assertEquals(2, config.getInt("native"));
        assertEquals("", config.getString("IDFA"));
        assertEquals("a1b2c3", config.getString("ANDROIDID"));
        assertTrue(config.has("OPENUDID"));
        assertEquals("", config.getString("Channel"));

        // With needDeviceInfo false there is no MAC field, while native stays 2.
        script.callFromScript("CONFIG", "{\"needDeviceInfo\":false}");
        config = lastReply("CONFIG");
        assertFalse(config.has("MAC"));
        assertEquals(2, config.getInt("native"));

        // Granting phone-state permission for request code 1 (grant result 0 means granted) must
        // send exactly one more CONFIG reply, and that one includes MAC.
        int replies = script.sent.size();
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertEquals(replies + 1, script.sent.size());
        assertTrue(lastReply("CONFIG").has("MAC"));
    }

    @Test
    public void qqLoginRepliesWithTheSignInResponse() throws Exception {
        script.callFromScript("LOGIN", "{\"way\":\"qq\"}");
        ShadowActivity shadow = shadowOf(activity);
        // QQ login starts an activity for result with the SDK's login action. The result carries
        // the response JSON, which LOGIN passes on as code.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, started.intent.getAction());

        shadow.receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.KEY_RESPONSE, "{\"openid\":\"o1\",\"access_token\":\"t1\"}"));
        JSONObject login = lastReply("LOGIN");
        assertEquals("qq", login.getString("way"));
        assertEquals(0, login.getInt("status"));
        // code holds the response as a JSON string, so it is parsed again to read openid.
        assertEquals("o1", new JSONObject(login.getString("code")).getString("openid"));
    }

    @Test
    public void wxLoginSendsAuthRequestAndRepliesWithWeChatsAnswer() throws Exception {
        // With activity checks on, the auth request has no activity to resolve to, and LOGIN
        // replies with status 1000 at once.
        shadowOf(activity.getApplication()).checkActivities(true);
        script.callFromScript("LOGIN", "{\"way\":\"wx\"}");
        JSONObject login = lastReply("LOGIN");
        assertEquals("wx", login.getString("way"));
        assertEquals(1000, login.getInt("status"));

        // With checks off, the auth request is started as an intent to the com.tencent.mm package
        // with scope snsapi_userinfo and the configured app id.
        shadowOf(activity.getApplication()).checkActivities(false);
        script.callFromScript("LOGIN", "{\"way\":\"wx\"}");
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
        assertEquals("weixin://sendreq?appid=wx0000000000000000", request.getStringExtra(ConstantsAPI.CONTENT));

        // WeChat's answer arrives when WXEntryActivity is built with the response. ERR_OK gives
        // status 0 and the code, while ERR_AUTH_DENIED gives 1000 and an empty code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode";
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup();
        login = lastReply("LOGIN");
        assertEquals(0, login.getInt("status"));
        assertEquals("wxcode", login.getString("code"));

        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup();
        login = lastReply("LOGIN");
        assertEquals(1000, login.getInt("status"));
        assertEquals("", login.getString("code"));
    }

    @Test
    public void wxPayAnswerRepliesOnPay() throws Exception {
        // WXPayEntryActivity turns a pay response into a PAY reply: 0 for ERR_OK and 1000 for a
        // user cancel.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp)).setup();
        assertEquals(0, lastReply("PAY").getInt("status"));

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp)).setup();
        assertEquals(1000, lastReply("PAY").getInt("status"));
    }

    @Test
    public void downloadHandsTheUrlToTheDownloadManager() {
        // The URL is queued with DownloadManager, and the first row of a query holds it as its
        // URI.
        script.callFromScript("DOWNLOAD", "{\"url\":\"http://127.0.0.1:8080/game.zip\"}");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor downloads = manager.query(new DownloadManager.Query());
        assertTrue(downloads.moveToFirst());
        assertEquals("http://127.0.0.1:8080/game.zip", downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        script.callFromScript("COPY", "{\"content\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showAdAndShareReachTheirPlugins() throws Exception {
        // SHOWAD replies with state 1000. SHARE reaches the share plugin of the YSSDK instance,
        // whose getShared returns the JSON it was given.
        script.callFromScript("SHOWAD", "{\"adId\":\"a1\"}");
        assertEquals(1000, lastReply("SHOWAD").getInt("state"));

        script.callFromScript("SHARE", "{\"title\":\"t1\"}");
        StandInSharePlugin share = (StandInSharePlugin) YSSDK.Companion.getInstance().iSharePlugin;
        assertEquals("t1", share.getShared().get(0).getString("title"));
    }

    @Test
    public void reportsAreTakenWithoutAReply() {
        // REPORT is handled for both purchase and log_in, with callFromScript returning true, but
        // adds nothing to sent.
        int replies = script.sent.size();
        assertTrue(script.callFromScript("REPORT", "{\"method\":\"purchase\",\"data\":{\"content_name\":\"月卡\","
                + "\"content_id\":\"g1\",\"is_success\":true,\"currency_amount\":30,\"way\":\"wx\"}}"));
        assertTrue(script.callFromScript("REPORT", "{\"method\":\"log_in\",\"data\":{\"method\":\"third\"}}"));
        assertEquals(replies, script.sent.size());
    }

    @Test
    public void payBeforeInitOnlyLogsTheSdksMessage() {
        // A PAY sent before the SDK has been initialised starts no screen and only logs its
        // message under QiqiyouPlugin.
        assertTrue(script.callFromScript("PAY", "{\"way\":\"third\",\"data\":{}}"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals("Get message: null", ShadowLog.getLogsForTag("QiqiyouPlugin").get(0).msg);
    }

    @Test
    public void loginWithoutOrWithUnknownWayIsIgnored() {
        // A LOGIN with no way, or with an unknown way, sends no reply.
        int replies = script.sent.size();
        script.callFromScript("LOGIN", "{}");
        script.callFromScript("LOGIN", "{\"way\":\"nope\"}");
        assertEquals(replies, script.sent.size());
    }

    /** WeChat's answer to an entry activity: the response plus the token and checksum its SDK checks. */
    static Intent fromWeChat(Class<?> target, BaseResp resp) {
        // The response writes itself into a Bundle with toBundle. The token, SDK version, sender
        // package and checksum are then added alongside it.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int sdkVersion = Build.SDK_INT;
        String sender = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), target)
                .putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, sdkVersion)
                .putExtra(ConstantsAPI.APP_PACKAGE, sender)
                .putExtra(ConstantsAPI.CHECK_SUM, checksum("" + sdkVersion + sender + "mMcShCsTr"));
    }

    /**
     * Hashes characters 1 to 8 of s (substring(1, 9)) with MD5 and returns the lowercase hex
     * digest as UTF-8 bytes, 32 bytes for the 16-byte digest. A string shorter than 9 characters
     * makes substring throw, which becomes an AssertionError.
     */
    static byte[] checksum(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.substring(1, 9).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                // %02x writes each byte as two digits, keeping the leading zero, and writes a
                // negative byte unsigned, so -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
