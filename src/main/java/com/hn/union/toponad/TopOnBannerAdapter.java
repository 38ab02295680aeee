/*
 * Wraps an AnyThink banner for the host ad framework. load only stores the parent and refresh
 * settings and reports ready at once. show, and setVisibility(true) when no banner is loaded,
 * build a fresh ATBannerView inside one reused FrameLayout attached to the host's parent group,
 * size it by orientation and start loading. SDK callbacks update bannerLoaded and forward events
 * to the listener and Ut. A main-looper Handler, created once, reloads the banner every
 * refreshIntervalSec seconds while visible, and stops when the interval is not positive or the
 * activity is destroyed.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class TopOnBannerAdapter extends BaseAd {

    /**
     * Params for the current bannerView, rebuilt on each loadBanner from createLayoutParams and
     * then given fixed pixel width and height.
     */
    ViewGroup.LayoutParams bannerLayoutParams;

    public static final String BANNER_POS_KEY = "bannerPos"; //顶部 / 底部
    /**
     * Only this exact bannerPos value selects top placement; any other or missing value places the
     * banner at the bottom.
     */
    public static final String BANNER_POS_TOP = "banner_top";

    /**
     * Created once by ensureContainer and reused; its children are cleared before each new banner
     * view is added, so it holds one banner view at a time.
     */
    private FrameLayout bannerContainer;

    /**
     * Last value passed to setVisibility; the refresh task reads it to decide whether to reload,
     * and hidden reloads read it to set the container's visibility.
     */
    private boolean visible = false;

    /**
     * Set true by onBannerLoaded and cleared by a new load, failure, show or close;
     * setVisibility(true) reuses the container only while this is true.
     */
    private boolean bannerLoaded = false;
    public ViewGroup parentGroup;
    /**
     * Set by readRefreshConfig; zero or less disables the refresh timer.
     */
    private int refreshIntervalSec;
    private boolean refreshEnabled = true;

    private ATBannerView bannerView;

    /**
     * Created lazily by scheduleRefresh and nulled by the task when it stops; loadBanner treats
     * null as the signal to start a new schedule.
     */
    private Handler refreshHandler;
    private Runnable refreshTask;


    /**
     * 初始化banner广告
     */
    private void loadBanner(final IHNAdListener listener, boolean hideView) {

        // Destroying the old view first means only the view created below stays referenced.
        destroyBannerView();

        bannerLoaded = false;

            bannerView = new ATBannerView(activity);
            bannerView.setPlacementId(posId);
            // The callbacks capture the listener passed to this call; a later loadBanner replaces
            // the view and so the listener attached to it.
            bannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    bannerLoaded = true;
                    Ut.logI(logPrefix + "onBannerLoaded.");
                    Ut.vOnReady(posId);

                    if (listener != null) {
                        listener.onAdReady();
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    bannerLoaded=false;
                    Ut.logI(logPrefix + "onBannerFailed:" + adError.toString());
                    if (listener != null) {
                        listener.onAdFailed(new HNAdError(adError.toString()));
                    }
                    Ut.vOnFail(posId);
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    Ut.logI(logPrefix + "onBannerClicked.");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    Ut.vOnClick(posId);
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    // A banner that has been shown counts as no longer loaded, so the next
                    // setVisibility(true) requests a new one instead of reusing it.
                    bannerLoaded = false;
                    Ut.logI(logPrefix + "onBannerShow.");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    Ut.vOnShow(posId);
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    bannerLoaded = false;
                    Ut.logI(logPrefix + "onBannerClose.");
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                    Ut.vOnClose(posId);
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                    Ut.logI(logPrefix + "onBannerAutoRefreshed.");
                }

                // Auto-refresh failures are only logged; nothing reaches the listener or Ut.
                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Ut.logI("自动刷新失败。" + adError.printStackTrace());
                    Ut.logI(logPrefix + "onBannerAutoRefreshFail:" + adError.printStackTrace());
                }
            });



            // The width and height assignments below need non-null params, which
            // createLayoutParams returns only for a non-null config and a FrameLayout,
            // LinearLayout or RelativeLayout parent.
            bannerLayoutParams = createLayoutParams(parentGroup, config);

            // In landscape the banner is a fixed 320x50 dp, converted to pixels.
            if (Ut.isScreenOriatationLandscape(activity)) {
                int widthPix = Ut.dip2px(activity, 320);
                int heightPix = Ut.dip2px(activity, 50);

                bannerLayoutParams.width = widthPix;
                bannerLayoutParams.height = heightPix;
            } else {
                // In portrait the banner spans the screen width at the same 6.4:1 ratio plus one
                // pixel; a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, truncated to 168,
                // plus 1 = 169 pixels high.
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int width = dm.widthPixels;

                bannerLayoutParams.width = width;
                bannerLayoutParams.height = (int) (width / 6.4f) + 1;
            }

            ViewGroup bannerContainerView = ensureContainer();

            // setVisibility and the refresh task pass true, so a reload keeps the container hidden
            // while visible is false; show passes false and leaves the container's visibility
            // unchanged.
            if (hideView) {
                bannerContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            bannerContainerView.addView(bannerView, bannerLayoutParams);
            bannerView.loadAd();

            // The handler stays non-null while the task keeps rescheduling itself, so later
            // reloads do not start extra timers.
            if (refreshHandler == null){
                Ut.logI(logPrefix);
                scheduleRefresh();
            }

    }

    private void destroyBannerView(){
        if (bannerView != null) {
            bannerView.destroy();

            bannerView = null;
        }
    }

    /**
     * 判断广告是否加载完成了
     *
     * @return boolean
     */
    @Override
    public boolean isReady() {
        // Reports ready without checking bannerLoaded, since actual loading happens only in show
        // or setVisibility.
        return true;
    }

    @Override
    public void load(Activity activity, ViewGroup parentGroup, String posId, JSONObject config, IHNAdListener listener) {
        super.load(activity, parentGroup, posId, config, listener);

        // readRefreshConfig reads config directly, so config must be non-null here.
        readRefreshConfig(config);

        this.parentGroup = parentGroup;

        // No ad is requested here; ready is signalled immediately after the parent and refresh
        // settings are stored.
        if (listener != null) {
            listener.onAdReady();
        }

    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);

        // Stored before the container check, so the refresh task and later hidden reloads see it
        // even when no container exists yet.
        this.visible = visible;

        if (bannerContainer != null) {
            if (visible) {
                Ut.logI(logPrefix);

                Ut.vShow(activity, "toponad", "6.2.98", HNAdType.BANNER.getAdType(), this.posId);

                if (bannerLoaded) {
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    // visible is true on this branch, so the reload with hideView true shows the
                    // container.
                    loadBanner(listener, true);
                }

            } else {

                Ut.logI(logPrefix);

                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show(Activity activity, ViewGroup parentGroup, String posId, JSONObject config, IHNAdListener listener) {
        super.show(activity, parentGroup, posId, config, listener);

        readRefreshConfig(config);

        this.parentGroup = parentGroup;

        // Each show builds a new banner, replacing any existing view.
        loadBanner(listener, false);
    }

    private ViewGroup ensureContainer() {
        Ut.logD(logPrefix);

        // The first call creates the container; later calls clear the old banner view so the new
        // one becomes its only child.
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(activity);
        } else {
            bannerContainer.removeAllViews();
            Ut.logI(logPrefix);
        }

        // Reattaches when the container is detached or the host passed a different parentGroup; it
        // is removed from the old parent first because an Android view can have only one parent.
        if (bannerContainer.getParent() == null || parentGroup != bannerContainer.getParent()) {
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }

            // These params place the container in parentGroup and shadow the field that holds the
            // banner view's own params.
            ViewGroup.LayoutParams bannerLayoutParams = createLayoutParams(parentGroup, config);

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // In landscape the container is as wide as heightPixels; a 2400x1080 landscape display
            // gives a 1080-pixel container around the 320 dp banner.
            if (Ut.isScreenOriatationLandscape(activity)) {
                bannerLayoutParams.width = dm.heightPixels;
            }

            parentGroup.addView(bannerContainer, bannerLayoutParams);
        }

        return bannerContainer;
    }

    public void scheduleRefresh() {
        // With refresh switched off nothing is scheduled and refreshHandler stays null, so each
        // loadBanner call returns here again.
        if (!refreshEnabled) {
            Ut.logD(logPrefix);

            return;
        }

        Ut.logD(logPrefix + refreshIntervalSec);

        if (refreshIntervalSec > 0) {
            if (refreshHandler == null) {
                refreshHandler = new Handler(Looper.getMainLooper());

                refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        // Checked on every tick, so a later readRefreshConfig that sets the
                        // interval to zero or less stops the loop at the next tick.
                        if (refreshIntervalSec > 0 && !activity.isDestroyed()) {
                            if (visible) {
                                Ut.logD(logPrefix);

                                // A hidden banner skips the reload for this tick but the timer is
                                // still rescheduled.
                                loadBanner(listener, true);
                            } else {
                                Ut.logD(logPrefix);
                            }

                            // The interval is converted to milliseconds; the default 20 seconds
                            // gives 20000 ms.
                            refreshHandler.postDelayed(this, refreshIntervalSec * 1000);
                        } else {
                            // Stopping clears both handler and task so a later loadBanner can
                            // start a fresh schedule.
                            if (refreshHandler != null) {
                                refreshHandler.removeCallbacks(this);
                            }

                            refreshHandler = null;
                            refreshTask = null;
                        }
                    }
                };

                refreshHandler.postDelayed(refreshTask, refreshIntervalSec * 1000);
            }
        } else {
            Ut.logD(logPrefix);
        }
    }


    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parentGroup, JSONObject config) {
        // Builds params of the parent's own LayoutParams type so addView accepts them; null is
        // returned when parentGroup or config is null or the parent is another layout type.
        ViewGroup.LayoutParams layoutParams = null;

        if (parentGroup != null && config != null) {
            if (parentGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                if (BANNER_POS_TOP.equals(config.optString(BANNER_POS_KEY))) {
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }

                layoutParams = bannerParams;
            } else if (parentGroup instanceof LinearLayout) {
                LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (BANNER_POS_TOP.equals(config.optString(BANNER_POS_KEY))) {
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }

                layoutParams = bannerParams;
            } else if (parentGroup instanceof RelativeLayout) {
                // The host's container is placed too when it sits in a RelativeLayout itself;
                // otherwise these rules go on a spare params object that nothing uses.
                RelativeLayout.LayoutParams relativeLayoutParams = parentGroup.getLayoutParams() instanceof RelativeLayout.LayoutParams
                        ? (RelativeLayout.LayoutParams) parentGroup.getLayoutParams() : new RelativeLayout.LayoutParams(0, 0);
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The same top or bottom choice is added as a rule to both the host's params and
                // the banner params just below.
                int pos = BANNER_POS_TOP.equals(config.optString(BANNER_POS_KEY)) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;

                relativeLayoutParams.addRule(pos);
                bannerParams.addRule(pos);
                layoutParams = bannerParams;
            }
        }

        return layoutParams;
    }


    public void readRefreshConfig(JSONObject config) {
        // Missing keys default to refresh on and 20 seconds; both load and show call this, so the
        // latest config wins.
        refreshEnabled = config.optBoolean("bannerRefreshSw", true);
        refreshIntervalSec = config.optInt("bannerRefreshTime", 20);

    }
}
