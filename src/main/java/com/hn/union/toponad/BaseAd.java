/*
 * Base implementation of IHNAd that the ad types extend. load and show store the activity,
 * container, position id, config and listener in protected fields and rebuild logPrefix, so
 * subclasses call super first and then read those fields. The lifecycle hooks are empty except
 * onDestroy, and isReady returns true without any check. rollProbability is a shared static helper
 * that SplashController uses to gate its extra splash.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.IHNAd;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;

public class BaseAd implements IHNAd
{
    protected Activity activity;
    protected ViewGroup container;
    protected String posId;
    protected JSONObject config;
    protected IHNAdListener listener;

    // 供所有的BaseAd子类使用
    // 格式为  "toponad-版本-广告类型-广告ID-代码位-Activity名称"
    private String logFormat = "toponad-6.2.98-%s-%s-%s-%s >>>>>>>>>>>> ";
    /**
     * Starts empty, so any message written before the first load or show (for example from
     * setVisibility or onDestroy) carries no prefix.
     */
    protected String logPrefix = ""; // 子类的BaseAd可以直接使用logPrefix前缀


    /**
     * Returns true regardless of state, and RewardVideo and Splash do not override it, so it
     * cannot tell a caller whether an ad has loaded.
     */
    public boolean isReady()
    {
        return true;
    }


    // 声明周期 不需,不处理  ========================================================
    @Override
    public void entryAdScenario(String channel)
    {

    }

    public void onResume(Activity activity)
    {
    }

    public void onPause(Activity activity)
    {
    }

    public void onDestroy(Activity activity)
    {
        Ut.logD(logPrefix + "调用onDestroy.");
    }

    public void onStart(Activity activity)
    {
    }

    public void onStop(Activity activity)
    {
    }

    public void onRestart(Activity activity)
    {
    }

    public void onNewIntent(Activity activity, Intent intent)
    {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState)
    {
    }


    // load / show =====================================================================================================

    /**
     * 预加载.
     */
    public void load(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        // Fills the four %s slots in order: concrete class name, the config's srcPosId (empty when
        // absent), posId, and the activity's simple class name. For example, a RewardVideo with
        // srcPosId "s1" and posId "p1" in MainActivity gives
        // "toponad-6.2.98-RewardVideo-s1-p1-MainActivity >>>>>>>>>>>> ". A null config or activity
        // throws NullPointerException here.
        logPrefix = String.format(logFormat,
                this.getClass().getSimpleName(),
                config.optString("srcPosId", ""),
                posId,
                activity.getClass().getSimpleName());
        Ut.logD(logPrefix + "调用load.");
        Ut.logD(logPrefix + "参数:" + config);
        // Overwritten on every call, so callbacks registered during an earlier load see the
        // listener and activity from the most recent load or show.
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.config = config;
        this.listener = listener;
    }

    /**
     * 显示.
     */
    public void show(Activity activity
            , ViewGroup container
            , String posId
            , JSONObject config
            , IHNAdListener listener)
    {
        // Repeats load's prefix and field setup so that show works even without a prior load.
        logPrefix = String.format(logFormat,
                this.getClass().getSimpleName(),
                config.optString("srcPosId", ""),
                posId,
                activity.getClass().getSimpleName());
        Ut.logD(logPrefix + "调用show.");
        Ut.logD(logPrefix + "参数:" + config);
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.config = config;
        this.listener = listener;
    }


    // 配置 =====================================================================
    @Override
    public void setVisibility(boolean isVisual)
    {
        Ut.logD(logPrefix + "调用setVisibility:" + isVisual);
    }

    // 工具方法
    protected static boolean rollProbability(int probability)
    {
        // Any value outside 1..100 returns false, so 0, negatives and values above 100 never pass.
        if (probability <= 0 || probability > 100)
        {
            return false;
        }
        // Math.random() lies in [0,1), so result is uniform over 1..100. Returning true when
        // probability >= result gives exactly probability chances in 100; for example, 50 passes
        // for results 1 to 50.
        int result = (int) (Math.random() * 100 + 1);
        if (probability >= result)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
