/*
 * Persists OkHttp cookies per host in CookieRepository as their text form, which is parsed back
 * against each request URL. Both methods are synchronized, so one save's read, edit and write of a
 * host's set can't interleave with another save or a load.
 */
package com.talvavia.sdk.witgame.business;

import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.store.CookieRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 平台接口的 Cookie (登录、注册时服务器下发的会话), 按 host 保存 Cookie 文本于数据层 (DataManager)。
 */
public class ApiCookieJar implements CookieJar {

    private final CookieRepository store;

    public ApiCookieJar(CookieRepository store) {
        this.store = store;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A copy, so the stored set changes only when saveCookie writes it back; equal texts
        // collapse into one entry.
        HashSet<String> set = new HashSet<>(store.getCookies(url.host()));
        for (Cookie cookie : cookies) {
            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                Cookie old = Cookie.parse(url, it.next());
                // Drops the entry a new cookie replaces (same name and path), and any stored text
                // that no longer parses.
                if (old == null || old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // An already expired cookie removes its old copy without being stored, which is how a
            // server deletes one.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                set.add(cookie.toString());
            }
        }
        store.saveCookie(new CookieEntity().setUrl(url.host()).setCookieSet(set));
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String text : store.getCookies(url.host())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
