// Stand-in for the host ad SDK (not in this source): the host's ad facade. The real host routes it
// to the adapter configured for the slot; this one only logs each call with its type and slot id.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNAd {
    private final HNAdType type;
    private String slotId;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.type = type;
        log("create");
    }

    private void log(String call) {
        Ut.logI("HNAd " + type + " slot " + slotId + ": " + call);
    }

    public void showAd(String slotId) {
        this.slotId = slotId;
        log("showAd");
    }

    public void setVisibility(boolean visible) {
        log("setVisibility " + visible);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
    }
}
