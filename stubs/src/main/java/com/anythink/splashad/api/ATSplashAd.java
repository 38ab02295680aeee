// Stand-in for the ad network's SDK (an ad service, not rebuilt): a splash that fills any
// placement with an id, shows a view in the given group and is dismissed three seconds later.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = AdError.forPlacement(placementId);
        handler.post(() -> {
            if (error != null) {
                listener.onNoAdError(error);
            } else {
                // Always reports a load without timeout, and onAdLoadTimeout is never called,
                // unlike the SDK, which can report a timeout.
                listener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = new ATAdInfo(placementId);
        TextView view = new TextView(activity);
        view.setText("Splash ad " + placementId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        view.setOnClickListener(v -> listener.onAdClick(info));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.onAdShow(info));
        handler.postDelayed(() -> listener.onAdDismiss(info, new ATSplashAdExtraInfo()), 3000);
    }
}
