/*
 * Routes a banner request to either a native-style banner or a regular TopOn banner adapter,
 * chosen on each call from the JSON params, and can also drive a feed ad instead of the banner or
 * next to it. Both load and show first run applyConfig, which picks currentAd, reads the feed
 * switches and feed slot id, and publishes that id on Entry.bannerSlotId; then they delegate to
 * currentAd. The feed HNAd is created lazily by show. The lifecycle overrides forward only to that
 * feed ad, never to currentAd, while setVisibility goes to the feed, the banner or both depending
 * on feedEnabled and sharedBanner.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.xld.sdf.oss.adapter.NativeBanner;

import org.json.JSONObject;

public class Banner extends BaseAd {
    private TopOnBannerAdapter normalBanner;
    private NativeBanner nativeBanner;
    private HNAd feedAd;
    private BaseAd currentAd;
    private String feedSlotId;
    private boolean nativeBannerEnabled;
    private boolean feedEnabled = false;
    private boolean sharedBanner = false;

    /**
     * Both banner implementations are built up front; applyConfig only chooses between them, so
     * currentAd never points at an unconstructed adapter.
     */
    public Banner() {
        normalBanner = new TopOnBannerAdapter();
        nativeBanner = new NativeBanner();
    }

    /**
     * Creates the feed HNAd at most once; slotId is only checked and logged here, and the id
     * reaches the ad later through showFeedAd. An empty slot or null activity leaves feedAd null,
     * which turns every later feed call into a no-op.
     */
    private void loadFeedAd(Activity activity, String slotId) {
        Ut.logD(logPrefix + slotId);
        if (TextUtils.isEmpty(slotId)) {
            Ut.logD(logPrefix);
            return;
        }
        if (activity == null) {
            Ut.logD(logPrefix);
            return;
        }
        if (feedAd == null) {
            // The listener only logs, so feed events are never reported to the banner's own
            // IHNAdListener.
            feedAd = new HNAd(activity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Ut.logD(logPrefix + "转换Feed - onAdReady");
                }

                @Override
                public void onAdShow() {
                    Ut.logD(logPrefix + "转换Feed - onAdShow");
                }

                @Override
                public void onAdClick() {
                    Ut.logD(logPrefix + "转换Feed - onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Ut.logD(logPrefix + "转换Feed - onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Ut.logD(logPrefix + "转换Feed - onAdReward");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Ut.logD(logPrefix + "转换Feed - onAdFailed:" + hnAdError);
                }
            }, HNAdType.FEED);
        }
    }

    /**
     * Runs on every load and show, so a later params object fully replaces the earlier choice.
     * Missing booleans read as false; for example {"isOpenBannerNative":true,"feedSw":true}
     * selects nativeBanner, turns the feed on with sharedBanner false (feed only), and sets
     * feedSlotId and Entry.bannerSlotId to null because no feedSlotId key is present. params must
     * be non-null.
     */
    private void applyConfig(JSONObject jsonObject) {
        nativeBannerEnabled = jsonObject.optBoolean("isOpenBannerNative");
        if (nativeBannerEnabled) {
            currentAd = nativeBanner;
            nativeBanner.readConfig(jsonObject);
        } else {
            currentAd = normalBanner;
            normalBanner.readRefreshConfig(jsonObject);
        }
        feedEnabled = jsonObject.optBoolean("feedSw", false);
        sharedBanner = jsonObject.optBoolean("togetherBanner", false);
        feedSlotId = jsonObject.optString("feedSlotId", null);
        Entry.bannerSlotId = feedSlotId;
    }

    @Override
    public boolean isReady() {
        // Stays false until load or show has run applyConfig and chosen an adapter.
        return currentAd == null ? false : currentAd.isReady();
    }

    @Override
    public void load(Activity activity, ViewGroup rootView, String posId, JSONObject params, IHNAdListener listener) {
        // The base class records the call before the config is applied; load never creates or
        // touches the feed ad.
        super.load(activity, rootView, posId, params, listener);
        applyConfig(params);

        if (currentAd != null) {
            currentAd.load(activity, rootView, posId, params, listener);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (feedAd != null) {
            feedAd.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (feedAd != null) {
            feedAd.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (feedAd != null) {
            feedAd.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (feedAd != null) {
            feedAd.onPause();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (feedAd != null) {
            feedAd.onRestart();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (feedAd != null) {
            feedAd.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (feedAd != null) {
            feedAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (feedAd != null) {
            feedAd.onStart();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (feedAd != null) {
            feedAd.onStop();
        }
    }

    public void setFeedShow(boolean show) {
        if (feedAd != null) {
            feedAd.setVisibility(show);
        }
    }

    /**
     * Three outcomes: feed off shows or hides only the banner; feed on without sharedBanner
     * affects only the feed; feed on with sharedBanner affects both. super.setVisibility runs in
     * every case.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (feedEnabled) {
            Ut.logD(logPrefix + visible);
            setFeedShow(visible);
            if (!sharedBanner) {
                Ut.logD(logPrefix + "不共存，不展示Banner.");
                return;
            }
        }

        if (currentAd != null) {
            currentAd.setVisibility(visible);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup rootView, String posId, JSONObject params, IHNAdListener listener) {
        super.show(activity, rootView, posId, params, listener);
        applyConfig(params);
        // The feed ad is created only here, so setFeedShow and the lifecycle forwards do nothing
        // until show has run with feedSw on and a non-empty feedSlotId.
        if (feedEnabled && feedAd == null) {
            loadFeedAd(activity, feedSlotId);
        }
        if (feedEnabled) {
            Ut.logD(logPrefix + "Banner传导Feed show.");
            showFeedAd(feedSlotId);
            // With the feed on and sharedBanner false, the banner adapter's show is skipped
            // entirely and only the feed is displayed.
            if (!sharedBanner) {
                Ut.logD(logPrefix + "不加载Banner，直接Feed展示.");
                return;
            }
        }

        if (currentAd != null) {
            currentAd.show(activity, rootView, posId, params, listener);
        }
    }

    /**
     * Silently does nothing if loadFeedAd returned early and left feedAd null.
     */
    public void showFeedAd(String slotId) {
        if (feedAd != null) {
            feedAd.showAd(slotId);
        }
    }
}
