// Stand-in for the ad network's SDK (an ad service, not rebuilt): start-up calls, logged.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "anythink";

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "network log debug: " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration checking: " + context.getPackageName());
    }

    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        final String info = "{\"model\":\"" + Build.MODEL + "\",\"sdk\":" + Build.VERSION.SDK_INT + "}";
        new Handler(Looper.getMainLooper()).post(() -> callback.deviceInfo(info));
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    /**
     * Only logs the app id, where the SDK starts itself up; getSDKVersionName likewise gives a
     * fixed string, not a version.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId);
    }
}
