/*
 * Builds the parameter map sent with a request. initialize first fills fixed entries: app name, a
 * device model string, a persisted device id, screen size and version. The public encryptParams
 * then copies the caller's parameters over them, so a caller key such as "pro" replaces the fixed
 * value. The device id and its fallback UUID are cached in shared preferences, so they are
 * generated once and reused on later calls.
 */
package com.quamemex.yiguhui.Common.Http.HttpUtils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.SharedPreferencesTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    private static final String APP_NAME = "quamemex";
    private static final String MT = "mt";
    private static final String PRO = "pro";
    private static final String DEVICED_ID = "deviced";
    private static final String VERSION_NAME = "version_name";
    private static final String DISPLAY_METRICS = "metrics";

    private HttpUtils() {
    }

    public static Map<String, String> encryptParams(Context context, Map<String, String> params) {
        return encryptParams(context, false, params);
    }

    /**
     * The public overload passes encrypt as false, so the caller's entries are merged in; null or
     * empty params yields only the fixed entries.
     */
    private static Map<String, String> encryptParams(Context context, boolean encrypt, Map<String, String> params) {
        Map<String, String> param = new HashMap<>();
        initialize(context, param);
        if (params == null || params.isEmpty()) {
           return param;
        }
        if (encrypt) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
                sb.append('&');
            }
            // Drops the trailing '&', so entries a=1 and b=2 join as "a=1&b=2".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String requestKey = sb.toString();
            encrypt(requestKey);
        } else {
            param.putAll(params);
        }
        return param;
    }

    private static String encrypt(String string) {
        // todo 加密工具类
        return null;
    }

    private static void initialize(Context context, Map<String, String> params) {
        // Joins board, product, OS release, SDK level and manufacturer with commas, for example
        // "board,product,13,33,maker".
        String mt = android.os.Build.BOARD + "," + android.os.Build.PRODUCT + ","
                + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT + ","
                + Build.MANUFACTURER;

        params.put(PRO, APP_NAME);
        params.put(MT, mt);
        params.put(DEVICED_ID, getDeviceId(context));
        // Screen size as width*height, for example "1080*1920".
        params.put(DISPLAY_METRICS, DisplayMetricsTools.getDisplayWidth() + "*" + DisplayMetricsTools.getDisplayHeight());
        params.put(VERSION_NAME, "1.0.0");
    }

    /**
     * Tries in order the cached value, the telephony device id, "uid_" plus the stored UUID, then
     * "uid_r_" plus a time-seeded random long. The result is saved, so later calls return the
     * cached id.
     */
    private static String getDeviceId(Context mContext) {
        String deviceId = SharedPreferencesTools.getString(mContext, "deviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    deviceId = imei;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("uid_");
                    String uuid = getUUID(mContext);
                    if (!TextUtils.isEmpty(uuid)) {
                        sb.append(uuid);
                    } else {
                        Random r = new Random(System.currentTimeMillis());
                        sb.append("r_");
                        sb.append(r.nextLong());
                    }
                    deviceId = sb.toString();
                }
            } catch (Exception e) {
                // Any exception in the lookup above, such as the telephony call throwing, falls
                // back to the UUID form.
                deviceId = "uid_" + getUUID(mContext);
            }

            SharedPreferencesTools.saveString(mContext, "deviceId", deviceId);
        }

        return deviceId;
    }

    /**
     * Returns the stored UUID, creating and saving a random one on first use so later ids built
     * from it stay the same.
     */
    private static String getUUID(Context mContext) {
        String uuid = SharedPreferencesTools.getString(mContext, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesTools.saveString(mContext, "uuid", uuid);
        }

        return uuid;
    }

}
