// Stand-in for the ad network's SDK (an ad service, not rebuilt): a native ad's assets, made from
// its placement id; its icon and main image are the plain placeholders in stubs/assets/anythink.
package com.anythink.nativead.api;

import android.view.View;

public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Native ad for placement " + placementId;
    }

    public String getIconImageUrl() {
        return "assets://anythink/icon.png";
    }

    public String getMainImageUrl() {
        return "assets://anythink/main.png";
    }

    public String getCallToActionText() {
        return "Open " + placementId;
    }

    public View getAdIconView() {
        return null;
    }
}
