/*
 * Turns a Feed into a banner by writing style 1 into the ad config, which BannerTest then expects
 * to find there after a native banner show.
 */
package com.xld.sdf.oss.adapter;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.toponad.Feed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner drawn from a native ad: a Feed in the banner style (layout ec_feed_style_1).
 */
public class NativeBanner extends Feed {
    private static final int BANNER_STYLE = 1;

    /**
     * Puts the banner style into the config that load and show hand on to Feed.
     */
    public void readConfig(JSONObject config) {
        try {
            config.put("feedStyleType", BANNER_STYLE);
        } catch (JSONException e) {
            Ut.logD("NativeBanner readConfig: " + e);
        }
    }
}
