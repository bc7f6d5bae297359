/*
 * Splits the single DataStore interface between two back ends built in the constructor. Account
 * rows and bitmaps go to a DatabaseStore, while cookies, floating view position and scale, and
 * keyed byte values go to a CompositeDataSource. The composite also implements the account methods
 * but returns only fixed neutral values for them, so the routing here is what makes those calls
 * reach real storage. Every method is a single forwarding call with no caching or state of its
 * own. Results, including failure codes, come straight from whichever back end handled the call.
 */
package com.talvavia.sdk.witgame.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.database.DatabaseStore;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.prefs.CompositeDataSource;
import com.talvavia.sdk.witgame.data.store.DataStore;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Routes account data to the database and everything else to shared preferences.
 */
public class DataRepository implements DataStore {

    private DataRepository() {

    }

    /**
     * Both back ends are created together in the public constructor and never replaced, so each
     * call always reaches the same database and preferences objects.
     */
    private DatabaseStore database;
    private CompositeDataSource prefs;
    private Context appContext;

    /**
     * The context must be non-null, or requireNonNull throws before either back end is made. The
     * raw context is handed on, and CompositeDataSource narrows it to the application context
     * itself.
     */
    public DataRepository(Context context) {
        Objects.requireNonNull(context, "context is null");
        database = new DatabaseStore(context);
        prefs = new CompositeDataSource(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Account rows and their bitmaps live only in the database, addressed by the pair of platformId
     * and uid.
     */
    @Override
    public long insert(AccountEntity accountEntity) {
        return database.insert(accountEntity);
    }

    /**
     * The count or code from the database is returned untouched, so a caller checking for a
     * deleted row must read it as DatabaseStore defines it.
     */
    @Override
    public int delete(int platformId, String uid) {
        return database.delete(platformId, uid);
    }

    @Override
    public List<AccountEntity> queryAll() {
        return database.queryAll();
    }

    @Override
    public AccountEntity queryLatest() {
        return database.queryLatest();
    }

    @Override
    public int update(int platformId, String uid, String password) {
        return database.update(platformId, uid, password);
    }

    @Override
    public Bitmap loadBitmap(int platformId, String uid) {
        return database.loadBitmap(platformId, uid);
    }

    @Override
    public boolean saveBitmap(int platformId, String uid, Bitmap bitmap) {
        return database.saveBitmap(platformId, uid, bitmap);
    }


    /**
     * Cookies are kept in preferences keyed by URL. Sending them to the database would hit
     * nothing, since the database handles only accounts and bitmaps here.
     */
    @Override
    public boolean saveCookie(CookieEntity cookie) {
        return prefs.saveCookie(cookie);
    }

    @Override
    public boolean removeCookie(String url) {
        return prefs.removeCookie(url);
    }

    @Override
    public HashSet<String> getCookies(String url) {
        return prefs.getCookies(url);
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        return prefs.getAllCookies();
    }

    /**
     * Position and scale of the floating view are stored as separate preference values. Each
     * getter returns the caller's default until a matching setter has run.
     */
    @Override
    public void setScaleX(float scaleX) {
        prefs.setScaleX(scaleX);
    }

    @Override
    public void setX(int x) {
        prefs.setX(x);
    }

    @Override
    public float getScaleX(float def) {
        return prefs.getScaleX(def);
    }

    @Override
    public int getX(int def) {
        return prefs.getX(def);
    }

    @Override
    public void setScaleY(float scaleY) {
        prefs.setScaleY(scaleY);
    }

    @Override
    public void setY(int y) {
        prefs.setY(y);
    }

    @Override
    public float getScaleY(float def) {
        return prefs.getScaleY(def);
    }

    @Override
    public int getY(int def) {
        return prefs.getY(def);
    }


    /**
     * Keyed byte values are stored through the preferences back end, which keeps them as Base64
     * text under a transformed key.
     */
    @Override
    public boolean saveBytes(String key, byte[] bytes) {
        return prefs.saveBytes(key, bytes);
    }

    @Override
    public boolean removeBytes(String key) {
        return prefs.removeBytes(key);
    }

    @Override
    public byte[] getBytes(String key) {
        return prefs.getBytes(key);
    }
}
