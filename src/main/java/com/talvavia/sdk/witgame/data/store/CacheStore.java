package com.talvavia.sdk.witgame.data.store;

import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.entity.AccountEntity;

import java.util.List;

/**
 * Account records and their bitmaps, where one record is addressed by platformId together with uid.
 */
public interface CacheStore {
    int delete(int platformId, String uid);
    int update(int platformId, String uid, String password);
    long insert(AccountEntity accountEntity);
    List<AccountEntity> queryAll();
    boolean saveBitmap(int platformId, String uid, Bitmap bitmap);
    Bitmap loadBitmap(int platformId, String uid);
    AccountEntity queryLatest();
}
