/*
 * Starts the ATSDK ad SDK for the ad framework and sets up Universal Image Loader.
 * onApplicationCreate configures the image loader. onActivityCreate checks that the ATSDK class
 * can be loaded, gives each non-main process its own WebView data directory, and copies appId,
 * appKey and isDebug from mInitParams into static fields. It then initializes ATSDK and reports
 * the outcome to mInitListener. initAd is a static entry that reuses those stored values and uses
 * isSdkInited and isIniting to answer repeat calls; the remaining lifecycle hooks are empty.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.BaseEntry;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.xld.sdf.oss.adapter.AdConstants;

public class Entry extends BaseEntry {
    private static String appId;
    private static String appKey;
    /**
     * Written by Banner.applyConfig on every banner load or show, not by this class.
     */
    public static String bannerSlotId;
    private static boolean isDebug;
    private static boolean isSdkInited;
    private static boolean isIniting;
    public static int lastErrorCode;
    public static int initStatus;

    public interface InitCallback {
        void onInitSuccess();

        void onInitFail(String errorMsg);
    }

    public Entry() {
        sdkNm = "toponad";
        sdkVer = "6.2.98";
        sdkPermission = AdConstants.PERMISSIONS;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Without the ATSDK class nothing is initialized and the listener gets error 112; mContext
        // must already be set, since this check sits outside the try block.
        if (Ut.getCls(mContext.getClassLoader(), "com.anythink.core.api.ATSDK") == null) {
            if (mInitListener != null) {
                mInitListener.onFail(new HNAdError(112, "sdk class is not exist"));
            }
            return;
        }
        try {
            // From Android P, processes of one app may not share a WebView data directory, and the
            // suffix must be set before any WebView is created in the process. The main process
            // (name equal to the package) keeps the default; a process named app:remote gets that
            // name as its suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String packageName = mContext.getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            // Order matters: initTopOn reads the static appId, appKey and isDebug that
            // readInitParams fills.
            readInitParams();
            initTopOn(mContext);
            if (mInitListener != null) {
                mInitListener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mInitListener != null) {
                mInitListener.onFail(new HNAdError(e.getMessage()));
            }
        }
    }

    @Override
    public void onApplicationConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate() {
        initImageLoader(mContext);
    }

    @Override
    public void onApplicationLowMemory(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * The checks run in order: empty appId fails first (so calls made before onActivityCreate has
     * read params fail), then an earlier successful init answers success at once. If initTopOn
     * throws, the exception propagates with isIniting left true and isSdkInited false, so later
     * calls report the in-progress failure.
     */
    public static void initAd(Context context, InitCallback callback) {
        if (Ut.isStringEmpty(appId)) {
            if (callback != null) {
                callback.onInitFail("init fail,appId is empty.");
            }
            return;
        }
        if (isSdkInited) {
            if (callback != null) {
                callback.onInitSuccess();
            }
            return;
        }
        if (isIniting) {
            if (callback != null) {
                callback.onInitFail("oppo正在初始化。。");
            }
            return;
        }

        isIniting = true;
        initTopOn(context);
        isSdkInited = true;
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /**
     * Memory cache is capped at 2 MB (2 * 1024 * 1024 = 2,097,152 bytes), disc cache at 50 MB or
     * 100 files; LIFO means the most recent requests are served first, and decoded images are held
     * at most 480x800 in memory.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)//定义此队列执行任务的线程优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Missing keys fall back to the JSONObject defaults; isDebug is false unless set.
     */
    private void readInitParams() {
        isDebug = mInitParams.optBoolean("isDebug", false);
        appId = mInitParams.optString("appId");
        appKey = mInitParams.optString("appKey");
    }

    /**
     * Also called from onActivityCreate, so it sets isSdkInited itself; after that path, initAd
     * reports success without initializing again. The appKey is masked in the log, and the
     * device-info callback only logs.
     */
    private static void initTopOn(Context context) {
        Ut.logI("topon debug ============================:" + isDebug);
        ATSDK.setNetworkLogDebug(isDebug);
        ATSDK.integrationChecking(context);

        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String info) {
                Ut.logI("deviceInfo: " + info);
            }
        });

        Ut.logI("topon appId:" + appId + " ,appKey:" + (Ut.isStringEmpty(appKey) ? "" : "***"));
        Ut.logI("topon sdk version:" + ATSDK.getSDKVersionName());
        ATSDK.init(context, appId, appKey);

        isSdkInited = true;
    }
}
