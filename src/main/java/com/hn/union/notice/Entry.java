/*
 * Connects an ad platform to the host's BaseEntry lifecycle, with every application, activity and
 * lifecycle-callback override declared native, so their behaviour is not in this Java code. The
 * Java side keeps static state (ids, keys, a load-attempt counter and on/off flags) and exposes it
 * through package-level static accessors. It also holds an activity-bound handler and a
 * per-instance lifecycle callback object. The outer class and both nested classes call
 * NativeRegistrar.register from a static initializer, so each call runs once, when that class is
 * first initialized and before any of its methods run.
 */
package com.hn.union.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.hn.union.ad.sdk.platform.BaseEntry;
import com.sdj.sdy.sa.NoticeConstants;
import com.sdj.sdy.sa.StringDecoder;
import com.yyt.shell.core.jni.runtime.loader.NativeRegistrar;

import java.lang.ref.WeakReference;

public class Entry extends BaseEntry {
    private static final int    RETRY_LIMIT      = 1;
    private static final long   POLL_INTERVAL_MS = 100L;
    private static       String adUnitId;
    private static       String placementId;
    private static       String pendingAdUnit;
    private static       String pendingAppKey;
    private static       int    loadAttempts     = 0;
    private static       String userId           = "";
    private static       String channelId        = "";
    /**
     * Flags start with isInitialized, isAdLoaded and isRewardGranted false and the rest true;
     * among them, isAdLoaded is the only one that a Java method of this class assigns after class
     * initialization (through access$4400).
     */
    private static       boolean isInitialized     = false;
    private static       boolean isAdLoaded        = false;
    private static       boolean isAdEnabled       = true;
    private static       boolean isLogEnabled      = true;
    private static       boolean isBannerShown     = true;
    private static       boolean        isDebugMode     = true;
    private static       boolean        isRewardGranted = false;

    static {
        // A static initializer runs once per class load, so registration happens before the
        // constructor or any static accessor can execute.
        NativeRegistrar.register(7);
    }

    // Static accessors used by the native callbacks.
    static boolean access$4000() {
        return isDebugMode;
    }

    static boolean access$4100() {
        return isInitialized;
    }

    /**
     * The setter returns its argument so a caller can use the assignment as an expression;
     * access$4600 reads the same pendingAppKey back.
     */
    static String access$4200(String s) {
        pendingAppKey = s;
        return s;
    }

    /**
     * Writes placementId, which access$5200 reads; the value is returned unchanged.
     */
    static String access$4300(String s) {
        placementId = s;
        return s;
    }

    /**
     * Paired with access$5300, these two accessors are the Java read/write path for isAdLoaded.
     */
    static boolean access$4400(boolean z) {
        isAdLoaded = z;
        return z;
    }

    /**
     * Gives callers outside this class a way to reach the private static native method, passing
     * both arguments through untouched.
     */
    static void access$4500(Activity activity, String s) {
        O000O0O00OO0O0OOOO0(activity, s);
    }

    static String access$4600() {
        return pendingAppKey;
    }

    static boolean access$4700() {
        return isAdEnabled;
    }

    static String access$4800() {
        return adUnitId;
    }

    static boolean access$4900() {
        return isBannerShown;
    }

    static String access$5000() {
        return pendingAdUnit;
    }

    static boolean access$5100() {
        return isRewardGranted;
    }

    static String access$5200() {
        return placementId;
    }

    static boolean access$5300() {
        return isAdLoaded;
    }

    public Entry() {
        // sdkNm and sdkVer come from StringDecoder.decode rather than from literals; sdkPermission
        // is taken from NoticeConstants.
        this.sdkNm = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.sdkVer = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.sdkPermission = NoticeConstants.PERMISSIONS;
    }

    /**
     * The activity is held through a WeakReference so a queued message does not by itself keep the
     * activity reachable; the referent may already be null when a message is handled.
     */
    static private class ActivityHandler extends android.os.Handler {
        WeakReference<Activity> activityRef;

        static {
            NativeRegistrar.register(4);
        }

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public native void handleMessage(Message msg);
    }

    @Override
    public native void onApplicationCreate();

    @Override
    public native void onApplicationTerminate(Context mContext);

    @Override
    public native void onApplicationConfigurationChanged(Context mContext, Configuration newConfig);

    @Override
    public native void onApplicationLowMemory(Context mContext);

    private static native void O000O0O00OO0O0OOOO0(Activity activity, String contextPath) ;

    @Override
    public native void onActivityCreate(Activity activity);

    /**
     * A new callback object is built for each Entry instance; its anonymous class calls
     * NativeRegistrar.register(1) once on first initialization, and every callback it overrides is
     * native.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        static {
            NativeRegistrar.register(1);
        }

        @Override
        public native void onActivityCreated(Activity activity, Bundle bundle) ;

        @Override
        public native void onActivityStarted(Activity activity) ;

        @Override
        public native void onActivityResumed(Activity activity) ;

        @Override
        public native void onActivityPaused(Activity activity) ;

        @Override
        public native void onActivityStopped(Activity activity) ;

        @Override
        public native void onActivitySaveInstanceState(Activity activity, Bundle bundle) ;

        @Override
        public native void onActivityDestroyed(Activity activity) ;
    };

    /**
     * Not assigned by any Java code in this class, so it stays null unless set elsewhere.
     */
    ActivityHandler     activityHandler;

    @Override
    public native void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    @Override
    public native void onConfigurationChanged(Activity activity, Configuration newConfig);

    @Override
    public native void onDestroy(Activity activity);

    @Override
    public native void onNewIntent(Activity activity, Intent intent);

    @Override
    public native void onPause(Activity activity);

    @Override
    public native void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void onRestart(Activity activity);

    @Override
    public native void onResume(Activity activity);

    @Override
    public native void onStart(Activity activity);

    @Override
    public native void onStop(Activity activity);
}
