// Stand-in for the ad network's SDK (an ad service, not rebuilt): the views an app registers for a
// self-rendered native ad.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    List<View> clickViews = new ArrayList<>();

    /**
     * These view setters keep nothing here, unlike the SDK, which registers each view.
     */
    public void setMainImageView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setClickViewList(List<View> views) {
        clickViews = views;
    }
}
