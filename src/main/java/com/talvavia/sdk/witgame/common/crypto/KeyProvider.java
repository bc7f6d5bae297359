package com.talvavia.sdk.witgame.common.crypto;

/**
 * The cipher of stored account passwords: AES under its own key, reversible.
 */
public class KeyProvider extends AbstractCipher {

    public KeyProvider() {
        super(new DefaultCipher("shunbgn.witgame.account"));
    }
}
