/*
 * Keeps one string set of cookies per URL in shared preferences, under the URL prefixed with a
 * fixed marker. Listing scans every preference entry, keeps those whose key starts with the
 * marker, and strips it to recover the URL. Lookup by URL then walks that list in order, so each
 * read costs a full scan of the file.
 */
package com.talvavia.sdk.witgame.data.prefs;

import android.content.Context;

import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.store.CookieRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CookiePrefs extends PrefsBase implements CookieRepository {
    private final String cookiePrefix = "prefix_cookies_";

    public CookiePrefs(Context context) {
        super(context);
    }

    @Override
    public boolean saveCookie(CookieEntity cookie) {
        // A null or empty URL is refused, so no entry is ever stored under the bare prefix.
        if (cookie == null || cookie.getUrl() == null || cookie.getUrl().isEmpty()) {
            return false;
        }

        // A second save for the same URL replaces the earlier set instead of merging with it.
        return putStringSet(this.cookiePrefix + cookie.getUrl(), cookie.getCookieSet());
    }

    @Override
    public boolean removeCookie(String url) {
        // A null URL becomes the text "null" by string concatenation, so it only removes an entry
        // saved for that literal URL.
        return remove(this.cookiePrefix + url);
    }


    @Override
    public HashSet<String> getCookies(String url) {
        HashSet<String> set = new HashSet<>();
        List<CookieEntity> list = getAllCookies();
        for (CookieEntity entity : list) {

            // getUrl is never null here because getAllCookies builds it from a key substring.
            // Without a match the method returns the empty set made above, never null.
            if (entity.getUrl().equals(url)) {
                set = entity.getCookieSet();
                break;
            }
        }

        return set;
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        List<CookieEntity> list = new ArrayList<>();
        Map<String, ?> stringMap = getAll();
        Set<String> keys = stringMap.keySet();
        for (String key : keys) {
            if (key == null || !key.startsWith(this.cookiePrefix)) {
                continue;
            }

            // For the key "prefix_cookies_a.com", dropping the 15-character prefix leaves "a.com".
            String url = key.substring(this.cookiePrefix.length());
            Set<String> value = getStringSet(key, new HashSet<>());

            list.add(new CookieEntity()
                    .setUrl(url)
                    .setCookieSet(value));
        }

        return list;
    }
}
