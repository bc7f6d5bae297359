/*
 * Opens the SDK's SQLite file through a nested SQLiteOpenHelper and hands out shared read and
 * write handles, each with its own reference count. DAO methods call getReadableDb or
 * getWritableDb before their work and the matching release method in a finally block. When a count
 * falls to zero, the handle is closed and its field cleared, so the next get opens a new one. The
 * helper creates the account and cookie tables from the entities' SQL and upgrades older files by
 * adding columns.
 */
package com.talvavia.sdk.witgame.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.entity.CookieEntity;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class DatabaseManager {

    /**
     * Only the Context constructor can build an instance; this one throws if reached.
     */
    private DatabaseManager(){
        throw new RuntimeException("不允许被构造");
    }

    /**
     * Only the application context is passed on, so the helper never holds an activity that was
     * handed in.
     */
    public DatabaseManager(Context context){
        Objects.requireNonNull(context, "context is null");
        helper = new DbHelper(context.getApplicationContext());
    }
    private DbHelper helper;
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;
    /**
     * Counts the callers holding readDb; release closes the handle once the count drops to zero or
     * below.
     */
    private AtomicInteger readRefCount = new AtomicInteger();
    private AtomicInteger writeRefCount = new AtomicInteger();

    /**
     * Manages version 3 of the database file: SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    private class DbHelper extends SQLiteOpenHelper {

        private final String qqAppIdColumn = "qq_app_id";
        private final String qqOpenIdColumn = "qq_open_id";
        private final String qqAccessTokenColumn = "qq_access_token";
        private final String wxLoginTokenColumn = "wx_login_token";
        private static final int DB_VERSION = 3;
        private static final String DB_NAME = "qqy_gn.db";

        public DbHelper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table layout comes from the entity classes, so a new install gets whatever
            // columns their SQL lists.
            db.execSQL(new AccountEntity().getCreateTableSql());
            db.execSQL(new CookieEntity().getCreateTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //add head_data
            if (oldVersion <= 1) {
                // The steps are separate ifs, not else-if, so they add up: upgrading from version
                // 1 runs both ALTERs, while upgrading from 2 runs only the login_data3 one.
                String blobFormat = "BLOB";
                String sql = "Alter table account add column head_data " + blobFormat + " ";
                db.execSQL(sql);
                LogHelper.e("","onUpgrade sql= " + sql);
            }
            if (oldVersion <= 2){
                String varcharFormat = "VARCHAR";
                String sql = "Alter table account add column login_data3 " + varcharFormat + " ";
                db.execSQL(sql);
                LogHelper.e("","onUpgrade sql= " + sql);
            }
        }
    }

    /**
     * Worked trace: the first call finds readDb null, opens it and counts to 1, then the check
     * counts to 2, so the reopen branch is skipped and the count reads 2. Later calls add one each
     * while readDb stays set.
     */
    public SQLiteDatabase getReadableDb(){
        if (readDb == null){
            readDb = helper.getReadableDatabase();
            readRefCount.incrementAndGet();
        }
        if (readRefCount.incrementAndGet() == 1) {
            if (readDb != null && readDb.isOpen()) {
                readDb.close();
            }
            readDb = helper.getReadableDatabase();
        }
        return readDb;
    }

    public void releaseReadableDb(){
        // The <= 0 test and the reset to zero keep the count from going negative when release
        // follows a get that threw before counting, since the DAOs release in finally even then.
        if (readRefCount.decrementAndGet() <= 0){
            readRefCount.set(0);
            if (readDb != null && readDb.isOpen()) {
                readDb.close();
            }
            readDb = null;
        }
    }

    /**
     * Uses the same counting as getReadableDb, applied to the write handle and its own counter.
     */
    public SQLiteDatabase getWritableDb(){
        if (writeDb == null){
            writeDb = helper.getWritableDatabase();
            writeRefCount.incrementAndGet();
        }
        if (writeRefCount.incrementAndGet() == 1) {
            if (writeDb != null && writeDb.isOpen()) {
                writeDb.close();
            }
            writeDb = helper.getWritableDatabase();
        }
        return writeDb;
    }

    public void releaseWritableDb(){
        if (writeRefCount.decrementAndGet() <= 0){
            writeRefCount.set(0);
            if (writeDb != null && writeDb.isOpen()) {
                writeDb.close();
            }
            writeDb = null;
        }
    }
}
