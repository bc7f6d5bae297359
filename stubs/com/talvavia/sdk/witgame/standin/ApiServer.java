/*
 * Stand-in for the game platform's HTTP API (the server behind Constants.API_BASE_URL). It answers
 * every endpoint of business/api/AccountApi and SdkApi in the envelope BaseResult.parseResponse
 * reads ({"code":1,"msg":"...","data":...}; errors: code 0 and a Chinese msg), from its own state:
 * accounts, the SMS codes it issues, sessions (cookie SBSID, set by login and register), real-name
 * records, coupons, orders (unpaid until pay() is called), play status and init data that a test
 * may set. The pay page webview/pay (posted the order form, the player known by the login token)
 * creates the order and answers a small HTML page with a link to the chosen way's app. Listens on
 * 127.0.0.1 on a free port; point the SDK at baseUrl() through the meta-data
 * SHUNBGN_SDK_API_BASE_URL. It also serves the app update that an init answer may name (apkUrl()):
 * the bytes a test gives it, whole or by byte range, as a download server does.
 */
package com.talvavia.sdk.witgame.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Every request except the update download goes through handle. It merges the query and the form
 * body into one parameter map and reads the SBSID cookie. Then, holding the server's lock, it lets
 * answer build the data, and a Fail thrown there turns the reply into code 0 with that message. A
 * session maps the cookie to an account id, and user() resolves it, failing when there is no
 * session and when a userid parameter names another account. Accounts, coupons and QQES orders all
 * draw their ids from one counter that starts at 10000, so the first id made is 10001.
 */
public class ApiServer {

    public static class Account {
        public final String id;
        public String username, pwd, nickname, avatar = "", wxToken = "", realName, idCard, oaid, imei;
        public int regType, logins;
        public long loginAt;
        public final List<Map<String, String>> roles = new ArrayList<>();

        Account(String id, String username, String pwd, int regType) {
            this.id = id;
            this.username = username;
            this.pwd = pwd;
            this.nickname = username;
            this.regType = regType;
        }
    }

    public static class Coupon {
        public int id, amount;
        public float amountCanUse;
        public long validityStart, validityEnd;
        public boolean used;
        public String name, uid;
    }

    public static class Order {
        public String uid, cpOrder, qqesOrder;
        public float fee;
        public boolean paid;
    }

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** data of sdk/sdkinit (force_update_api, wx_interworking, taptap ...) */
    public final JSONObject init = new JSONObject();
    /** the update file served at apkUrl() */
    public volatile byte[] apk = new byte[0];
    /** user/canplaygame: 1 play on, 0 stop (playMsg shown), 2 ask the anti-addiction status */
    public volatile int playStatus = 1;
    public volatile String playMsg = "";
    /** user/getindulgestatus: null = limited (1) while the user has no real-name record */
    public volatile Integer indulgeStatus;

    private final Map<String, Account> accounts = new HashMap<>(); // username or third-party key
    private final Map<String, String> smsCodes = new HashMap<>(); // type:mobile -> code
    private final Map<String, String> sessions = new HashMap<>(); // SBSID -> uid
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>(); // cp_order -> order
    private final Random random = new Random();
    private int nextId = 10000;
    private HttpServer server;

    public ApiServer start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/download/update.apk", this::serveApk);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apkUrl() {
        return baseUrl() + "download/update.apk";
    }

    public synchronized String smsCode(String mobile) {
        // No SMS is sent; a test reads the issued code here, with a register code (type 1) taking
        // precedence over a reset code (type 2).
        String code = smsCodes.get("1:" + mobile);
        return code != null ? code : smsCodes.get("2:" + mobile);
    }

    public synchronized Account account(String usernameOrKey) {
        return accounts.get(usernameOrKey);
    }

    public synchronized int addCoupon(String uid, String name, int amount, float amountCanUse, long validityEnd) {
        Coupon c = new Coupon();
        c.id = ++nextId;
        c.name = name;
        c.amount = amount;
        c.amountCanUse = amountCanUse;
        c.validityStart = System.currentTimeMillis() / 1000;
        c.validityEnd = validityEnd;
        c.uid = uid;
        coupons.add(c);
        return c.id;
    }

    public synchronized Order createOrder(String uid, String cpOrder, float fee) {
        Order o = new Order();
        o.uid = uid;
        o.cpOrder = cpOrder;
        o.qqesOrder = "QQES" + (++nextId);
        o.fee = fee;
        orders.put(cpOrder, o);
        return o;
    }

    public synchronized void pay(String cpOrder) {
        orders.get(cpOrder).paid = true;
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            // Body pairs are read after query pairs, so a key present in both takes the body's
            // value; a pair with nothing before '=' is dropped.
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String sid = null;
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            for (String c : (cookie == null ? "" : cookie).split(";")) {
                if (c.trim().startsWith("SBSID=")) {
                    sid = c.trim().substring(6);
                }
            }
            JSONObject out = new JSONObject().put("code", 1).put("msg", "");
            String path = ex.getRequestURI().getPath().substring(1);
            synchronized (this) {
                try {
                    Object data = answer(path, p, sid, out, ex);
                    if (data != null) {
                        out.put("data", data);
                    }
                } catch (Fail f) {
                    out.put("code", 0).put("msg", f.getMessage()).remove("data");
                }
            }
            boolean page = "webview/pay".equals(path);
            byte[] bytes = (page ? payPage(out) : out.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** GET of the update: the whole file (200) or the range asked in "Range: bytes=a-b" (206). */
    private void serveApk(HttpExchange ex) throws IOException {
        byte[] file = apk;
        long start = 0, end = file.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean ranged = range != null && range.startsWith("bytes=");
        if (ranged) {
            String[] r = range.substring(6).split("-", -1);
            start = Long.parseLong(r[0].trim());
            end = r[1].trim().isEmpty() ? end : Math.min(end, Long.parseLong(r[1].trim()));
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        if (start > end) {
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(ranged ? 206 : 200, end - start + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, (int) start, (int) (end - start + 1));
        } catch (IOException e) {
            // the client stopped reading (it only wanted the headers)
        }
    }

    private Object answer(String path, Map<String, String> p, String sid, JSONObject out, HttpExchange ex) throws Exception {
        String uid = sid == null ? null : sessions.get(sid);
        switch (path) {
            case "sdk/sdkinit":
                if (p(p, "cpid").isEmpty() || p(p, "cpgameid").isEmpty()) {
                    throw new Fail("游戏参数错误");
                }
                return new JSONObject(init.toString());
            case "user/getMobileCode": {
                String mobile = p(p, "mobile"), type = p(p, "type");
                if (!mobile.matches("1\\d{10}")) {
                    throw new Fail("手机号码格式不正确");
                }
                if (!"1".equals(type) && !"2".equals(type)) {
                    throw new Fail("参数错误");
                }
                if ("1".equals(type) && accounts.containsKey(mobile)) {
                    throw new Fail("该手机号已注册");
                }
                if ("2".equals(type) && !accounts.containsKey(mobile)) {
                    throw new Fail("该手机号未注册");
                }
                // The code is six digits with leading zeros, e.g. 42 becomes 000042; asking again
                // for the same type and number replaces the old code.
                smsCodes.put(type + ":" + mobile, String.format("%06d", random.nextInt(1000000)));
                out.put("msg", "验证码已发送");
                return null;
            }
            case "user/register": {
                String username = p(p, "username"), pwd = p(p, "pwd");
                int regType = "2".equals(p(p, "reg_type")) ? 2 : 1;
                if (username.isEmpty() || pwd.isEmpty()) {
                    throw new Fail("账号或密码不能为空");
                }
                if (accounts.containsKey(username)) {
                    throw new Fail("该账号已被注册");
                }
                if (regType == 2) {
                    checkSms("1:" + username, p(p, "code"));
                }
                Account a = new Account("" + (++nextId), username, pwd, regType);
                accounts.put(username, a);
                newSession(a, ex);
                out.put("msg", "注册成功");
                return new JSONObject().put("id", a.id).put("username", a.username).put("pwd", a.pwd);
            }
            case "user/forgetpwd": {
                Account a = accounts.get(p(p, "mobile"));
                if (a == null) {
                    throw new Fail("该手机号未注册");
                }
                if (p(p, "newpwd").isEmpty()) {
                    throw new Fail("新密码不能为空");
                }
                checkSms("2:" + a.username, p(p, "code"));
                a.pwd = p(p, "newpwd");
                out.put("msg", "密码修改成功");
                return new JSONObject().put("id", a.id);
            }
            case "user/login": {
                Account a = accounts.get(p(p, "username"));
                if (a == null || !a.pwd.equals(p(p, "pwd"))) {
                    throw new Fail("账号或密码错误");
                }
                return login(a, false, ex);
            }
            case "login/wx/app":
                return third("wx:", "code", 3, p, ex);
            case "login/qq":
                if (p(p, "accessToken").isEmpty()) {
                    throw new Fail("QQ授权失败");
                }
                return third("qq:", "openId", 4, p, ex);
            case "login/taptap":
                if (p(p, "token").isEmpty()) {
                    throw new Fail("TapTap授权失败");
                }
                return third("tap:", "open_id", 5, p, ex);
            case "login/wx":
            case "login/wx/token":
                for (Account a : accounts.values()) {
                    if (!p(p, "token").isEmpty() && a.wxToken.equals(p(p, "token"))) {
                        return login(a, false, ex);
                    }
                }
                throw new Fail("微信授权已失效，请重新授权");
            case "role/loginRole":
                user(uid, p).roles.add(p);
                return null;
            case "user/durationreport": {
                Account a = user(uid, p);
                long now = System.currentTimeMillis();
                if ("1".equals(p(p, "type"))) {
                    a.loginAt = now;
                    return new JSONObject().put("login_duration", 0);
                }
                if (!"2".equals(p(p, "type"))) {
                    throw new Fail("参数错误");
                }
                // The duration is whole seconds since the type 1 report, e.g. 90500 ms gives 90.
                // Type 2 also ends the session, so that cookie must log in again before further
                // calls.
                long duration = a.loginAt > 0 ? (now - a.loginAt) / 1000 : 0;
                a.loginAt = 0;
                sessions.remove(sid);
                return new JSONObject().put("login_duration", duration);
            }
            case "user/canplaygame":
                user(uid, p);
                out.put("msg", playMsg);
                return new JSONObject().put("play_status", playStatus);
            case "user/getindulgestatus": {
                Account a = user(uid, p);
                // When no test override is set, an account with no recorded id card is limited (1)
                // and one with any recorded card gets 0.
                int status = indulgeStatus != null ? indulgeStatus : certification(a) == 0 ? 1 : 0;
                out.put("msg", status == 1 ? "根据国家防沉迷规定，请先完成实名认证" : "");
                return new JSONObject().put("indulge_status", status);
            }
            case "user/usercertify":
                return new JSONObject().put("certification", certification(user(uid, p)));
            case "user/updateusercertify": {
                Account a = user(uid, p);
                if (p(p, "real_name").isEmpty()) {
                    throw new Fail("请输入真实姓名");
                }
                if (birth(p(p, "id_card")) == null) {
                    throw new Fail("身份证号码格式不正确");
                }
                a.realName = p(p, "real_name");
                a.idCard = p(p, "id_card");
                out.put("msg", "实名认证成功");
                return null;
            }
            case "user/canrecharge": {
                Account a = user(uid, p);
                float fee;
                try {
                    fee = Float.parseFloat(p(p, "fee"));
                } catch (NumberFormatException e) {
                    throw new Fail("金额格式不正确");
                }
                if (certification(a) == 0) {
                    throw new Fail("请先完成实名认证");
                }
                int age = Period.between(birth(a.idCard), LocalDate.now()).getYears();
                if (age < 8) {
                    throw new Fail("未满8周岁的用户不能充值");
                }
                // The caps depend on age. A 15-year-old may pay 50 but not 50.5, a 17-year-old may
                // pay up to 100, and from 18 there is no cap here.
                if (age < 16 && fee > 50 || age < 18 && fee > 100) {
                    throw new Fail("未满" + (age < 16 ? 16 : 18) + "周岁的用户单次充值不能超过" + (age < 16 ? 50 : 100) + "元");
                }
                return null;
            }
            case "pay/queryOrder": {
                Order o = orders.get(p(p, "cp_order"));
                if (o == null || !o.uid.equals(user(uid, p).id)) {
                    throw new Fail("订单不存在");
                }
                if (!o.paid) {
                    throw new Fail("订单未支付");
                }
                return new JSONObject().put("qqes_order", o.qqesOrder).put("currency", "CNY").put("fee", o.fee);
            }
            case "webview/pay": {
                Account a = user(sessions.containsKey(p(p, "token")) ? sessions.get(p(p, "token")) : uid, p);
                float fee = amount(p, "fee");
                if (p(p, "cporder").isEmpty() || fee <= 0) {
                    throw new Fail("订单参数错误");
                }
                for (Coupon c : coupons(a, 1, fee)) {
                    // Only the usable coupon named by juan_id whose threshold the fee reaches
                    // takes effect. The result never drops below zero, e.g. a fee of 30 with a
                    // coupon of 50 gives 0.
                    fee = p(p, "juan_id").equals("" + c.id) ? Math.max(0, fee - c.amount) : fee;
                }
                Order o = createOrder(a.id, p(p, "cporder"), fee);
                String app = "2".equals(p(p, "pay_way")) ? "alipays://platformapi/startapp?orderNo=" : "weixin://wap/pay?prepayid=";
                return new JSONObject().put("qqes_order", o.qqesOrder).put("fee", o.fee).put("link", app + o.qqesOrder);
            }
            case "webview/user/orderCoupon": {
                Coupon best = null;
                for (Coupon c : coupons(user(uid, p), 1, amount(p, "amount"))) {
                    best = best == null || c.amount > best.amount ? c : best;
                }
                if (best == null) {
                    throw new Fail("暂无可用的优惠券");
                }
                return json(best);
            }
            case "webview/user/orderCouponList":
            case "webview/user/orderAvailableCouponList": {
                // Only orderCouponList reads status and amount; the available list always asks for
                // usable coupons with no amount limit.
                int status = path.endsWith("orderCouponList") && !p(p, "status").isEmpty() ? Integer.parseInt(p(p, "status")) : 1;
                JSONArray list = new JSONArray();
                for (Coupon c : coupons(user(uid, p), status, path.endsWith("orderCouponList") ? amount(p, "amount") : Float.MAX_VALUE)) {
                    list.put(json(c));
                }
                out.put("msg", list.length() == 0 ? "暂无可用的优惠券" : "");
                return list;
            }
            case "user/setUcOaid": {
                Account a = user(uid, p);
                a.oaid = p(p, "oaid");
                a.imei = p(p, "imei");
                return null;
            }
            default:
                throw new Fail("接口不存在");
        }
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private void checkSms(String key, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(key);
    }

    private Account user(String uid, Map<String, String> p) {
        Account a = null;
        for (Account each : accounts.values()) {
            a = each.id.equals(uid) ? each : a;
        }
        if (a == null) {
            throw new Fail("请先登录");
        }
        if (!p(p, "userid").isEmpty() && !p(p, "userid").equals(a.id)) {
            throw new Fail("用户信息不匹配");
        }
        return a;
    }

    private String newSession(Account a, HttpExchange ex) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.id);
        ex.getResponseHeaders().add("Set-Cookie", "SBSID=" + sid + "; Path=/");
        return sid;
    }

    private JSONObject login(Account a, boolean created, HttpExchange ex) throws Exception {
        String sid = newSession(a, ex);
        return new JSONObject().put("id", a.id).put("channel_id", "0").put("channel_uid", a.id)
                .put("username", a.username).put("nickname", a.nickname).put("avatar", a.avatar)
                .put("token_string", sid).put("wx_token", a.wxToken).put("reg_type", a.regType)
                .put("is_new_bird", created ? 2 : 1).put("float_window_msg", "").put("is_first_login", a.logins++ == 0 ? 1 : 0);
    }

    private JSONObject third(String prefix, String idKey, int regType, Map<String, String> p, HttpExchange ex) throws Exception {
        if (p(p, idKey).isEmpty()) {
            throw new Fail("授权失败，请重试");
        }
        Account a = accounts.get(prefix + p(p, idKey));
        boolean created = a == null;
        if (created) {
            a = new Account("" + (++nextId), prefix + p(p, idKey), "", regType);
            a.nickname = p(p, "nick_name").isEmpty() ? "玩家" + a.id : p(p, "nick_name");
            a.avatar = p(p, "avatar");
            a.wxToken = "wx:".equals(prefix) ? UUID.randomUUID().toString().replace("-", "") : "";
            accounts.put(a.username, a);
        }
        return login(a, created, ex);
    }

    private int certification(Account a) {
        if (a.idCard == null) {
            return 0;
        }
        // 2 means under 18 and 1 means 18 or over, counted from the birth date in characters 7 to
        // 14 of the id card.
        return Period.between(birth(a.idCard), LocalDate.now()).getYears() >= 18 ? 1 : 2;
    }

    private static LocalDate birth(String idCard) {
        try {
            LocalDate date = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            // The number must be 17 digits plus a digit or X, and its date may not be in the
            // future; a bad date or a short string also gives null.
            return idCard.matches("\\d{17}[\\dXx]") && !date.isAfter(LocalDate.now()) ? date : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static float amount(Map<String, String> p, String key) {
        try {
            return Float.parseFloat(p(p, key));
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    /** the pay page: the order and a link to the pay app, or the message why there is none */
    private static String payPage(JSONObject out) {
        JSONObject order = out.optJSONObject("data");
        return "<html><body>" + (order == null ? "<p>" + out.optString("msg") + "</p>" : "<p>订单 " + order.optString("qqes_order")
                + " ￥" + order.optString("fee") + "</p><a href=\"" + order.optString("link") + "\">去支付</a>") + "</body></html>";
    }

    /** the user's coupons of a status (1 usable, 2 used, 3 expired); usable ones only up to amount */
    private List<Coupon> coupons(Account a, int status, float amount) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (a.id.equals(c.uid) && status(c) == status && (status != 1 || c.amountCanUse <= amount)) {
                list.add(c);
            }
        }
        return list;
    }

    private static int status(Coupon c) {
        // Used takes precedence over expired; validityEnd is compared in epoch seconds, the same
        // unit as validityStart.
        return c.used ? 2 : c.validityEnd < System.currentTimeMillis() / 1000 ? 3 : 1;
    }

    private static JSONObject json(Coupon c) throws Exception {
        return new JSONObject().put("id", c.id).put("name", c.name).put("amount", c.amount)
                .put("amount_can_use", c.amountCanUse).put("validity_start", c.validityStart).put("validity_end", c.validityEnd)
                .put("date", LocalDate.ofEpochDay(c.validityEnd / 86400) + "前有效").put("desc", "满" + c.amountCanUse + "元可用")
                .put("short_str", c.amount + "元").put("status", status(c));
    }
}
