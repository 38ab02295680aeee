// Stand-in for the ad network's SDK (an ad service, not rebuilt): loads one native ad at a time for
// any placement with an id, and hands it over once.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        final AdError error = AdError.forPlacement(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onNativeAdLoadFail(error);
            } else {
                loaded = new NativeAd(placementId);
                listener.onNativeAdLoaded();
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
