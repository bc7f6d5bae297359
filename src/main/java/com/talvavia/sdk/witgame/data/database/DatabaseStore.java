/*
 * Implements DataStore on top of the SQLite database: account calls go to AccountDao and cookie
 * calls go to CookieDao. Both DAOs are built over one DatabaseManager, so they share its counted
 * handles. Every forwarding method passes its arguments and result through unchanged. The scale,
 * position and byte-blob members of the interface are answered with no-ops or defaults, so values
 * set through this store are never read back.
 */
package com.talvavia.sdk.witgame.data.database;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.database.impl.AccountDao;
import com.talvavia.sdk.witgame.data.database.impl.CookieDao;
import com.talvavia.sdk.witgame.data.store.CacheStore;
import com.talvavia.sdk.witgame.data.store.CookieRepository;
import com.talvavia.sdk.witgame.data.store.DataStore;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class DatabaseStore implements DataStore{

    private DatabaseStore(){
        throw new RuntimeException("不允许被构造");
    }

    public DatabaseStore(Context context){
        Objects.requireNonNull(context, "context is null");
        // Each store makes its own manager, so a second DatabaseStore has separate handle counts
        // over the same database file.
        DatabaseManager dbManager = new DatabaseManager(context.getApplicationContext());
        accountRepo = new AccountDao(context,dbManager);
        cookieRepo = new CookieDao(context, dbManager);
    }

    /**
     * Both DAOs are typed by interface, so this store reaches only the CacheStore and
     * CookieRepository operations.
     */
    private CacheStore accountRepo;
    private CookieRepository cookieRepo;

    @Override
    public long insert(AccountEntity account) {
        return accountRepo.insert(account);
    }

    @Override
    public int delete(int platformId, String uid) {
        return accountRepo.delete(platformId, uid);
    }

    @Override
    public List<AccountEntity> queryAll() {
        return accountRepo.queryAll();
    }

    @Override
    public AccountEntity queryLatest() {
        return accountRepo.queryLatest();
    }

    @Override
    public int update(int platformId, String uid, String password) {
        return accountRepo.update(platformId, uid, password);
    }

    @Override
    public Bitmap loadBitmap(int platformId, String uid) {
        return accountRepo.loadBitmap(platformId, uid);
    }

    @Override
    public boolean saveBitmap(int platformId, String uid, Bitmap bitmap) {
        // Returns true even when no account row matches, because AccountDao treats zero updated
        // rows as success.
        return accountRepo.saveBitmap(platformId, uid, bitmap);
    }

    @Override
    public boolean saveCookie(CookieEntity cookie) {
        return cookieRepo.saveCookie(cookie);
    }

    @Override
    public boolean removeCookie(String url) {
        // Returns true when the delete ran, even if no cookie had that url.
        return cookieRepo.removeCookie(url);
    }

    @Override
    public HashSet<String> getCookies(String url) {
        return cookieRepo.getCookies(url);
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        return cookieRepo.getAllCookies();
    }

    // The following values are not kept by the database store.
    @Override
    public void setScaleX(float value) {}

    @Override
    public void setX(int value) {}

    /**
     * Always returns false, since nothing is written.
     */
    @Override
    public boolean saveBytes(String key, byte[] data) {
        return false;
    }

    @Override
    public float getScaleX(float defaultValue) {
        return defaultValue;
    }

    @Override
    public int getX(int defaultValue) {
        return defaultValue;
    }

    @Override
    public void setScaleY(float value) {}

    @Override
    public void setY(int value) {}

    @Override
    public boolean removeBytes(String key) {
        return false;
    }

    @Override
    public float getScaleY(float defaultValue) {
        return defaultValue;
    }

    @Override
    public int getY(int defaultValue) {
        return defaultValue;
    }

    /**
     * Returns a fresh empty array rather than null, so callers can read its length without a null
     * check.
     */
    @Override
    public byte[] getBytes(String key) {
        return new byte[0];
    }
}
