/*
 * Runs payments end to end under Robolectric: a game or script pay call opens PayWayActivity,
 * where coupons load and a pay way is picked, and its pay button starts PayActivity, whose WebView
 * posts the order form to the local ApiServer. The page that comes back carries a link that hands
 * off to WeChat or Alipay, and the order's state then reaches the PayResult listener or the
 * plugin's log. Tests call the helpers in order: logIn, a pay call, payWay, pay, then payPage.
 * stop() shuts the server down and sets the default locale back to CHINA.
 */
package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivaria.qpyx.toutiao.R;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.PayActivity;
import com.talvavia.sdk.witgame.ui.activity.PayWayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay (S14, B6): from the game's or the script's call through the SDK's screens and the pay page to the order's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.PayPageWebView.class)
public class PayTest {

    /** A WebView that loads what it is posted, as a device's does (Robolectric's loads nothing). */
    @Implements(WebView.class)
    public static class PayPageWebView extends ShadowWebView {
        /**
         * Sends the form bytes as the body of a request to url, reads the whole answer as UTF-8
         * and loads it with url as its base, so getLastLoadDataWithBaseURL returns the page the
         * server built.
         */
        @Implementation
        protected void postUrl(String url, byte[] form) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Enabling output and writing to the output stream makes HttpURLConnection send a
            // POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            loadDataWithBaseURL(url, new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), "text/html", "utf-8", null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every PayResult the listener receives; tests check its size as well as its contents to see
     * that an answer arrives exactly once.
     */
    private final List<PayResult> results = new ArrayList<>();
    private ApiServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        TestApp.freshProcess();
        server = TestApp.serveApi();
        main = TestApp.startApp();
    }

    @After
    public void stop() {
        server.stop();
        // The Alipay test sets the default locale to GERMANY, and this restores CHINA so later
        // tests do not format amounts with a comma.
        Locale.setDefault(Locale.CHINA);
    }

    /** Logs a player in through the login screen; the server's real-name record gives the birth date. */
    private ApiServer.Account logIn(String birth) throws Exception {
        TestApp.login(server, "player1", "secret1");
        ApiServer.Account account = server.account("player1");
        // The ID card is 110101, the eight-digit birth date, then 1234; logIn("20150101") gives
        // 110101201501011234, which is the date the pay limit reads.
        account.idCard = "110101" + birth + "1234";
        return account;
    }

    private PayParams order(String cpOrder, float fee) {
        // Timestamp, role, server and sign are fixed; only the game's order id and the fee change
        // between tests.
        return new PayParams().setToken(ShunbgnSdk.getInstance().getLoginResult().getToken()).setModel("1")
                .setCpOrder(cpOrder).setGoodsName("60钻石").setFee(fee).setTimestamp(1700000000).setRoleId("r1").setServerId("s1").setSign("sig");
    }

    private PayWayActivity payWay() throws Exception {
        // The pay call starts PayWayActivity asynchronously, so this waits until a started
        // activity is queued before opening it.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return TestApp.open(PayWayActivity.class);
    }

    /** The pay page of the chosen way, opened with the order the stand-in made from its form; returns the page. */
    private String payPage(ActivityController<PayActivity> pay) {
        WebView web = pay.get().findViewById(R.id.shunbsdk_witgame_pay_webview);
        // Returns the HTML from the last loadDataWithBaseURL, which PayPageWebView.postUrl filled
        // with the server's answer.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private ActivityController<PayActivity> pay(PayWayActivity way) {
        // Pay finishes the pay-way screen and starts PayActivity, which is built from that intent
        // and taken through setup.
        way.findViewById(R.id.shunbsdk_witgame_payway_btn_pay).performClick();
        assertTrue(way.isFinishing());
        return Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static String link(String page) {
        // Takes the first href in the page, the link the pay page hands off to, and fails with the
        // page as message if there is none.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void gamePaysWithTheCouponInTheWeChatAppAndHearsTheUnpaidOrderOnce() throws Exception {
        ApiServer.Account player = logIn("19900101");
        server.addCoupon(player.id, "新手券", 1, 0, System.currentTimeMillis() / 1000 + 86400 * 3);
        ShunbgnSdk.getInstance().pay(main, order("cp1", 6), results::add);
        PayWayActivity way = payWay();
        TextView discount = way.findViewById(R.id.shunbsdk_witgame_payway_tview_yhj_price);
        TextView count = way.findViewById(R.id.shunbsdk_witgame_payway_tview_yhj_count);
        // Coupons load asynchronously; this waits until the screen shows the 1 yuan discount and
        // one usable coupon.
        TestApp.idleUntil(() -> "-￥1".equals(discount.getText().toString()) && "1个优惠可用".equals(count.getText().toString()));
        TextView price = way.findViewById(R.id.shunbsdk_witgame_payway_tview_jhj_money);
        // Choosing no coupon shows the fee unchanged as 6.0; choosing it takes off 1 and shows two
        // decimals, 5.00.
        way.findViewById(R.id.shunbsdk_witgame_payway_view_yhj_count).performClick();
        way.findViewById(R.id.shunbsdk_witgame_payway_juan_tview_no_use).performClick();
        assertEquals("6.0", price.getText().toString());
        way.findViewById(R.id.shunbsdk_witgame_payway_view_yhj_count).performClick();
        way.findViewById(R.id.shunbsdk_witgame_payway_juan_btn_use).performClick();
        assertEquals("5.00", price.getText().toString());

        ActivityController<PayActivity> pay = pay(way);
        String page = payPage(pay);
        // The discounted amount, not the fee of 6, reaches the server's pay page.
        assertTrue(page, page.contains("￥5.0"));
        WebView web = pay.get().findViewById(R.id.shunbsdk_witgame_pay_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page)));
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWeChat.getAction());
        assertTrue(toWeChat.getDataString().startsWith("weixin://"));

        // Pausing and resuming, as on a return from WeChat, makes the screen ask about the order;
        // it is unpaid, so a failure is reported and the screen finishes.
        pay.pause().resume();
        TestApp.idleUntil(() -> !results.isEmpty());
        assertFalse(results.get(0).isSeccuss());
        assertEquals("订单未支付", results.get(0).getErrorMsg());
        assertTrue(pay.get().isFinishing());
        // Pressing back afterwards must not add a second result.
        pay.get().onBackPressed();
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, results.size());
    }

    @Test
    public void scriptPaysByAlipayAndThePaidOrderReachesThePlugin() throws Exception {
        logIn("19900101");
        Locale.setDefault(Locale.GERMANY); // a device language that writes 30,00
        // The script's order carries cost_num 30, and under the German locale set above the order
        // must still reach the pay page and go through.
        main.nativeAndroid.callFromScript("PAY", "{\"way\":\"third\",\"data\":{\"sign\":\"sig\",\"order\":\"o2\",\"goodsName\":\"月卡\","
                + "\"serverid\":\"s1\",\"roleId\":\"r1\",\"cost_num\":30,\"timestamp\":1700000000}}");
        PayWayActivity way = payWay();
        View empty = way.findViewById(R.id.shunbsdk_witgame_payway_juan_view_error);
        // This account has no coupon, so the empty view appears once loading ends.
        TestApp.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        way.findViewById(R.id.shunbsdk_witgame_payway_llayout_alipay).performClick();

        ActivityController<PayActivity> pay = pay(way);
        assertTrue(link(payPage(pay)).startsWith("alipays://"));
        // The order is marked paid before cancel is clicked, so the check made on cancel finds it
        // paid.
        server.pay("o2");
        pay.get().findViewById(R.id.shunbsdk_witgame_pay_tview_cancel).performClick();
        TestApp.idleUntil(() -> pay.get().isFinishing());
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> said = new ArrayList<>();
        // The plugin's log must hold the success message exactly once, which the matching first
        // and last index prove.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QiqiyouPlugin")) {
            said.add(item.msg);
        }
        assertTrue(said.toString(), said.contains("Get message: 支付成功"));
        assertEquals(said.indexOf("Get message: 支付成功"), said.lastIndexOf("Get message: 支付成功"));
    }

    @Test
    public void payBeforeLoginOrWithABadFeeIsRefused() throws Exception {
        // Before login, the pay call shows no dialog and calls no listener.
        ShunbgnSdk.getInstance().pay(main, order("cp3", 6), results::add);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(results.isEmpty());

        logIn("19900101");
        // A fee of 0 finishes the pay-way screen at once with a price-error toast and one failed
        // result.
        ShunbgnSdk.getInstance().pay(main, order("cp3", 0), results::add);
        assertTrue(payWay().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("价格错误"));
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSeccuss());
    }

    @Test
    public void failedPayLimitCheckOrClosingEndsThePay() throws Exception {
        logIn("20150101");
        // Born in 2015 the player is under 16, and with indulgeStatus 1 a fee of 60 is refused
        // with the 50 yuan limit message and no pay screen is started.
        server.indulgeStatus = 1;
        ShunbgnSdk.getInstance().pay(main, order("cp4", 60), results::add);
        TestApp.idleUntil(() -> !results.isEmpty());
        assertEquals("未满16周岁的用户单次充值不能超过50元", results.get(0).getErrorMsg());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fee of 30 is within the limit, so the pay-way screen opens; closing it reports the
        // second result, a cancelled pay.
        ShunbgnSdk.getInstance().pay(main, order("cp5", 30), results::add);
        payWay().findViewById(R.id.shunbsdk_witgame_payway_close).performClick();
        assertEquals(2, results.size());
        assertEquals("支付已取消", results.get(1).getErrorMsg());
    }
}
