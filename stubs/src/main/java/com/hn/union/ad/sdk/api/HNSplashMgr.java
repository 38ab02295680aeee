// Stand-in for the host ad SDK (not in this source): the host's splash manager. It logs each call;
// showSplash reports show to the listener of createSplash, and dismiss three seconds later.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNSplashMgr {
    private static final HNSplashMgr instance = new HNSplashMgr();
    private IHNAdListener listener;

    public static HNSplashMgr getInstance() {
        return instance;
    }

    private void log(String call) {
        Ut.logI("HNSplashMgr: " + call);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        log("onCreate");
    }

    public void createSplash(IHNAdListener listener) {
        this.listener = listener;
        log("createSplash");
    }

    public void setSplashEntryClsNm(String clsNm) {
        log("setSplashEntryClsNm " + clsNm);
    }

    public void showSplash(String splashId) {
        log("showSplash " + splashId);
        final IHNAdListener l = listener;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onAdDismissed();
            }
        }, 3000);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("onKeyDown " + keyCode);
        return false;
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

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }
}
