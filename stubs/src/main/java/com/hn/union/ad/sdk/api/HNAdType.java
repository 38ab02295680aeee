// Stand-in for the host ad SDK (not in this source): the host's ad types.
package com.hn.union.ad.sdk.api;

public enum HNAdType {
    SPLASH, BANNER, INTERSTITIAL, FULLVIDEO, FEED;

    public String getAdType() {
        return name().toLowerCase();
    }
}
