/*
 * Saves a bitmap as a PNG file, creating any missing parent directories first. Every failure is
 * reported as false instead of being thrown.
 */
package com.talvavia.sdk.witgame.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public final class FileUtils {

    /**
     * Writes bitmap to file as PNG, creating the parent folders. False on any failure.
     */
    public static boolean saveBitmap(Context context, File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        File dir = file.getParentFile();
        // A folder that already exists passes the exists check, so mkdirs runs only for a missing
        // one. A file with no parent path skips this step.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. Try-with-resources
            // closes the stream even when compress returns false or throws.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
