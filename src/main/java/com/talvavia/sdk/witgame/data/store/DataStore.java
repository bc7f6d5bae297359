package com.talvavia.sdk.witgame.data.store;

/**
 * Everything the SDK stores locally: accounts, cookies, float view values and bytes.
 */
public interface DataStore extends CacheStore, CookieRepository, FloatViewStore, BytesStore {
}
