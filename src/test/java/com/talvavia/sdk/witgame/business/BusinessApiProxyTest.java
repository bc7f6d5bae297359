/*
 * Runs BusinessApiProxy against a local ApiServer and checks that every answer arrives on the main
 * thread, whether the call succeeded, was refused by the server or could not connect. It also
 * checks how the result models' parseResponse decides success from the response envelope. start
 * sets the proxy's base URL meta-data to the server before getInstance. into and await turn
 * callbacks into values the test thread can wait for, and params builds request maps from
 * key/value pairs.
 */
package com.talvavia.sdk.witgame.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.LoginResponse;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.business.model.UidResult;
import com.talvavia.sdk.witgame.business.model.UserIdentity;
import com.talvavia.sdk.witgame.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** BusinessApiProxy against the platform API stand-in, and the response envelope rules. */
@RunWith(RobolectricTestRunner.class)
public class BusinessApiProxyTest {

    private ApiServer server;
    /**
     * Taken from getInstance only after the base URL meta-data has been set to this server.
     */
    private BusinessApi api;

    @Before
    public void start() throws Exception {
        server = new ApiServer().start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BusinessApiProxy.META_API_BASE_URL, server.baseUrl());
        api = BusinessApiProxy.getInstance(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Keeps the answer only when it comes on the main thread. */
    private static <T> ResponseCallback<T> into(final AtomicReference<T> ref) {
        return new ResponseCallback<T>() {
            @Override
            public void onResponse(T result) {
                // An answer delivered on another thread is stored as null, so await keeps waiting
                // and then fails with its main-thread message rather than passing.
                ref.set(Looper.myLooper() == Looper.getMainLooper() ? result : null);
            }
        };
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Runs the main looper for up to ten seconds, sleeping 5 ms between runs, because the
        // proxy's network work happens on other threads and its answer reaches the callback
        // through the looper.
        for (long end = System.currentTimeMillis() + 10000; ref.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer on the main thread", ref.get());
        return ref.get();
    }

    /**
     * Arguments are read as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void successServerErrorAndNetworkFailureAllAnswerOnTheMainThread() throws Exception {
        AtomicReference<UserIdentity> reg = new AtomicReference<>();
        api.register(params("username", "tester", "pwd", "pw1", "reg_type", "1", "email", "", "code", ""), into(reg));
        assertTrue(await(reg).isSuccess());
        // The user id in the register answer must be the id the server gave the new account.
        assertEquals(server.account("tester").id, reg.get().getUserId());

        AtomicReference<LoginResponse> login = new AtomicReference<>();
        // A wrong password gets a server answer with code 0 and the server's message, not an
        // exception.
        api.accountLogin(params("username", "tester", "pwd", "wrong"), into(login));
        assertFalse(await(login).isSuccess());
        assertEquals("0", login.get().getCode());
        assertEquals("账号或密码错误", login.get().getErrorMsg());

        // With the server stopped the call cannot connect; the proxy still answers on the main
        // thread, with code 0_-1.
        server.stop();
        AtomicReference<LoginResponse> down = new AtomicReference<>();
        api.accountLogin(params("username", "tester", "pwd", "pw1"), into(down));
        assertFalse(await(down).isSuccess());
        assertEquals("0_-1", down.get().getCode());
        // A new server is started so that the After method has a running server to stop.
        server = new ApiServer().start();
    }

    @Test
    public void onlyCodeOneWithAnObjectOrListIsSuccess() {
        UidResult uid = new UidResult();
        // A code given as the string "1" counts as success, and msg is returned by getErrorMsg
        // even then.
        uid.parseResponse("{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"id\":\"7\"}}".getBytes(StandardCharsets.UTF_8));
        assertTrue(uid.isSuccess());
        assertEquals("7", uid.getUid());
        assertEquals("ok", uid.getErrorMsg());

        // A numeric code other than 1 fails and getCode gives it as a string; the uid stays 7, so
        // data is not read from a failed answer.
        uid.parseResponse("{\"code\":2,\"msg\":\"失败\",\"data\":{\"id\":\"8\"}}".getBytes(StandardCharsets.UTF_8));
        assertFalse(uid.isSuccess());
        assertEquals("2", uid.getCode());
        assertEquals("7", uid.getUid());

        EmptyResult html = new EmptyResult();
        // A body that is not JSON fails with code 1_-1.
        html.parseResponse("<html>502</html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(html.isSuccess());
        assertEquals("1_-1", html.getCode());

        AvailableCouponListResult notAList = new AvailableCouponListResult();
        // A list model fails when data is an object and succeeds on an empty array.
        notAList.parseResponse("{\"code\":1,\"data\":{\"id\":3}}".getBytes(StandardCharsets.UTF_8));
        assertFalse(notAList.isSuccess());
        notAList.parseResponse("{\"code\":1,\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        assertTrue(notAList.isSuccess());

        QueryOrderResult order = new QueryOrderResult();
        // The order id is read from the qqes_order field.
        order.parseResponse("{\"code\":1,\"data\":{\"qqes_order\":\"Q1\",\"currency\":\"CNY\",\"fee\":6}}".getBytes(StandardCharsets.UTF_8));
        assertEquals("Q1", order.getOrderId());
    }
}
