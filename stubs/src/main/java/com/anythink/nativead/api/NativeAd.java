// Stand-in for the ad network's SDK (an ad service, not rebuilt): a self-rendered native ad. It
// puts the app's rendered view in place of the ad view's content, reports the impression once
// rendered, and a click on any view registered through prepare.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final ATAdInfo info;
    private final ATNativeMaterial material;
    private ATNativeEventListener eventListener;

    NativeAd(String placementId) {
        info = new ATAdInfo(placementId);
        material = new ATNativeMaterial(placementId);
    }

    /**
     * Always false here; the SDK returns true for express ads.
     */
    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(final ATNativeAdView adView, View rendered) {
        adView.removeAllViews();
        if (rendered != null) {
            if (rendered.getParent() != null) {
                ((ViewGroup) rendered.getParent()).removeView(rendered);
            }
            adView.addView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(adView, info);
            }
        });
    }

    public void prepare(final ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        if (prepareInfo == null) {
            return;
        }
        for (View view : prepareInfo.clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, info);
                }
            });
        }
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    /**
     * Only drops the listener here, while the SDK also releases the ad.
     */
    public void destory() {
        eventListener = null;
    }
}
