/*
 * Writes a bitmap into the shared image collection through MediaStore as a full-quality JPEG, and
 * reports the outcome with a short toast.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 保存图片到系统相册
 */
public class SaveImageUtils {

    public static void saveImageToGallerys(Activity activity, Bitmap bitmap) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // The name carries the current millisecond time, so saves made in different milliseconds
        // get different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yiguhui_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Any exception from insert, opening the stream, compressing or closing lands in the
        // catch, which shows the failure toast instead.
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            ToastTools.textToast("图片已保存到相册");
        } catch (Exception e) {
            e.printStackTrace();
            ToastTools.textToast("图片保存失败");
        }
    }
}
