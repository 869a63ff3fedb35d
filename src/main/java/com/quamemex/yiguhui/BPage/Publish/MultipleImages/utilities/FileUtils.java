/*
 * Creates a new empty .jpg file with a timestamped name, preferring the shared DCIM/Camera folder
 * and otherwise using the app cache directory.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * 新建一个空的 .jpg 文件给相机写入：有外部存储时放在相册目录（DCIM/Camera），否则放在应用缓存目录
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            // If the folder is missing and cannot be created, dir is reset so that the cache
            // directory is used.
            if (!dir.isDirectory() && !dir.mkdirs()) dir = null;
        }
        if (dir == null) dir = context.getCacheDir();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_";
        // createTempFile appends a unique number before .jpg, so two calls in the same second
        // still get different files.
        return File.createTempFile(name, ".jpg", dir);
    }
}
