package com.talvavia.sdk.witgame.data.store;

import android.graphics.Bitmap;

import com.talvavia.sdk.witgame.data.entity.AccountEntity;

import java.util.List;

/**
 * Account records and their bitmaps, where one record is addressed by sdkGameId together with uid.
 */
public interface CacheStore {
    int delete(int sdkGameId, String uid);
    int update(int sdkGameId, String uid, String signature);
    long insert(AccountEntity accountEntity);
    List<AccountEntity> queryAll();
    boolean saveBitmap(int sdkGameId, String uid, Bitmap bitmap);
    Bitmap loadBitmap(int sdkGameId, String uid);
    AccountEntity queryLatest();
}
