/*
 * Registers native code when the class initializes and routes application and activity lifecycle
 * callbacks, activity and permission results, metadata lookup, and interstitial and reward-video
 * show and click events to native implementations. The constructor fills the BaseEntry fields
 * sdkNm and sdkVer through StringDecoder, and sdkPermission from PermissionConfig. The Java side
 * holds no logic beyond this wiring.
 */
package com.hn.union.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.hn.union.ad.sdk.platform.BaseEntry;
import com.kv.sds.xxl.PermissionConfig;
import com.sdj.sdy.sa.StringDecoder;
import com.yyt.shell.core.jni.runtime.loader.NativeRegistrar;

public class Entry extends BaseEntry {
    private static int sharedCounter;
    static boolean ready;
    static boolean active;
    static boolean enabled;
    private static boolean started;
    private static boolean paused;
    private static boolean resumed;
    private static boolean created;
    private static boolean destroyed;
    private static boolean granted;
    private static boolean pending;
    private static boolean checked;
    private static boolean reported;
    private static boolean loaded;
    private static boolean shown;


    static String cachedText;
    static String cachedValue;
    /**
     * These static entry points have native bodies, available only after the registration in the
     * static block.
     */
    public static native void init();
    public static native void startInit();
    public static native String getOaid();
    static {
        // Runs once when the class initializes, before any native method below can be called.
        NativeRegistrar.register(6);


    }

    public Entry(){
        // The name and version come from StringDecoder rather than literals.
        sdkNm = StringDecoder.decode(
                new byte[]{},

                new byte[]{});
        sdkVer = StringDecoder.decode(
                new byte[]{},

                new byte[]{});
        // The permission list is taken from PermissionConfig as a whole.
        sdkPermission = PermissionConfig.permissions;
    }

    public static Context appContext;

    public static String appId;

    public static int adCount;
    public static int showCount;
    public static int clickCount;
    public static int closeCount;

    /**
     * Every lifecycle override below is native, so the behaviour of each callback lies outside the
     * Java code.
     */
    @Override
    public native void onApplicationConfigurationChanged(Context context, Configuration configuration);
     @Override
    public native void onApplicationCreate();
     @Override
    public native void onApplicationLowMemory( Context context);
     @Override
    public native void onApplicationTerminate(Context context);
     @Override
    public native void onActivityCreate( Activity activity);
     @Override
    public native void onConfigurationChanged(Activity activity,Configuration configuration);
     @Override
    public native void onNewIntent(Activity activity,Intent intent);
     @Override
    public native void onRestart(Activity activity);
     @Override
    public native void onStart(Activity activity);
     @Override
    public native void onResume(Activity activity);
     @Override
    public native void onPause(Activity activity);
     @Override
    public native void onStop(Activity activity);
     @Override
    public native void onDestroy(Activity activity) ;
     @Override
    public native void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data);
     @Override
    public native void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    /**
     * The metadata lookup for a given key is also implemented natively.
     */
    public native String getAppMetaData(Context context, String key);
    /**
     * Static event hooks for interstitial and reward-video clicks and shows, each with a native
     * body.
     */
    public static native void onInterstitialClick();

    public static native void onInterstitialShow();

    public static native void onRewardVideoClick();

    public static native void onRewardVideoShow();
}
