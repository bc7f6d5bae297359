/*
 * Gives the DAOs access to the shared DatabaseManager through four protected calls that forward to
 * its get and release methods. Subclasses pair each get with the matching release, usually in
 * finally, so the manager can close a handle when its count reaches zero.
 */
package com.talvavia.sdk.witgame.data.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.sdk.witgame.data.database.DatabaseManager;

import java.util.Objects;

public abstract class BaseDao {

    /**
     * Being private, this constructor stops subclasses from skipping the null checks on the
     * context and manager.
     */
    private BaseDao(){}

    public BaseDao(Context context, DatabaseManager dbManager){
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(dbManager, "dbManager is null");
        this.context = context.getApplicationContext();
        this.dbManager = dbManager;
    }
    protected DatabaseManager dbManager;
    private Context context;

    protected SQLiteDatabase getReadDb(){
        return dbManager.getReadableDb();
    }

    protected void releaseReadDb(){
        dbManager.releaseReadableDb();
    }

    protected SQLiteDatabase getWriteDb(){
        return dbManager.getWritableDb();
    }

    protected void releaseWriteDb(){
        dbManager.releaseWritableDb();
    }
}
