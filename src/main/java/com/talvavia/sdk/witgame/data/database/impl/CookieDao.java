/*
 * Stores cookie rows keyed by url in the cookie table and reads them back for the cookie
 * repository. Writes use replace and delete under a write handle, reads load the whole table under
 * a read handle, and each method releases its handle in finally. getCookies is built on
 * getAllCookies and filters in Java instead of querying by url. Failures are logged and reported
 * as false or an empty collection.
 */
package com.talvavia.sdk.witgame.data.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;
import com.talvavia.sdk.witgame.data.database.DatabaseManager;
import com.talvavia.sdk.witgame.data.store.CookieRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CookieDao extends BaseDao implements CookieRepository {

    private final String logTag = CookieDao.class.getSimpleName();

    public CookieDao(Context context, DatabaseManager dbManager){
        super(context,dbManager);
    }

    @Override
    public boolean saveCookie(CookieEntity cookie) {
        long rowId = -1;
        ContentValues values = cookie == null ? null : cookie.toContentValues();
        if (cookie == null || cookie.getUrl() == null || cookie.getUrl().trim().isEmpty() || values == null){
            // rowId is still -1 here, so this returns false.
            return rowId > -1;
        }
        try {
            SQLiteDatabase db = getWriteDb();
            // replace overwrites any row that clashes on a unique key, so saving the same url
            // again updates it. A -1 from replace, or an exception, makes the method return false.
            rowId = db.replace("cookie", null, values);
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        }
        finally {
            releaseWriteDb();
        }
        return rowId > -1;
    }

    @Override
    public boolean removeCookie(String url) {
        int deletedRows = -1;
        if (url == null || url.trim().isEmpty()){
            return deletedRows > -1;
        }
        try {
            SQLiteDatabase db = getWriteDb();
            // The url is matched exactly and untrimmed; true means the delete ran, including when
            // it removed zero rows.
            deletedRows = db.delete("cookie", "url = ? ",
                    new String[]{url});
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        }
        finally {
            releaseWriteDb();
        }
        return deletedRows > -1;
    }

    @Override
    public HashSet<String> getCookies(String url) {
        // Reads every cookie row on each call, so the cost grows with the size of the table, not
        // with the number of matches.
        List<CookieEntity> cookieEntities = getAllCookies();
        HashSet<String> cookieSet = new HashSet<>();
        for (CookieEntity entity : cookieEntities) {
            // The comparison is exact and case-sensitive: the first match's set is returned and
            // the search stops; otherwise the empty set made above is returned.
            if (entity.getUrl().equals(url)) {
                cookieSet =  entity.getCookieSet();
                break;
            }
        }
        return cookieSet;
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        List<CookieEntity> cookies = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadDb();
            // Rows are sorted by url descending, and getCookies takes the first exact match in
            // this order.
            cursor = db.query("cookie", null, null, null, null, null,
                    "url DESC");
            if (cursor != null) {
                // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    CookieEntity cookie = new CookieEntity();
                    boolean success = cookie.fillFromCursor(cursor);
                    if (success)
                        cookies.add(cookie);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        } finally {
            if (cursor != null)
                cursor.close();
            releaseReadDb();
        }
        return cookies;
    }

}
