/*
 * Displays a native feed ad from the AnyThink SDK inside a host ViewGroup, with size, offset and
 * layout style read from JSON config. load and show both parse the config, remember the host
 * container and call loadAd, which creates an ATNative request; show additionally asks for the
 * first loaded ad to be displayed. showAd takes the cached NativeAd, immediately requests the next
 * one, and either binds a self-rendered layout or lets a template render into a shared
 * ATNativeAdView inside a reusable LinearLayout. The loaded and visible flags link setVisibility,
 * the SDK callbacks and an optional main-thread refresh timer that calls showAd again at a fixed
 * interval.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Feed extends BaseAd {
    /**
     * When true, the container gets a translucent background so its computed bounds can be seen on
     * screen.
     */
    private static boolean debugMode = false;
    ATNativeAdView nativeAdView;
    ATNative atNative;
    private LinearLayout adContainer; //广告展示容器

    /**
     * parseConfig and bindSelfRenderView both reset values outside 0..5 to 0, and the value picks
     * the layout resource named "ec_feed_style_" plus this number.
     */
    private int feedStyleType; // 信息流广告布局样式 0普通 1 Banner 2 ICON 3-5 插屏
    /**
     * Seconds between refreshes; zero or negative disables the refresh timer. Read from
     * "autoIconRefreshInterval".
     */
    private int autoRefreshInterval;
    /**
     * Percent of screen width used as the container width; the height is then width divided by
     * aspectRatio.
     */
    private float widthSizePercent = 100.0f;
    private float aspectRatio = 1.78f;
    /**
     * Fraction of the leftover vertical space, that is screen height minus ad height, applied as
     * the bottom margin.
     */
    private float yOffsetPercent = 0.0f;
    private float xOffsetPercent = 0.0f;
    private int adPosition; //1 左 2 右 3 上 其它 底

    NativeAd nativeAd;
    /**
     * True from onNativeAdLoaded until an impression or a load failure; setVisibility uses it to
     * decide whether a fresh request is needed.
     */
    private boolean loaded = false;
    /**
     * Last value passed to setVisibility, applied to the container on every showAd and checked by
     * the refresh runnable before it re-shows.
     */
    private boolean visible = false;

    /**
     * Parent supplied by load or show; buildAdView moves the container here if it sits anywhere
     * else.
     */
    public ViewGroup hostGroup;
    private Handler refreshHandler;
    private Runnable refreshRunnable;

    /**
     * Built once, together with the container, and reused each time the container is reattached.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * The first call creates the container and computes its size and margins; later calls only
     * empty it, so config changes after the first display do not resize it. Either way the
     * container ends up attached to hostGroup.
     */
    private ViewGroup buildAdView() {
        if (adContainer == null) {
            adContainer = new LinearLayout(activity);
            float fWidth = widthSizePercent / 100f;
            float yPer = yOffsetPercent / 100f;
            float xPer = xOffsetPercent / 100;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Ut.logI(logPrefix + "view widthPixels:" + dm.widthPixels + "mWidthSizePercent:" + widthSizePercent);
            Ut.logI(logPrefix + "view mYOffsetPercent:" + yOffsetPercent + " xOffsetPercent:" + xOffsetPercent);
            // Example: widthPixels 1080 and widthSizePercent 50 give w = 540, then h = (int)(540 /
            // 1.78) = 303.
            int w = (int) (dm.widthPixels * fWidth);
            int h = (int) (w / aspectRatio);
            if (debugMode)
                adContainer.setBackgroundColor(Color.parseColor("#50523652"));

            Ut.logD(logPrefix + "ad0 w:" + w + " h:" + h);

            layoutParams = new RelativeLayout.LayoutParams(w, h);
            // Bottom alignment and horizontal centring are the defaults; positions 1 and 2 keep
            // the bottom rule and add a side alignment.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (1 == adPosition) {//左
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (2 == adPosition) {//右
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else if (3 == adPosition) {//上
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // The bottom rule from above must be dropped, or the view would be pinned to both
                // the top and bottom edges.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {//底
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            Ut.logI(logPrefix + "position = " + adPosition);
            // Example: heightPixels 1920, h 303, yOffsetPercent 10 give (1920 - 303) * 0.1 =
            // 161.7, truncated to 161.
            int bottomMargin = (int) ((dm.heightPixels - h) * yPer);
            Ut.logI(logPrefix + "bottomMargin:" + bottomMargin);
            // Example: widthPixels 1080, w 540, xOffsetPercent 20 give a left margin of (1080 -
            // 540) * 0.2 = 108.
            int startMargin = (int) ((dm.widthPixels - w) * xPer);
            Ut.logI(logPrefix + "startMargin:" + startMargin);
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.leftMargin = startMargin;
        } else {
            // Removes the previous ad's views so a refresh does not stack a new ad on top of the
            // old one.
            adContainer.removeAllViews();
            Ut.logI(logPrefix + "清空容器.");
        }
        // Reattaches the container when it has no parent or when a later load or show supplied a
        // different host.
        if (adContainer.getParent() == null || hostGroup != adContainer.getParent()) {
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            attachViewWithParams(hostGroup, adContainer, layoutParams);
            Ut.logD(logPrefix + "ad1 w:" + adContainer.getWidth() + " h:" + adContainer.getHeight());
        } else {
            Ut.logD(logPrefix + "ad2 w:" + adContainer.getWidth() + " h:" + adContainer.getHeight());
        }

        return adContainer;
    }

    /**
     * If nothing is cached, only the follow-up request is made and nothing is displayed. The
     * shared ATNativeAdView is created once and moved between parents by attachViewWithParams.
     */
    private void showAd(final Activity activity, final IHNAdListener listener) {
        Ut.logI(logPrefix + "调用showFeed." + atNative + " -- " + loaded);
        if (nativeAdView == null) {
            nativeAdView = new ATNativeAdView(this.activity);
        }
        // The cached ad is taken first, and a new request is started at once so the next refresh
        // has an ad ready. That request reaches onNativeAdLoaded again, but by then the auto-show
        // flag is cleared, so it only sets loaded and calls onAdReady.
        NativeAd thisAd = atNative.getNativeAd();
        atNative.makeAdRequest();

        if (thisAd != null) {
            // The previously displayed ad is destroyed before it is replaced.
            if (nativeAd != null)
                nativeAd.destory();

            nativeAd = thisAd;

            View nativeExpressView;
            ATNativePrepareInfo atNativePrepareInfo = null;
            if (!thisAd.isNativeExpress()) {//自渲染广告
                Ut.logI(logPrefix + "自渲染.");

                atNativePrepareInfo = new ATNativePrepareInfo();
                ViewGroup adView = buildAdView();
                // The current visible flag is applied before the content is bound, so an ad shown
                // while hidden stays GONE until setVisibility(true).
                adView.setVisibility(visible ? View.VISIBLE : View.GONE);
                // bindSelfRenderView adds the inflated layout to the container and fills
                // atNativePrepareInfo with the views that prepare registers below; it returns null
                // if the layout resource is missing.
                nativeExpressView = bindSelfRenderView(this.activity, nativeAd.getAdMaterial(), adView, atNativePrepareInfo);
                attachViewWithParams(adContainer, nativeAdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                thisAd.renderAdContainer(nativeAdView, nativeExpressView);
            } else {//模板广告
                Ut.logI(logPrefix + "模板渲染.");
                ViewGroup adView = buildAdView();
                adView.setVisibility(visible ? View.VISIBLE : View.GONE);
                attachView(adView, nativeAdView);
                thisAd.renderAdContainer(nativeAdView, null);
            }

            // Starts the refresh timer on the first display only; the method returns early while a
            // handler already exists.
            refreshIconTemplateAd();

            // Template ads pass a null prepare info because no individual views were bound.
            thisAd.prepare(nativeAdView, atNativePrepareInfo);

            thisAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Ut.logI(logPrefix + "native ad onAdImpressed:\n" + atAdInfo.toString());
                    // Clearing the flag after an impression means the next setVisibility(true)
                    // triggers a new load instead of only unhiding the old ad.
                    loaded = false;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Ut.logI(logPrefix + "native ad onAdClicked:\n" + atAdInfo.toString());
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    Ut.logI(logPrefix + "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    Ut.logI(logPrefix + "native ad onAdVideoEnd");
                    if (listener != null) {
                        // The end of video playback is reported to the listener as a dismissal.
                        listener.onAdDismissed();
                    }
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    Ut.logI(logPrefix + "native ad onAdVideoProgress:" + progress);
                }

            });
        } else {
            Ut.logI(logPrefix + "信息流资源为空.");
        }
    }

    /**
     * Each call replaces atNative with a new instance, so the earlier instance's listener is no
     * longer the one used by later showAd calls.
     */
    private void loadAd(final Activity activity, final IHNAdListener listener, boolean autoShow) {
        Ut.logI(logPrefix + "调用loadFeed.");
        loaded = false;
        // 加载完成后是否自动展示(只展示一次)
        final boolean[] show = {autoShow};

        atNative = new ATNative(activity, posId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                loaded = true;
                Ut.logI(logPrefix + "onNativeAdLoaded.");
                if (listener != null) {
                    listener.onAdReady();
                }
                if (show[0]) {
                    showAd(activity, listener);
                    show[0] = false;
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // A failure leaves the current view in place and only reports the error text to
                // the listener.
                loaded = false;
                Ut.logI(logPrefix + "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                if (listener != null) {
                    listener.onAdFailed(new HNAdError(adError.getFullErrorInfo()));
                }
            }
        });
        atNative.makeAdRequest();
    }

    private void attachView(ViewGroup parent, View child) {
        attachViewWithParams(parent, child, null);
    }

    /**
     * Does nothing if either view is null. The child is removed from its current parent first,
     * because addView throws when the child already has one; any remaining exception is printed
     * and swallowed.
     */
    private void attachViewWithParams(ViewGroup parent, View child, ViewGroup.LayoutParams layoutParams) {
        if (parent != null && child != null) {
            try {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                if (layoutParams == null) {
                    parent.addView(child);
                } else {
                    parent.addView(child, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * feedStyleType is read from the inherited config object rather than from the json argument.
     * Every other value is read as a string, and a missing, empty or unparsable string leaves the
     * previous value, for example "x_offset_percent":"12.5" sets 12.5 while "abc" keeps the
     * default 0.
     */
    private void parseConfig(JSONObject json) {
        feedStyleType = config.optInt("feedStyleType", 0);
        if (feedStyleType < 0 || feedStyleType > 5)
            feedStyleType = 0;

        Ut.logD(logPrefix + "信息流样式:" + feedStyleType);

        String xOffsetPercentStr = json.optString("x_offset_percent");
        if (!Ut.isStringEmpty(xOffsetPercentStr)) {
            try {
                xOffsetPercent = Float.parseFloat(xOffsetPercentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String yOffsetPercentStr = json.optString("y_offset_percent");
        if (!Ut.isStringEmpty(yOffsetPercentStr)) {
            try {
                yOffsetPercent = Float.parseFloat(yOffsetPercentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String widthSizePercentStr = json.optString("width_size_percent");
        if (!Ut.isStringEmpty(widthSizePercentStr)) {
            try {
                widthSizePercent = Float.parseFloat(widthSizePercentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String aspectRatioStr = json.optString("aspect_ratio");
        if (!Ut.isStringEmpty(aspectRatioStr)) {
            try {
                aspectRatio = Float.parseFloat(aspectRatioStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String posStr = json.optString("adPosition");
        if (!Ut.isStringEmpty(posStr)) {
            try {
                adPosition = Integer.parseInt(posStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // optInt returns 0 when the key is absent, which turns refresh off.
        autoRefreshInterval = json.optInt("autoIconRefreshInterval", 0);
    }

    /**
     * Inflates the style layout, fills every view it finds from the ad material, and registers
     * each found view on info and in the click list. Returns the inflated layout, or null when the
     * layout is missing, the container is null or any step throws.
     */
    public ViewGroup bindSelfRenderView(Context context, ATNativeMaterial material, ViewGroup container, ATNativePrepareInfo info) {
        try {
            Ut.logI(logPrefix + "构建自渲染.");
            if (feedStyleType < 0 || feedStyleType > 5) {
                Ut.logI(logPrefix + "样式重置:" + feedStyleType);
                feedStyleType = 0;
            }
            switch (feedStyleType) {
                case 0:
                    Ut.logD(logPrefix + "普通信息流样式开始构建");
                    break;
                case 1:
                    Ut.logD(logPrefix + "Banner信息流样式开始构建");
                    break;
                case 2:
                    Ut.logD(logPrefix + "ICON信息流样式开始构建");
                    break;
                case 3:
                case 4:
                case 5:
                    Ut.logD(logPrefix + "插屏信息流样式开始构建");
                    break;
            }
            // Resources are looked up by name at runtime, so each style needs a layout named
            // "ec_feed_style_0" through "ec_feed_style_5"; a missing one yields an id of 0 or
            // less.
            int layout_id = Ut.getLayoutId(activity, "ec_feed_style_" + feedStyleType);

            if (layout_id <= 0) {
                Ut.logD(logPrefix + "构建样式异常");
                return null;
            }
            RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(layout_id, null);

            if (container == null) {
                Ut.logD(logPrefix + "container异常");
                return null;
            }

            List<View> clickViews = new ArrayList<>();
            String title = material.getTitle();
            Ut.logD(logPrefix + "title:" + title);
            String desc = material.getDescriptionText();
            Ut.logD(logPrefix + "desc:" + desc);
            String iconUrl = material.getIconImageUrl();
            Ut.logD(logPrefix + "iconUrl:" + iconUrl);
            String btnText = material.getCallToActionText();
            Ut.logD(logPrefix + "btnText:" + btnText);
            String imageUrl = material.getMainImageUrl();
            Ut.logD(logPrefix + "imageUrl:" + imageUrl);

            final ImageView mainImageView = adLayout.findViewById(Ut.getId(activity, "ec_image"));
            final ImageView iconView = adLayout.findViewById(Ut.getId(activity, "ec_icon"));
            TextView titleView = adLayout.findViewById(Ut.getId(activity, "ec_title"));
            TextView descView = adLayout.findViewById(Ut.getId(activity, "ec_desc"));
            TextView btnView = adLayout.findViewById(Ut.getId(activity, "ec_action_btn"));
            TextView closeBtnView = adLayout.findViewById(Ut.getId(activity, "ec_close_btn"));

            // Closing reports a dismissal, notifies Ut.vOnClose and empties the container, which
            // itself stays attached so a later showAd can refill it.
            if (closeBtnView != null) {
                closeBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAdDismissed();
                        Ut.vOnClose(posId);
                        if (adContainer != null)
                            adContainer.removeAllViews();
                    }
                });
            }

            if (mainImageView != null) {
                // Images load asynchronously through Universal Image Loader, and the bitmap is set
                // only in the completion callback, so the view may be blank when prepare runs.
                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mainImageView.setImageBitmap(loadedImage);
                    }
                });

                info.setMainImageView(mainImageView);

                clickViews.add(mainImageView);
            }

            // A network-supplied icon view is registered first; if the layout also has an icon
            // view, the second setIconView call replaces it, while both remain in the click list.
            View adIconView = material.getAdIconView();
            if (adIconView != null) {
                info.setIconView(adIconView);
                clickViews.add(adIconView);
            }
            if (iconView != null) {
                ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        iconView.setImageBitmap(loadedImage);
                    }
                });

                info.setIconView(iconView);
                clickViews.add(iconView);
            }

            if (titleView != null) {
                titleView.setText(title);
                info.setTitleView(titleView);
                clickViews.add(titleView);
            }
            if (descView != null) {
                descView.setText(desc);
                info.setDescView(descView);
                clickViews.add(descView);
            }
            if (btnView != null) {
                btnView.setText(btnText);
                info.setCtaView(btnView);
                clickViews.add(btnView);
            }
            info.setClickViewList(clickViews);
            // With the extended prepare info, the call-to-action view is also registered as the
            // creative click view.
            if (info instanceof ATNativePrepareExInfo) {
                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(btnView);

                ATNativePrepareExInfo nativePrepareExInfo = (ATNativePrepareExInfo) info;
                nativePrepareExInfo.setCreativeClickViewList(creativeViewList);
            }

            Ut.logD(logPrefix + "容器添加." + adLayout);
            Ut.logD(logPrefix + "adLayout w:" + adLayout.getWidth() + " h:" + adLayout.getHeight());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The layout is added to the adContainer field, not the container parameter; in showAd
            // these are the same object returned by buildAdView.
            attachViewWithParams(adContainer, adLayout, layoutParams);
            return adLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void load(Activity activity, ViewGroup container, String posId, JSONObject json, IHNAdListener listener) {
        super.load(activity, container, posId, json, listener);
        Ut.logD(logPrefix + "call load.");
        parseConfig(json);
        hostGroup = container;
        loadAd(activity, listener, false);
    }

    /**
     * At most one timer chain runs at a time. Example: an interval of 30 posts the runnable every
     * 30000 ms on the main thread.
     */
    public void refreshIconTemplateAd() {
        Ut.logD(logPrefix + autoRefreshInterval + "秒刷新开始.");
        if (autoRefreshInterval > 0) {
            if (refreshHandler != null) return;

            refreshHandler = new Handler(Looper.getMainLooper());
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick re-shows only while visible, but keeps rescheduling while hidden.
                    // When the interval is no longer positive or the activity is destroyed, the
                    // chain stops and both fields are cleared so a later showAd can start it
                    // again.
                    if (autoRefreshInterval > 0 && !activity.isDestroyed()) {
                        if (visible) {
                            Ut.logD(logPrefix + "开始刷新.");
                            showAd(activity, listener);
                        } else {
                            Ut.logD(logPrefix + "隐藏不刷新.");
                        }
                        refreshHandler.postDelayed(this, autoRefreshInterval * 1000);
                    } else {
                        if (refreshHandler != null)
                            refreshHandler.removeCallbacks(this);
                        refreshHandler = null;
                        refreshRunnable = null;
                    }

                }
            };
            refreshHandler.postDelayed(refreshRunnable, autoRefreshInterval * 1000);
        } else {
            Ut.logD(logPrefix + "不刷新.");
        }
    }

    @Override
    public void setVisibility(boolean v) {
        super.setVisibility(v);
        Ut.logD(logPrefix + "visibility:" + v + " -- " + loaded + " -- " + adContainer);
        visible = v;
        if (v) {
            if (!loaded) {
                loadAd(activity, listener, true);
            } else if (adContainer == null) {
                loadAd(activity, listener, true);
            } else {
                adContainer.setVisibility(View.VISIBLE);
            }
        } else if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, String posId, JSONObject json, IHNAdListener listener) {
        super.show(activity, container, posId, json, listener);
        Ut.logD(logPrefix + "call show.");
        parseConfig(json);
        hostGroup = container;
        loadAd(activity, listener, true);
    }
}
