/*
 * Loads and shows an interstitial ad through the SDK's ATInterstitial, and relays its events both
 * to the IHNAdListener held by BaseAd and to reporting calls on Ut. Both load and show first store
 * their params through applyConfig. Every load waits for Entry.initAd. Every show waits the
 * configured delay on the main thread, then either shows a ready ad or starts a load that shows it
 * once loaded. One ATInterstitial per instance is created on demand and reused, and showAfterLoad
 * and loadDelay carry each load's intent to its shared listener. Lifecycle events go to the base
 * class and then to the SplashController singleton.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class FullVideo extends BaseAd {

    /**
     * Null until the first load that finds no ready ad, then reused for every later load and show;
     * the ready checks test for null before using it.
     */
    ATInterstitial interstitialAd;
    /**
     * Milliseconds to wait before a show attempt, taken from showAdDelayTime; optInt gives 0 when
     * the key is missing, so the show is then posted without waiting.
     */
    private int showAdDelayTime;
    /**
     * Taken from the extSpId key, or null when absent, and handed to the splash controller when
     * the ad is closed.
     */
    String extSpId;
    // The show flag and delay of the call that started the pending load, read by its loaded
    // callback.
    private boolean showAfterLoad;
    private int loadDelay;


    public FullVideo() {
    }

    /**
     * Runs at the start of both load and show, so each call's params replace the stored delay and
     * extSpId before they are used; the same params also go to SplashController.
     */
    private void applyConfig(JSONObject params) {
        showAdDelayTime = params.optInt("showAdDelayTime");

        extSpId = params.optString("extSpId", null);
        Ut.logD(logPrefix + "extSpId:" + extSpId);

        SplashController.getInstance()
                .applyConfig(params);
    }

    @Override
    public void load(Activity act, ViewGroup adContainer, String posId, JSONObject params, IHNAdListener listener) {
        super.load(act, adContainer, posId, params, listener);
        applyConfig(params);
        // Load only: with show false, a successful load just reports onAdReady, and the delay is
        // passed along but not used on this path.
        loadFullVideo(showAdDelayTime, false);
    }

    /**
     * 原理
     * 先 load了再show
     */
    public void loadFullVideo(final int delay, final boolean show) {
        // All loading waits for initialization. If initialization fails, the listener gets
        // onAdFailed with its message.
        Entry.initAd(activity.getApplicationContext(), new Entry.InitCallback() {
            @Override
            public void onInitSuccess() {
                Ut.logI(logPrefix + "初始化成功.");

                // A loaded ad is not loaded again. For a load-only call the listener hears
                // onAdReady here. With show true it does not, and the ad goes back through
                // showFullVideoAd, which waits the delay a second time before showing.
                if (interstitialAd != null && interstitialAd.isAdReady()) {
                    Ut.logI(logPrefix + " onAdReady.");
                    if (listener != null && !show) {
                        listener.onAdReady();
                    }
                    if (show) {
                        showFullVideoAd(delay);
                    }
                } else {
                    // The load is reported on every attempt that finds no ready ad, whether the ad
                    // object is new or reused.
                    Ut.vLoad(activity, "toponad", "6.2.98",
                            HNAdType.FULLVIDEO.getAdType(), posId);
                    if (interstitialAd == null) {
                        interstitialAd = new ATInterstitial(activity, posId);

                        // The listener is attached only once, when the ad object is first created;
                        // it reads the show flag and delay of the call that started each load.
                        interstitialAd.setAdListener(new ATInterstitialListener() {
                            @Override
                            public void onInterstitialAdLoaded() {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdReady");
                                Ut.vOnReady(posId);
                                if (listener != null) {
                                    // Sent even when the load was started by a show, so the
                                    // listener gets onAdReady just before the show is scheduled.
                                    listener.onAdReady();
                                }

                                if (showAfterLoad) {
                                    // Goes back through showFullVideoAd, which waits loadDelay
                                    // again. Example: a show with delay 2000 and no ready ad waits
                                    // 2000 ms, loads, then waits another 2000 ms after loading
                                    // before showing.
                                    showFullVideoAd(loadDelay);
                                }
                            }

                            @Override
                            public void onInterstitialAdLoadFail(AdError adError) {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdFailed:" + adError.toString());
                                if (listener != null) {
                                    // No retry follows a failed load; a show that started this
                                    // load ends here with onAdFailed.
                                    listener.onAdFailed(new HNAdError(adError.toString()));
                                }
                                Ut.vOnFail(posId);
                            }

                            @Override
                            public void onInterstitialAdClicked(ATAdInfo entity) {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdClick");
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                                Ut.vOnClick(posId);
                            }

                            @Override
                            public void onInterstitialAdShow(ATAdInfo entity) {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdShow");

                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                Ut.vOnShow(posId);
                            }

                            @Override
                            public void onInterstitialAdClose(ATAdInfo entity) {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdDismissed");
                                if (listener != null) {
                                    listener.onAdDismissed();
                                }
                                Ut.vOnClose(posId);
                                // After the listener hears of the dismissal, the splash controller
                                // is asked to show a splash for extSpId, which may be null.
                                SplashController.getInstance()
                                        .showSplash2(extSpId);
                            }

                            @Override
                            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                                Ut.logI(logPrefix + " InterstitialVideoAd VideoStart");

                            }

                            @Override
                            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                                Ut.logI(logPrefix + " InterstitialVideoAd VideoEnd");

                            }

                            @Override
                            public void onInterstitialAdVideoError(AdError adError) {
                                Ut.logI(logPrefix + " InterstitialVideoAd Error:" + adError.toString());
                                if (listener != null) {
                                    // A playback error is reported through onAdFailed just like a
                                    // load failure, so the listener can receive onAdFailed after
                                    // onAdShow.
                                    listener.onAdFailed(new HNAdError(adError.toString()));
                                }
                                Ut.vOnFail(posId);
                            }
                        });

                        Ut.logI(logPrefix + " InterstitialVideoAd load");
                    }
                    // Set on every load, after the ad object exists. A later call overwrites both
                    // before its own load, so the next onInterstitialAdLoaded acts on the latest
                    // call's values.
                    showAfterLoad = show;
                    loadDelay = delay;
                    interstitialAd.load();
                }

            }

            @Override
            public void onInitFail(String msg) {
                Ut.logI(logPrefix + "初始化失败:" + msg);
                if (listener != null) {
                    // An init failure ends this request; nothing is retried.
                    listener.onAdFailed(new HNAdError(msg));
                }
            }
        });
    }

    @Override
    public void show(Activity act, ViewGroup adContainer, String posId, JSONObject params, IHNAdListener listener) {
        // Params passed to show replace those from load, so the delay used below is the one sent
        // with this call.
        super.show(act, adContainer, posId, params, listener);
        applyConfig(params);
        showFullVideoAd(showAdDelayTime);
    }

    /**
     * 展示全屏视频
     */
    public void showFullVideoAd(final int delay) {
        // Runs on every show attempt, including those re-entered after a load, and always before
        // the delay starts.
        SplashController.getInstance()
                .onCreate2(activity, null);
        // Posting to the main looper runs the check and the show on the main thread whatever
        // thread called this; a delay of 0 still defers the run to a later turn of the loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked when the delay expires, not when the show was requested. If
                // the ad is not ready, a load starts with show true, and a successful load leads
                // back here.
                if (interstitialAd != null && interstitialAd.isAdReady()) {
                    Ut.vShow(activity, "toponad", "6.2.98",
                            HNAdType.FULLVIDEO.getAdType(), posId);

                    Ut.logI(logPrefix + " InterstitialVideoAd show");
                    interstitialAd.show(activity);
                } else {
                    loadFullVideo(delay, true);
                }
            }
        }, delay);
    }

    // region 生命周期

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // Each lifecycle hook lets the base class handle the event first, then forwards it to the
        // shared SplashController.
        super.onConfigurationChanged(act, newConfig);
        SplashController.getInstance()
                .onConfigurationChanged2(newConfig);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        SplashController.getInstance()
                .onDestroy2();
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        super.onNewIntent(act, intent);
        SplashController.getInstance()
                .onNewIntent2(intent);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        SplashController.getInstance()
                .onPause2();
    }

    @Override
    public void onRestart(Activity act) {
        super.onRestart(act);
        SplashController.getInstance()
                .onRestart2();
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        SplashController.getInstance()
                .onResume2();
    }

    @Override
    public void onSaveInstanceState(Activity act, Bundle outState) {
        super.onSaveInstanceState(act, outState);
        SplashController.getInstance()
                .onSaveInstanceState2(outState);
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
        SplashController.getInstance()
                .onStart2();
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        SplashController.getInstance()
                .onStop2();
    }
    // endregion
}
