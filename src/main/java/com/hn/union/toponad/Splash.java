/*
 * Shows a splash ad through ATSplashAd inside a container supplied by the caller. load fetches
 * nothing and reports onAdReady at once; the actual load happens in show, which builds a new
 * ATSplashAd each time and displays it from its onAdLoaded callback. Events go to the
 * IHNAdListener passed to show, and the container is cleared when the splash is dismissed, times
 * out or has no fill.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class Splash extends BaseAd
{
    private ATSplashAd splashAd;

    @Override
    public void load(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        super.load(activity, container, posId, config, listener);
        // Ready is reported without loading anything, so callers can show straight away; a failed
        // fetch only surfaces later, from show.
        if (listener != null)
        {
            listener.onAdReady();
        }
    }

    @Override
    public void show(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        super.show(activity, container, posId, config, listener);
        Ut.vShow(activity,
                "toponad",
                "6.2.98",
                HNAdType.SPLASH.getAdType(),
                posId);
        // The callbacks capture the listener and container passed to this call, not the fields.
        showSplashAd(activity, container, listener);

    }

    public void showSplashAd(final Activity activity, final ViewGroup parent, final IHNAdListener listener)
    {
        try
        {
            Ut.vLoad(activity,
                    "toponad",
                    "6.2.98",
                    HNAdType.SPLASH.getAdType(),
                    posId);

            // A new ad object and a new listener are created on every call, replacing the ad held
            // in the field.
            splashAd = new ATSplashAd(activity, posId, new ATSplashAdListener()
            {
                @Override
                public void onAdLoaded(boolean b)
                {
                    Ut.logI(logPrefix + "加载成功.");
                    if (splashAd != null)
                    {
                        // The ad is shown as soon as it loads, with no delay; the boolean argument
                        // is not read.
                        splashAd.show(activity, parent);
                    }
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo)
                {
                    Ut.logI(logPrefix + "点击.");
                    if (listener != null)
                    {
                        listener.onAdClick();
                    }
                    Ut.vOnClick(posId);
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo)
                {
                    Ut.logI(logPrefix + "关闭.");
                    if (listener != null)
                    {
                        listener.onAdDismissed();
                    }
                    if (parent != null)
                    {
                        parent.removeAllViews();
                    }
                    Ut.vOnClose(posId);
                }

                @Override
                public void onAdLoadTimeout()
                {
                    Ut.logI(logPrefix + "加载超时.");
                    // A timeout reaches the listener as onAdDismissed, not onAdFailed, so the host
                    // carries on as if the splash had closed.
                    if (listener != null)
                    {
                        listener.onAdDismissed();
                    }
                    if (parent != null)
                    {
                        parent.removeAllViews();
                    }
                    Ut.vOnClose(posId);
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo)
                {
                    Ut.logI(logPrefix + "展示.");
                    if (listener != null)
                    {
                        listener.onAdShow();
                    }
                    Ut.vOnShow(posId);
                }


                @Override
                public void onNoAdError(AdError adError)
                {
                    Ut.logI(logPrefix + "无填充.");
                    if (listener != null)
                    {
                        // The string returned by adError.printStackTrace() becomes the HNAdError
                        // message.
                        listener.onAdFailed(new HNAdError(adError.printStackTrace()));
                    }
                    if (parent != null)
                    {
                        // The container is cleared on dismiss, timeout and no fill alike, so the
                        // host's container is empty whenever the splash ends.
                        parent.removeAllViews();
                    }
                    Ut.vOnFail(posId);
                }
            });
            splashAd.loadAd();
        }
        catch (Exception e)
        {
            // Any exception while building the ad or starting its load becomes onAdFailed with the
            // exception's message, which may be null.
            e.printStackTrace();
            if (listener != null)
            {
                listener.onAdFailed(new HNAdError(e.getMessage()));
            }
        }
    }
}
