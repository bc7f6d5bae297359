package com.talvavia.sdk.witgame.common.crypto;

/**
 * The cipher of stored account passwords: AES under its own key, reversible.
 */
public class PasswordCipher extends AbstractCipher {

    public PasswordCipher() {
        super(new DefaultCipher("shunbgn.witgame.account"));
    }
}
