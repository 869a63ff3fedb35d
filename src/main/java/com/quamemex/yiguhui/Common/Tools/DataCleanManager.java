/*
 * Measures and clears the app's cache directories: the internal cache always, plus the external
 * cache when storage is mounted and that directory is available. getTotalCacheSize adds up file
 * lengths recursively and formats the total in B, KB, MB or GB. clearAllCache deletes everything
 * inside each directory but keeps the directories themselves.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.content.Context;
import android.os.Environment;

import com.quamemex.yiguhui.GAppliaction;

import java.io.File;

/**
 * 应用缓存（内部与外部cache目录）的大小与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize() throws Exception {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache() {
        for (File dir : getCacheDirs()) {
            deleteChildren(dir);
        }
    }

    private static File[] getCacheDirs() {
        Context context = GAppliaction.getAppContext();
        File external = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
        }
        return external != null ? new File[]{context.getCacheDir(), external} : new File[]{context.getCacheDir()};
    }

    private static long getFolderSize(File file) {
        // A missing file or directory counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，保留目录本身
     */
    private static void deleteChildren(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory's contents go first because File.delete fails on a non-empty
                // directory. Failed deletes are not reported, and those files remain.
                deleteChildren(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        // Values under 1024 stay whole bytes; 1023 gives 1023B while 1536 gives 1.50KB.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            // String.format uses the default locale, so the decimal separator follows device
            // settings.
            return String.format("%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format("%.2fMB", mb);
        }
        return String.format("%.2fGB", mb / 1024);
    }
}
