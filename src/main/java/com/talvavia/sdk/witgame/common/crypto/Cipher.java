package com.talvavia.sdk.witgame.common.crypto;

/**
 * A reversible byte transform: decrypt(encrypt(b)) gives b back.
 */
public interface Cipher {

    byte[] encrypt(byte[] target);

    byte[] decrypt(byte[] target);
}
