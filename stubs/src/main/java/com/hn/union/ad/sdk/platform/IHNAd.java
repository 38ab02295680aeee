// Stand-in for the host ad SDK (not in this source): an ad class as the host calls it.
package com.hn.union.ad.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import org.json.JSONObject;

public interface IHNAd {
    void load(Activity activity, ViewGroup container, String posId, JSONObject config, IHNAdListener listener);

    void show(Activity activity, ViewGroup container, String posId, JSONObject config, IHNAdListener listener);

    boolean isReady();

    void setVisibility(boolean visible);

    void entryAdScenario(String channel);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
