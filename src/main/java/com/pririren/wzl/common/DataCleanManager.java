/*
 * Sizes and empties the app's cache directories: getTotalCacheSize adds the external cache to the
 * internal one only while storage is mounted, then formats the byte total. clearAllCache walks the
 * same directories with a recursive delete that leaves the directories themselves in place.
 */
package com.pririren.wzl.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size and clearing, over the internal cache directory and the external one when mounted.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can still return null here, and getFolderSize counts null as 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length, and a directory adds its children recursively; a directory
        // whose listFiles returns null adds 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Emptying the child first lets delete() on a directory succeed. The result of
                // delete is not checked, so an entry that cannot be removed simply stays.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * 格式化大小，例如 0B、12.50KB、3.20MB
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides until the value is under 1024 or the unit is GB, e.g. 1536 becomes 1.5 with i=1,
        // giving "1.50KB"; totals beyond GB stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        if (i == 0) {
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
