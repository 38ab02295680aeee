// Stand-in for the host ad SDK (not in this source): the listener the host hands to an ad class.
package com.hn.union.ad.sdk.platform;

public interface IHNAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdReward();

    void onAdFailed(HNAdError error);
}
