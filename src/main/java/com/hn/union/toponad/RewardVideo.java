/*
 * Wraps an ATRewardVideoAd so the host can load and show a rewarded video through IHNAd, and
 * chains SplashController's extra splash onto it. load and show run BaseAd's field setup, then
 * applyConfig reads the show delay and extSpId and hands the config to SplashController.
 * loadRewardVideo waits for Entry.initAd, then either reuses an ad that is already ready or loads
 * the single ATRewardVideoAd, whose listener forwards events to the current listener field.
 * showRewardVideoAd plays after a delay on the main thread. If no ad is ready, it falls back to
 * loadRewardVideo with show-after-load set, so a show with nothing ready loads and then plays.
 * Activity lifecycle calls are forwarded to SplashController.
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
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class RewardVideo extends BaseAd
{
    /**
     * Created on the first successful init and kept for the object's lifetime. Until then it is
     * null, which showRewardVideoAd treats as not ready.
     */
    ATRewardVideoAd rewardVideoAd;
    /**
     * Splash id taken from the config's extSpId, null when absent; it is passed to showSplash2
     * when the video closes.
     */
    String extSpId;
    /**
     * Milliseconds from showAdDelayTime, 0 when the key is absent; postDelayed with 0 runs on the
     * next pass of the main loop.
     */
    private int showDelayTime;
    /**
     * The show flag and delay of the call that started the pending load, read by its loaded
     * callback.
     */
    private boolean showAfterLoad;
    private int loadDelay;

    @Override
    public void load(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        // super.load must run first, because it sets activity and posId, which loadRewardVideo and
        // the ATRewardVideoAd constructor read.
        super.load(activity, container, posId, config, listener);
        applyConfig(config);
        // A plain load passes false, so the loaded callback only reports onAdReady and does not
        // play the ad.
        loadRewardVideo(showDelayTime, false);
    }

    @Override
    public void show(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        super.show(activity, container, posId, config, listener);
        applyConfig(config);
        // No explicit load is needed beforehand: if no ad is ready when the delay expires,
        // showRewardVideoAd loads and then shows.
        showRewardVideoAd(showDelayTime);
    }

    private void applyConfig(JSONObject config)
    {
        showDelayTime = config.optInt("showAdDelayTime");
        extSpId = config.optString("extSpId", null);
        Ut.logD(logPrefix + "extSpId:" + extSpId);
        // SplashController is a shared singleton, so each load or show of any RewardVideo replaces
        // its count and probability settings, unless a splash is currently showing.
        SplashController.getInstance().applyConfig(config);
    }


    public void loadRewardVideo(final int showDelayTime, final boolean isShowAfterLoad)
    {
        // Everything below runs inside the init callback, after Entry.initAd reports success or
        // failure; the ad object is not touched before then.
        Entry.initAd(activity.getApplicationContext(), new Entry.InitCallback()
        {
            @Override
            public void onInitSuccess()
            {
                Ut.logI(logPrefix + "初始化成功.");

                // An ad that is already ready is not reloaded. A plain load only reports
                // onAdReady. A show-after-load call goes back to showRewardVideoAd, which waits
                // the delay again and then plays the ad.
                if (rewardVideoAd != null && rewardVideoAd.isAdReady())
                {
                    Ut.logI(logPrefix + " onAdReady.");
                    if (!isShowAfterLoad && listener != null)
                    {
                        listener.onAdReady();
                    }
                    else if (isShowAfterLoad)
                    {
                        showRewardVideoAd(showDelayTime);
                    }
                    return;
                }

                Ut.vLoad(activity,
                        "toponad",
                        "6.2.98",
                        HNAdType.FULLVIDEO.getAdType(),
                        posId);

                // The ad and its listener are created once per RewardVideo and reused by later
                // loads. The listener reads the flag and delay of the call that started each load.
                if (rewardVideoAd == null)
                {
                    // Built with the activity of the first load or show; later calls reuse this
                    // instance even when they pass a different activity.
                    rewardVideoAd = new ATRewardVideoAd(activity, posId);
                    rewardVideoAd.setAdListener(new ATRewardVideoListener()
                    {
                        @Override
                        public void onRewardedVideoAdLoaded()
                        {
                            Ut.logI(logPrefix + "RewardedVideo onAdReady");
                            Ut.vOnReady(posId);
                            // listener is read from the field at callback time, so it is whatever
                            // the most recent load or show set.
                            if (listener != null)
                            {
                                listener.onAdReady();
                            }
                            // onAdReady fires in either case; showing happens only when the
                            // call that started this load asked to show.
                            if (showAfterLoad)
                            {
                                // Uses loadDelay rather than the enclosing showDelayTime, because
                                // this listener was captured on the first load. For example, a
                                // first load with delay 0 followed by a show with 2000 plays the
                                // ad 2000 ms after it loads.
                                showRewardVideoAd(loadDelay);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdFailed(AdError errorCode)
                        {
                            Ut.logI(logPrefix + "RewardedVideo onAdFailed:" + errorCode.toString());
                            if (listener != null)
                            {
                                // A load failure reaches the listener as onAdFailed with the error
                                // text, and nothing retries.
                                listener.onAdFailed(new HNAdError(errorCode.toString()));
                            }
                            Ut.vOnFail(posId);
                        }

                        @Override
                        public void onRewardedVideoAdPlayStart(ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo onAdShow");
                            if (listener != null)
                            {
                                listener.onAdShow();
                            }
                            Ut.vOnShow(posId);
                        }

                        @Override
                        public void onRewardedVideoAdPlayEnd(ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo VideoEnd");
                        }

                        @Override
                        public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo Error:" + errorCode.toString());
                            if (listener != null)
                            {
                                // A playback failure goes through the same onAdFailed path as a
                                // load failure.
                                listener.onAdFailed(new HNAdError(errorCode.toString()));
                            }
                            Ut.vOnFail(posId);
                        }

                        @Override
                        public void onRewardedVideoAdClosed(ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo onAdDismissed");
                            if (listener != null)
                            {
                                listener.onAdDismissed();
                            }
                            Ut.vOnClose(posId);

                            // After the video closes, SplashController may show an extra splash
                            // for extSpId, subject to its count and probability checks.
                            SplashController.getInstance().showSplash2(extSpId);
                        }

                        @Override
                        public void onReward(ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo onReward");
                            if (listener != null)
                            {
                                listener.onAdReward();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdPlayClicked(ATAdInfo entity)
                        {
                            Ut.logI(logPrefix + "RewardedVideo onAdClick");
                            if (listener != null)
                            {
                                listener.onAdClick();
                            }
                            Ut.vOnClick(posId);
                        }
                    });
                    Ut.logI(logPrefix + "RewardedVideo load");
                }
                // Set on every load, after the one-time setup, so the shared listener sees this
                // call's flag and delay; a newer load before the callback overwrites them.
                showAfterLoad = isShowAfterLoad;
                loadDelay = showDelayTime;
                rewardVideoAd.load();
            }

            @Override
            public void onInitFail(String msg)
            {
                // On init failure the listener gets onAdFailed with the message.
                Ut.logI(logPrefix + "初始化失败:" + msg);
                if (listener != null)
                {
                    listener.onAdFailed(new HNAdError(msg));
                }
            }
        });
    }


    public void showRewardVideoAd(final int showDelayTime)
    {
        // Registers the splash manager with the current activity before the video plays;
        // SplashController skips this while a splash is on screen.
        SplashController.getInstance().onCreate2(activity, null);

        // Posted to the main looper, so the show runs on the UI thread after showDelayTime ms,
        // whichever thread called show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (rewardVideoAd != null && rewardVideoAd.isAdReady())
                {
                    Ut.vShow(activity,
                            "toponad",
                            "6.2.98",
                            HNAdType.FULLVIDEO.getAdType(),
                            posId);
                    Ut.logI(logPrefix + "RewardedVideo show");
                    rewardVideoAd.show(activity);
                }
                else
                {
                    // The ad is not ready or not yet created, so this loads with show-after-load
                    // set, and the loaded callback comes back here to play. If that load fails,
                    // the chain ends at onAdFailed.
                    loadRewardVideo(showDelayTime, true);
                }
            }
        }, showDelayTime);
    }


    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);
        // Each lifecycle override calls the empty BaseAd hook, then forwards to the
        // SplashController singleton, which passes the call on to HNSplashMgr.
        SplashController.getInstance().onResume2();
    }

    @Override
    public void onPause(Activity activity)
    {
        super.onPause(activity);
        SplashController.getInstance().onPause2();
    }

    @Override
    public void onStart(Activity activity)
    {
        super.onStart(activity);
        SplashController.getInstance().onStart2();
    }

    @Override
    public void onStop(Activity activity)
    {
        super.onStop(activity);
        SplashController.getInstance().onStop2();
    }

    @Override
    public void onRestart(Activity activity)
    {
        super.onRestart(activity);
        SplashController.getInstance().onRestart2();
    }

    @Override
    public void onDestroy(Activity activity)
    {
        super.onDestroy(activity);
        SplashController.getInstance().onDestroy2();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {
        super.onNewIntent(activity, intent);
        SplashController.getInstance().onNewIntent2(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
        super.onConfigurationChanged(activity, newConfig);
        SplashController.getInstance().onConfigurationChanged2(newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState)
    {
        super.onSaveInstanceState(activity, outState);
        SplashController.getInstance().onSaveInstanceState2(outState);
    }
}
