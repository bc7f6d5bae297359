package com.talvavia.sdk.witgame.util;

import java.io.File;

/**
 * 存储空间
 */
public final class StorageHelper {

    /**
     * Bytes free for this app on the volume of file, or of its nearest existing parent; 0 if
     * none exists.
     */
    public static long getAvailableSize(File file) {
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }
}
