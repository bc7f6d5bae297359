package com.talvavia.sdk.witgame.data.store;

/**
 * Byte values by key. getBytes never returns null.
 */
public interface BytesStore {
    boolean saveBytes(String key, byte[] bytes);
    boolean removeBytes(String key);
    byte[] getBytes(String key);
}
