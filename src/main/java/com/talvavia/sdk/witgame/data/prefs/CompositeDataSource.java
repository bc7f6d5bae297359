/*
 * Implements the full DataStore but serves only the preference-backed parts, splitting them across
 * three stores made in the constructor. Cookie calls go to CookiePrefs, floating view position and
 * scale to FloatViewPrefs, and keyed bytes to EncryptedBytesPrefs. The account and bitmap methods
 * store nothing and return fixed values: -1, an empty list, false or null. All three stores use
 * PrefsBase's one-argument constructor, so they open the same preferences file. They therefore
 * share one key space, which is why cookie listing must filter keys by prefix rather than read
 * every entry.
 */
package com.talvavia.sdk.witgame.data.prefs;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.store.BytesStore;
import com.talvavia.sdk.witgame.data.store.CacheStore;
import com.talvavia.sdk.witgame.data.store.CookieRepository;
import com.talvavia.sdk.witgame.data.store.DataStore;
import com.talvavia.sdk.witgame.data.store.FloatViewStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class CompositeDataSource implements DataStore {
    private CacheStore cacheStore;
    private CookieRepository cookieStore;
    private FloatViewStore floatViewStore;
    private BytesStore bytesStore;

    public CompositeDataSource(Context context) {
        Objects.requireNonNull(context, "context is null");
        // Each store gets the application context and, through PrefsBase's default name, the same
        // preferences file, so their key names must not collide.
        this.cookieStore = new CookiePrefs(context.getApplicationContext());
        this.floatViewStore = new FloatViewPrefs(context.getApplicationContext());
        this.bytesStore = new EncryptedBytesPrefs(context.getApplicationContext());
    }

    // Account data is not kept in preferences; these return neutral values.
    @Override
    public int delete(int platformId, String uid) {
        return -1;
    }

    @Override
    public int update(int platformId, String uid, String password) {
        return -1;
    }

    @Override
    public long insert(AccountEntity accountEntity) {
        return -1;
    }

    @Override
    public List<AccountEntity> queryAll() {
        // A fresh empty list is returned on each call, so a caller may add to it without affecting
        // later calls.
        return new ArrayList<>();
    }

    @Override
    public boolean saveBitmap(int platformId, String uid, Bitmap bitmap) {
        return false;
    }

    @Override
    public Bitmap loadBitmap(int platformId, String uid) {
        // Returns null rather than throwing, so a caller that lands here must null-check before
        // using the bitmap.
        return null;
    }

    @Override
    public AccountEntity queryLatest() {
        return null;
    }

    /**
     * Cookie calls pass straight to CookiePrefs, which rejects a cookie whose URL is null or
     * empty.
     */
    @Override
    public boolean saveCookie(CookieEntity cookie) {
        return this.cookieStore.saveCookie(cookie);
    }

    @Override
    public boolean removeCookie(String url) {
        return this.cookieStore.removeCookie(url);
    }

    @Override
    public HashSet<String> getCookies(String url) {
        return this.cookieStore.getCookies(url);
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        return this.cookieStore.getAllCookies();
    }


    /**
     * Setters return nothing, so a failed preference write is not reported to the caller.
     */
    @Override
    public void setScaleX(float scaleX) {
        this.floatViewStore.setScaleX(scaleX);
    }

    @Override
    public void setX(int x) {
        this.floatViewStore.setX(x);
    }

    @Override
    public float getScaleX(float def) {
        return this.floatViewStore.getScaleX(def);
    }

    @Override
    public int getX(int def) {
        return this.floatViewStore.getX(def);
    }

    @Override
    public void setScaleY(float scaleY) {
        this.floatViewStore.setScaleY(scaleY);
    }

    @Override
    public void setY(int y) {
        this.floatViewStore.setY(y);
    }

    @Override
    public float getScaleY(float def) {
        return this.floatViewStore.getScaleY(def);
    }

    @Override
    public int getY(int def) {
        return this.floatViewStore.getY(def);
    }


    /**
     * Byte storage rejects null or blank keys and null or empty arrays, returning false or an
     * empty array instead.
     */
    @Override
    public boolean saveBytes(String key, byte[] bytes) {
        return this.bytesStore.saveBytes(key, bytes);
    }

    @Override
    public boolean removeBytes(String key) {
        return this.bytesStore.removeBytes(key);
    }

    @Override
    public byte[] getBytes(String key) {
        return this.bytesStore.getBytes(key);
    }
}
