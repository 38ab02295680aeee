// Stand-in for the host ad SDK (not in this source): the host's helpers, and its event reports as
// log lines naming the event and the placement.
package com.hn.union.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class Ut {
    private static final String TAG = "HNAdSdk";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static Class<?> getCls(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isScreenOriatationLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void event(String event, String posId) {
        Log.i(TAG, "event " + event + " posId=" + posId);
    }

    public static void vLoad(Activity activity, String sdkName, String sdkVersion, String adType, String posId) {
        event("load " + sdkName + " " + sdkVersion + " " + adType, posId);
    }

    public static void vShow(Activity activity, String sdkName, String sdkVersion, String adType, String posId) {
        event("show " + sdkName + " " + sdkVersion + " " + adType, posId);
    }

    public static void vOnReady(String posId) {
        event("onReady", posId);
    }

    public static void vOnShow(String posId) {
        event("onShow", posId);
    }

    public static void vOnClick(String posId) {
        event("onClick", posId);
    }

    public static void vOnClose(String posId) {
        event("onClose", posId);
    }

    public static void vOnFail(String posId) {
        event("onFail", posId);
    }
}
