/*
 * A process-wide single instance of the data store, created lazily and then shared, that passes
 * every call unchanged to one DataRepository. getInstance builds that repository from the
 * application context on the first call and returns the same object afterwards. The context is
 * only checked for null while no instance exists yet. Once created, a later call returns the
 * instance even with a null context. Callers get it typed as DataStore, so the class adds no
 * methods of its own beyond creation.
 */
package com.talvavia.sdk.witgame.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.store.DataStore;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class DataManager implements DataStore {
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed manager, not a reference published before its constructor finished.
     */
    private static volatile DataStore instance;
    private DataManager() {

    }

    /**
     * Set once in the constructor and never reassigned, so every forwarded call below reaches the
     * same repository.
     */
    private DataRepository dataStore;

    private DataManager(Context context) {
        dataStore = new DataRepository(context);
    }

    /**
     * The unlocked check lets every call after creation return at once without taking the class
     * lock. The application context is passed on so the singleton never keeps a short-lived
     * context such as an activity alive.
     */
    public static DataStore getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        Objects.requireNonNull(context, "context is null");
        synchronized (DataManager.class) {
            // Second check under the lock: two threads that both saw null above would otherwise
            // each build a manager, and one would be lost.
            if (instance == null) {
                instance = new DataManager(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * Each override from here on returns the repository's result as is, so return codes, nulls and
     * empty values mean whatever DataRepository makes of them.
     */
    @Override
    public long insert(AccountEntity accountEntity) {
        return dataStore.insert(accountEntity);
    }

    @Override
    public int delete(int platformId, String uid) {
        return dataStore.delete(platformId, uid);
    }

    @Override
    public List<AccountEntity> queryAll() {
        return dataStore.queryAll();
    }

    @Override
    public AccountEntity queryLatest() {
        return dataStore.queryLatest();
    }

    @Override
    public int update(int platformId, String uid, String password) {
        return dataStore.update(platformId, uid, password);
    }

    @Override
    public Bitmap loadBitmap(int platformId, String uid) {
        return dataStore.loadBitmap(platformId, uid);
    }

    @Override
    public boolean saveBitmap(int platformId, String uid, Bitmap bitmap) {
        return dataStore.saveBitmap(platformId, uid, bitmap);
    }

    @Override
    public boolean saveCookie(CookieEntity cookie) {
        return dataStore.saveCookie(cookie);
    }

    @Override
    public boolean removeCookie(String url) {
        return dataStore.removeCookie(url);
    }

    @Override
    public HashSet<String> getCookies(String url) {
        return dataStore.getCookies(url);
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        return dataStore.getAllCookies();
    }

    @Override
    public void setScaleX(float scaleX) {
        dataStore.setScaleX(scaleX);
    }

    @Override
    public void setX(int x) {
        dataStore.setX(x);
    }

    @Override
    public float getScaleX(float def) {
        return dataStore.getScaleX(def);
    }

    @Override
    public int getX(int def) {
        return dataStore.getX(def);
    }

    @Override
    public void setScaleY(float scaleY) {
        dataStore.setScaleY(scaleY);
    }

    @Override
    public void setY(int y) {
        dataStore.setY(y);
    }

    @Override
    public float getScaleY(float def) {
        return dataStore.getScaleY(def);
    }

    @Override
    public int getY(int def) {
        return dataStore.getY(def);
    }

    @Override
    public boolean saveBytes(String key, byte[] bytes) {
        return dataStore.saveBytes(key, bytes);
    }

    @Override
    public boolean removeBytes(String key) {
        return dataStore.removeBytes(key);
    }

    @Override
    public byte[] getBytes(String key) {
        return dataStore.getBytes(key);
    }


}
