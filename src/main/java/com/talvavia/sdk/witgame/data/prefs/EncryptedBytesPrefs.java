/*
 * Stores byte arrays in shared preferences as Base64 text, under a key that FileNameGenerator
 * derives from the caller's key. Save, remove and read all derive the key through encryptKey, so
 * the same caller key always reaches the same entry. Null or blank keys are refused, and so are
 * null or empty arrays.
 */
package com.talvavia.sdk.witgame.data.prefs;

import android.content.Context;
import android.util.Base64;

import com.talvavia.sdk.witgame.common.crypto.DefaultCipher;
import com.talvavia.sdk.witgame.common.crypto.FileNameGenerator;
import com.talvavia.sdk.witgame.data.store.BytesStore;

public class EncryptedBytesPrefs extends PrefsBase implements BytesStore {
    private FileNameGenerator cipher = new FileNameGenerator(new DefaultCipher());
    public EncryptedBytesPrefs(Context context) {
        super(context);
    }

    @Override
    public boolean saveBytes(String key, byte[] bytes) {
        // Empty arrays are never saved, so a zero-length result from getBytes always means nothing
        // stored or a bad key.
        if (key == null || key.trim().isEmpty() || bytes == null || bytes.length == 0) {
            return false;
        }

        String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
        return putString(encryptKey(key), encoded);
    }

    @Override
    public boolean removeBytes(String key) {
        if (key != null && !key.trim().isEmpty()) {
            return remove(encryptKey(key));
        }

        return false;
    }

    @Override
    public byte[] getBytes(String key) {
        if (key != null && !key.trim().isEmpty()) {
            // The empty default makes a missing entry fall through to the zero-length return
            // below, not the decode.
            String encoded = getString(encryptKey(key), "");
            if (encoded != null && !encoded.trim().isEmpty()) {
                return Base64.decode(encoded, Base64.DEFAULT);
            }

            return new byte[0];
        }

        return new byte[0];
    }

    // Values are stored under a transformed form of the caller's key.
    private String encryptKey(String key) {
        return this.cipher.generate(key);
    }
}
