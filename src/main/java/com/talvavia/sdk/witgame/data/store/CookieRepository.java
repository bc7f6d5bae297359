/*
 * Cookie storage keyed by url: save one entity, drop a url's set, read its strings, or list every
 * entity.
 */
package com.talvavia.sdk.witgame.data.store;

import com.talvavia.sdk.witgame.data.entity.CookieEntity;

import java.util.HashSet;
import java.util.List;

/**
 * Cookie sets, one per url.
 */
public interface CookieRepository {
    boolean saveCookie(CookieEntity cookie);
    boolean removeCookie(String url);
    HashSet<String> getCookies(String url);
    List<CookieEntity> getAllCookies();
}
