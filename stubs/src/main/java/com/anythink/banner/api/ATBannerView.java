// Stand-in for the ad network's SDK (an ad service, not rebuilt): a banner view that fills any
// placement with an id with a text, reports loaded then shown, and reports a click on it.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = AdError.forPlacement(placementId);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            final ATAdInfo info = new ATAdInfo(placementId);
            TextView view = new TextView(getContext());
            view.setText("Banner ad " + placementId);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
            view.setOnClickListener(v -> listener.onBannerClicked(info));
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
