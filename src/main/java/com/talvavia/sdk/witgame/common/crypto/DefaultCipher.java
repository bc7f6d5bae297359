/*
 * Runs AES over whole byte arrays with a key taken from the SHA-256 digest of a secret string; the
 * public constructor uses a built-in secret, and the package constructor lets PasswordCipher
 * supply another.
 */
package com.talvavia.sdk.witgame.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived from a fixed secret. Deterministic (ECB, no IV), so equal input gives
 * equal output, and reversible.
 */
public class DefaultCipher implements Cipher {

    private final SecretKeySpec key;

    public DefaultCipher() {
        this("shunbgn.witgame.default");
    }

    DefaultCipher(String secret) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            // SHA-256 gives 32 bytes; copyOf keeps the first 16, so the key is AES-128.
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] target) {
        return run(javax.crypto.Cipher.ENCRYPT_MODE, target);
    }

    @Override
    public byte[] decrypt(byte[] target) {
        return run(javax.crypto.Cipher.DECRYPT_MODE, target);
    }

    private byte[] run(int mode, byte[] target) {
        try {
            // A new javax Cipher per call keeps no state between calls; PKCS5 padding rounds
            // output up to a multiple of 16, so 5 bytes encrypt to 16 and 16 bytes to 32.
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(mode, key);
            return aes.doFinal(target);
        } catch (GeneralSecurityException e) {
            // A wrong key or bad padding on decrypt surfaces here as IllegalArgumentException,
            // which FileNameGenerator.decrypt turns into "".
            throw new IllegalArgumentException(e);
        }
    }
}
