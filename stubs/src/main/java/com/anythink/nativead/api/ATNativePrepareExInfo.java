// Stand-in for the ad network's SDK (an ad service, not rebuilt).
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    /**
     * Ignores the list here, unlike the SDK, which registers those views.
     */
    public void setCreativeClickViewList(List<View> views) {
    }
}
