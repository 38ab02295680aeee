/*
 * Process-wide singleton that drives a second splash, shown through HNSplashMgr after a rewarded
 * video closes. onCreate2 registers the splash with the current activity and an IHNAdListener
 * whose show, dismiss and fail callbacks set the static isShowing flag. showSplash2 then checks
 * each request against a running count, a probability roll and a maximum count before asking
 * HNSplashMgr to show. applyConfig sets those three limits from JSON, and the remaining methods
 * pass lifecycle, permission, result and key events straight to HNSplashMgr.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNSplashMgr;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class SplashController
{
    private final static String TAG = "spother";

    private static SplashController instance = new SplashController();

    /**
     * Static, and set only by the splash listener: true from onAdShow until onAdDismissed or
     * onAdFailed. While it is true, onCreate2, showSplash2 and applyConfig return early.
     */
    private static boolean isShowing = false;

    private int noShowCount = 0;                   // 累计次数达到该值前不展示
    private int showProbability = 50;              // 展示的概率
    private int showMaxCount = 8;                  // 展示的最多次数
    /**
     * Static, so one count covers the whole process and applyConfig never resets it. Every
     * showSplash2 call that gets past the isShowing check increments it, including calls that then
     * fail the probability roll.
     */
    private static int showCount = 0;                    // 该类的生命期内次数

    private SplashController()
    {
        noShowCount = 0;
        showProbability = 50;
        showMaxCount = 8;
    }

    public static SplashController getInstance()
    {
        if (instance == null)
        {
            instance = new SplashController();
        }
        return instance;
    }


    protected void onResume2()
    {
        HNSplashMgr.getInstance().onResume();
    }

    protected void onRestart2()
    {
        HNSplashMgr.getInstance().onRestart();
    }

    protected void onDestroy2()
    {
        HNSplashMgr.getInstance().onDestroy();
    }

    protected void onStart2()
    {
        HNSplashMgr.getInstance().onStart();
    }

    protected void onStop2()
    {
        HNSplashMgr.getInstance().onStop();
    }

    protected void onActivityResult2(Activity act, int requestCode, int resultCode, Intent data)
    {
        HNSplashMgr.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult2(Activity act, int requestCode, String[] permissions, int[] grantResults)
    {
        HNSplashMgr.getInstance().onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    protected void onCreate2(Activity act, Bundle savedInstanceState)
    {
        // Skips re-registering while a splash is on screen, so the visible splash keeps its
        // listener and activity.
        if (isShowing)
        {
            Ut.logD("sp showing..");
            return;
        }
        HNSplashMgr.getInstance().onCreate(act, savedInstanceState);
        HNSplashMgr.getInstance().createSplash(new IHNAdListener()
        {
            @Override
            public void onAdReady()
            {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdFailed(HNAdError error)
            {
                Log.i(TAG, "splash onAdFailed: " + error.toString());
                isShowing = false;
            }

            @Override
            public void onAdShow()
            {
                Log.i(TAG, "splash onAdShow");
                isShowing = true;
            }

            @Override
            public void onAdDismissed()
            {
                Log.i(TAG, "splash onAdDismissed");
                isShowing = false;
            }

            @Override
            public void onAdClick()
            {
                Log.i(TAG, "splash onAdClick");
            }

            @Override
            public void onAdReward()
            {
                Log.i(TAG, "splash onAdReward");
            }
        });
        HNSplashMgr.getInstance().setSplashEntryClsNm("nil");
    }

    protected void onNewIntent2(Intent intent)
    {
        HNSplashMgr.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged2(Configuration newConfig)
    {
        HNSplashMgr.getInstance().onConfigurationChanged(newConfig);
    }

    protected void onSaveInstanceState2(Bundle outState)
    {
        HNSplashMgr.getInstance().onSaveInstanceState(outState);
    }

    public void showSplash2(String splashId)
    {
        if (isShowing)
        {
            Ut.logD("sp showing..");
            return;
        }

        // 先累计次数
        ++showCount;

        // No splash shows while the count is below noShowCount. For example, with noShowCount 3
        // the first and second calls (counts 1 and 2) stop here, and the third goes on to the
        // roll.
        if (showCount < noShowCount)
        {
            Log.i(TAG, "splash mNoShowCount:" + showCount);
            return;
        }

        // A random roll follows; with the default of 50, about half of the remaining calls stop
        // here.
        if (!BaseAd.rollProbability(showProbability))
        {
            Log.i(TAG, "splash mProbability:" + showProbability);
            return;
        }

        // This runs after the roll and compares showCount, which counts calls rather than splashes
        // shown. With showMaxCount 8, no call after the eighth can show.
        if (showCount > showMaxCount)
        {
            Log.i(TAG, "splash mMaxCount:" + showMaxCount);
            return;
        }

        HNSplashMgr.getInstance().showSplash(splashId);
    }

    // 初始化配置
    public void applyConfig(JSONObject config)
    {
        if (null == config)
        {
            return;
        }
        if (isShowing)
        {
            Ut.logD("sp showing..");
            return;
        }

        noShowCount = config.optInt("noShowCount", 0);
        showProbability = config.optInt("showProbability", 50);
        // A configured 0 is treated like a missing key and becomes 50. A negative value or one
        // above 100 is kept and makes rollProbability return false every time.
        if (showProbability == 0)
        {
            showProbability = 50;
        }
        showMaxCount = config.optInt("showMaxCount", 8);
        // Likewise, 0 becomes 8. A negative value is kept and blocks every show, since showCount
        // is at least 1 by the time this limit is checked.
        if (showMaxCount == 0)
        {
            showMaxCount = 8;
        }
    }

    public boolean onKeyDown2(Activity context, int keyCode, KeyEvent event)
    {
        // HNSplashMgr gets the key first; the event reaches the activity's own onKeyDown only if
        // HNSplashMgr does not consume it.
        if (HNSplashMgr.getInstance().onKeyDown(keyCode, event))
        {
            return true;
        }

        return context.onKeyDown(keyCode, event);
    }

    protected void onPause2()
    {
        HNSplashMgr.getInstance().onPause();
    }
}
