/*
 * Loads and shows an interstitial ad through the SDK's ATInterstitial and reports it with the
 * INTERSTITIAL ad type. Each of its events goes to the IHNAdListener held by BaseAd and to
 * reporting calls on Ut. Both load and show first take their params through applyConfig, and every
 * load waits for Entry.initAd to finish. A show waits the configured delay on the main thread,
 * then shows a ready ad or loads one and shows it from the loaded callback. A single lazily
 * created ATInterstitial is reused, and every lifecycle event is forwarded to the SplashController
 * singleton.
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

public class Interstitial extends BaseAd {

    /**
     * Stays null until a load finds no ready ad. After that the same object serves every later
     * load and show, and each ready check guards against null first.
     */
    ATInterstitial interstitialAd;

    /**
     * Wait in milliseconds before a show attempt, from showAdDelayTime; optInt returns 0 for a
     * missing key, which posts the show with no wait.
     */
    private int showAdDelayTime;
    /**
     * The extSpId value, or null when absent, passed to the splash controller after the ad is
     * closed.
     */
    String extSpId;
    // The show flag and delay of the call that started the pending load, read by its loaded
    // callback.
    private boolean showAfterLoad;
    private int loadDelay;


    public Interstitial() {
    }

    /**
     * Called first by both load and show, so the stored delay and extSpId always come from the
     * latest call's params, which SplashController also receives.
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
        // Starts a load without showing; show false means success only produces onAdReady, and the
        // delay has no effect on this path.
        loadInterstitialAd(showAdDelayTime, false);

    }

    /***
     * 先 load了再show
     */
    public void loadInterstitialAd(final int delay, final boolean show) {
        // Loading only proceeds after initialization. On init failure the message is logged and
        // reaches the listener as onAdFailed.
        Entry.initAd(activity.getApplicationContext(), new Entry.InitCallback() {
            @Override
            public void onInitSuccess() {
                Ut.logI(logPrefix + "初始化成功.");

                // An ad that is already loaded is reused rather than reloaded. Only a load-only
                // call reports onAdReady here. A show request instead re-enters
                // showInterstitialAd, which waits the full delay again.
                if (interstitialAd != null && interstitialAd.isAdReady()) {
                    Ut.logI(logPrefix + " onAdReady.");
                    if (listener != null && !show) {
                        listener.onAdReady();
                    }
                    if (show) {
                        showInterstitialAd(delay);
                    }
                } else {
                    // Each attempt that finds no ready ad reports a load, before the ad object is
                    // created or reused.
                    Ut.vLoad(activity, "toponad", "6.2.98",
                            HNAdType.INTERSTITIAL.getAdType(), posId);

                    if (interstitialAd == null) {
                        interstitialAd = new ATInterstitial(activity, posId);

                        // The listener is set only when the ad object is first created; it reads
                        // the show flag and delay of the call that started each load.
                        interstitialAd.setAdListener(new ATInterstitialListener() {
                            @Override
                            public void onInterstitialAdLoaded() {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdReady");
                                Ut.vOnReady(posId);
                                if (listener != null) {
                                    // Reported even for loads started by a show, so the listener
                                    // gets onAdReady right before the show is scheduled.
                                    listener.onAdReady();
                                }

                                if (showAfterLoad) {
                                    // Re-enters showInterstitialAd, which waits loadDelay once
                                    // more. Example: a show with delay 1500 and no ready ad waits
                                    // 1500 ms, loads, and waits another 1500 ms after loading
                                    // before showing.
                                    showInterstitialAd(loadDelay);
                                }
                            }

                            @Override
                            public void onInterstitialAdLoadFail(AdError adError) {
                                Ut.logI(logPrefix + " InterstitialVideoAd onAdFailed:" + adError.toString());
                                if (listener != null) {
                                    // A failed load is not retried; if a show started it, the show
                                    // ends with this onAdFailed.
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
                                // Once the listener knows of the dismissal, the splash controller
                                // is asked to show a splash for extSpId, possibly null.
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
                                    // Playback errors use the same onAdFailed path as load
                                    // failures, so onAdFailed can arrive after onAdShow.
                                    listener.onAdFailed(new HNAdError(adError.toString()));
                                }
                                Ut.vOnFail(posId);
                            }
                        });

                        Ut.logI(logPrefix + " InterstitialVideoAd load");
                    }
                    // Written on every load once the ad object exists. Any later call overwrites
                    // both before loading, so the next loaded callback uses the latest call's show
                    // flag and delay.
                    showAfterLoad = show;
                    loadDelay = delay;
                    interstitialAd.load();
                }

            }

            @Override
            public void onInitFail(String msg) {
                Ut.logI(logPrefix + "初始化失败:" + msg);
                if (listener != null) {
                    // Init failure stops the request here with no retry.
                    listener.onAdFailed(new HNAdError(msg));
                }
            }
        });
    }

    @Override
    public void show(Activity act, ViewGroup adContainer, String posId, JSONObject params, IHNAdListener listener) {
        // Params given to show override those stored by load, so this call's showAdDelayTime sets
        // the wait.
        super.show(act, adContainer, posId, params, listener);
        applyConfig(params);
        showInterstitialAd(showAdDelayTime);
    }

    /**
     * 展示插屏
     */
    public void showInterstitialAd(final int delay) {
        // Runs on every show attempt, including re-entries after a load, before the delay begins.
        SplashController.getInstance()
                .onCreate2(activity, null);
        // The main looper ensures the readiness check and the show run on the main thread; even a
        // 0 delay defers the run to a later turn of the loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Readiness is tested when the delay ends. If the ad is not ready, a load starts
                // with show true, and a successful load brings control back here.
                if (interstitialAd != null && interstitialAd.isAdReady()) {

                    Ut.vShow(activity, "toponad", "6.2.98", HNAdType.INTERSTITIAL.getAdType(),
                            posId);

                    Ut.logI(logPrefix + " InterstitialVideoAd show");
                    interstitialAd.show(activity);
                } else {
                    loadInterstitialAd(delay, true);
                }
            }
        }, delay);
    }

    // region 生命周期

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // Each lifecycle hook calls the base class first, then passes the same event to the shared
        // SplashController.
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
