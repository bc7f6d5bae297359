package com.talvavia.sdk.witgame.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Text through a Cipher: encrypt / decrypt for stored secrets, and generate for names (prefs keys,
 * file names) that are equal for equal input, file-name safe and of fixed length.
 */
public class FileNameGenerator {

    private final Cipher cipher;

    public FileNameGenerator(Cipher cipher) {
        this.cipher = cipher;
    }

    public byte[] encrypt(String text) {
        return cipher.encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text encrypt gave these bytes for, or "" for bytes it did not give. */
    public String decrypt(byte[] bytes) {
        try {
            return new String(cipher.decrypt(bytes), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 40 lower-case hex digits: the SHA-1 of the encrypted input. */
    public String generate(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(encrypt(text));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
