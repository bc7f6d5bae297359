/*
 * Reads and writes rows of the account table, including the encrypted password and the avatar
 * image stored as a PNG blob in head_data. Each method takes a handle from BaseDao, runs one query
 * or change keyed by platform_id and uid, and releases the handle in finally. That keeps the
 * manager's count balanced even when the query throws. Errors are logged and turned into -1,
 * false, null or an empty list instead of being thrown. queryLatest builds on queryAll, which
 * orders accounts by last login.
 */
package com.talvavia.sdk.witgame.data.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvavia.sdk.witgame.common.crypto.FileNameGenerator;
import com.talvavia.sdk.witgame.common.crypto.PasswordCipher;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.database.DatabaseManager;
import com.talvavia.sdk.witgame.data.store.CacheStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AccountDao extends BaseDao implements CacheStore {

    private final String logTag = AccountDao.class.getSimpleName();

    public AccountDao(Context context, DatabaseManager dbManager){
        super(context,dbManager);
    }

    @Override
    public long insert(AccountEntity account) {
        long rowId = -1;
        // The values are built before the checks, so a null result from toContentValues also
        // rejects the insert with -1.
        ContentValues values = account == null ? null : account.toContentValues();
        if (account == null || account.getUid() == null || account.getUid().trim().isEmpty() || values == null){
            return rowId;
        }
        try {
            // replace deletes any row that clashes on a unique key before inserting, so saving an
            // account again overwrites it. It returns the new row id, or -1 on failure.
            SQLiteDatabase db = getWriteDb();
            if (db != null)
                rowId = db.replace("account", null, values);
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        } finally {
            releaseWriteDb();
        }
        return rowId;
    }

    @Override
    public int delete(int platformId, String uid) {
        int deletedRows = -1;
        if (uid == null || uid.trim().isEmpty()){
            return -1;
        }
        try {
            // platformId is bound as text, and uid is bound as given without trimming, so " abc"
            // and "abc" match different rows.
            SQLiteDatabase db = getWriteDb();
            if (db != null)
                deletedRows =  db.delete("account",
                        "platform_id = ? and uid = ?", new String[]{"" + platformId, uid});
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        } finally {
            releaseWriteDb();
        }
        return deletedRows;
    }

    @Override
    public List<AccountEntity> queryAll() {
        // The list starts empty and is returned even on error, so callers never get null.
        List<AccountEntity> accounts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only accounts with last_login_time above 0 are listed, newest login first; for
            // example, times 300, 0 and 500 yield the row for 500, then 300.
            SQLiteDatabase db = getReadDb();
            if (db != null)
                cursor = db.query("account", null, "last_login_time>0", null, null, null,
                        "last_login_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    AccountEntity account = new AccountEntity();
                    // Rows the entity cannot parse are skipped rather than ending the loop.
                    boolean success = account.fillFromCursor(cursor);
                    if (success){
                        accounts.add(account);
                    }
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
        return accounts;
    }

    @Override
    public AccountEntity queryLatest() {
        // Reads every listed account just to take the first, which is the most recent login;
        // returns null when no account has logged in.
        List<AccountEntity> all = this.queryAll();
        return all.size() > 0 ? all.get(0) : null;
    }

    @Override
    public int update(int platformId, String uid, String password) {
        int updatedRows = -1;
        // Both values must contain non-blank text; the password is trimmed before encryption, but
        // the uid is not.
        if (uid == null || uid.trim().isEmpty() || password == null || password.trim().isEmpty()){
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            // The cipher wrapper is built per call, so this class keeps no cipher object between
            // updates.
            FileNameGenerator passwordCipher = new FileNameGenerator(new PasswordCipher());
            // The column holds the encrypted bytes that AccountEntity.setPassword writes and
            // getPassword decrypts.
            values.put("password", passwordCipher.encrypt(password.trim()));
            // The result is the matched row count: 0 when no account has this platform and uid,
            // and -1 on bad input or error.
            SQLiteDatabase db = getWriteDb();
            if (db != null)
                updatedRows =  db.update("account", values,
                        "platform_id = ? and uid = ?",
                        new String[]{"" + platformId, uid});
        } catch (Exception e) {
            LogHelper.w(logTag,e);
        } finally {
            releaseWriteDb();
        }
        return updatedRows;
    }

    @Override
    public boolean saveBitmap(int platformId, String uid, Bitmap bitmap) {
        if (uid == null || uid.trim().isEmpty() || bitmap == null){
            return false;
        }
        int updatedRows = -1;
        try{
            // The handle is taken before compressing, so an exception during compression still
            // reaches the paired release in finally.
            SQLiteDatabase db = getWriteDb();
            ContentValues values = new ContentValues();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] buffer = stream.toByteArray();
            values.put("head_data", buffer);
            if (db != null)
                updatedRows = db.update("account", values,
                        "platform_id = ? and uid = ?",
                        new String[]{"" + platformId, uid});
        }
        catch (Exception ex)
        {
            LogHelper.w(logTag, ex);
        } finally {
            releaseWriteDb();
        }
        // Zero updated rows also give true, so saving for an account that does not exist returns
        // true without storing anything.
        return updatedRows > -1;
    }

    @Override
    public Bitmap loadBitmap(int platformId, String uid) {
        Bitmap bitmap = null;
        Cursor cursor = null;
        if (uid == null || uid.trim().isEmpty()){
            return null;
        }
        try
        {
            SQLiteDatabase db = getReadDb();
            if (db != null)
                cursor = db.query("account", new String[]{"head_data"},
                    "platform_id = ? and uid = ?", new String[]{"" + platformId, uid}, null, null, null);
            // Only the first matching row is read; moveToFirst returns false when nothing matches,
            // which leaves bitmap null.
            if (cursor != null && cursor.moveToFirst())
            {
                byte[] buffer = cursor.getBlob(0);
                if (buffer != null && buffer.length > 0)  {
                    // decodeByteArray returns null for bytes it cannot decode, so a bad blob also
                    // yields null.
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.w(logTag, ex);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            releaseReadDb();
        }
        return bitmap;
    }
}
