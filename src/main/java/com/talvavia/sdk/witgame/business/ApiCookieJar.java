package com.talvavia.sdk.witgame.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 平台接口的 Cookie (登录、注册时服务器下发的会话), 按 host 保存 Cookie 文本,
 * 与 DataManager.saveCookie / getCookies(url) 的形式相同, 以便改由数据层保存。
 */
public class ApiCookieJar implements CookieJar {

    private final Map<String, HashSet<String>> store = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        HashSet<String> set = store.get(url.host());
        if (set == null) {
            set = new HashSet<>();
            store.put(url.host(), set);
        }
        for (Cookie cookie : cookies) {
            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                Cookie old = Cookie.parse(url, it.next());
                if (old == null || old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                set.add(cookie.toString());
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        HashSet<String> set = store.get(url.host());
        if (set != null) {
            for (String text : set) {
                Cookie cookie = Cookie.parse(url, text);
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
