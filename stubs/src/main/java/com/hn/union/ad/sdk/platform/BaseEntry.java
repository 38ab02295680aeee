// Stand-in for the host ad SDK (not in this source): the base of the entries the host loads by name.
package com.hn.union.ad.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public abstract class BaseEntry {
    public interface InitListener {
        void onSuccess();

        void onFail(HNAdError error);
    }

    public String sdkNm;
    public String sdkVer;
    public String[] sdkPermission;
    public Context mContext;
    public JSONObject mInitParams;
    public InitListener mInitListener;

    public abstract void onApplicationCreate();

    public abstract void onApplicationTerminate(Context context);

    public abstract void onApplicationConfigurationChanged(Context context, Configuration newConfig);

    public abstract void onApplicationLowMemory(Context context);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
