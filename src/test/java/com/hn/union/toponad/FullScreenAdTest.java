/*
 * Checks the full-screen ads, Interstitial, FullVideo and RewardVideo, through the HostTestBase
 * host. All of them share one config: a 500 ms show delay, follow-up splash placement sp9 and a
 * show probability of 100. Each shown ad is expected to close itself within the idle time and then
 * trigger exactly one splash, which the logs record.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class FullScreenAdTest extends HostTestBase {
    private static final String CONFIG = "{\"showAdDelayTime\":500,\"extSpId\":\"sp9\",\"showProbability\":100}";

    /**
     * Loads and lets ready arrive, then shows and idles 4 s so that show, any reward and the
     * dismissal all happen.
     */
    private void loadThenShow(BaseAd ad, String posId) throws Exception {
        ad.load(activity, container, posId, json(CONFIG), listener);
        idle(100);
        ad.show(activity, container, posId, json(CONFIG), listener);
        idle(4000);
    }

    @Test
    public void interstitialWaitsShowsAReadyAdThenAFollowUpSplash() throws Exception {
        Interstitial interstitial = new Interstitial();
        interstitial.load(activity, container, "in1", json(CONFIG), listener);
        idle(100);
        assertEquals(List.of("ready"), heard);
        interstitial.show(activity, container, "in1", json(CONFIG), listener);
        // At 400 ms the 500 ms delay hasn't passed, so nothing new is heard; by 600 ms the ad has
        // shown.
        idle(400);
        assertEquals(List.of("ready"), heard);
        idle(200);
        assertEquals(List.of("ready", "show"), heard);
        // The ad closes within the next 3 s, and the follow-up splash is then shown once.
        idle(3000);
        assertEquals(List.of("ready", "show", "dismissed"), heard);
        assertEquals(1, countLogs("HNSplashMgr: showSplash sp9"));
        // Load and show are each logged once with the ad type and placement.
        assertEquals(1, countLogs("event load toponad 6.2.98 interstitial posId=in1"));
        assertEquals(1, countLogs("event show toponad 6.2.98 interstitial posId=in1"));
    }

    @Test
    public void interstitialWithoutAReadyAdLoadsThenShows() throws Exception {
        // A show with no load first still reports ready before show.
        new Interstitial().show(activity, container, "in1", json(CONFIG), listener);
        idle(4000);
        assertEquals(List.of("ready", "show", "dismissed"), heard);
    }

    @Test
    public void interstitialNoFillReachesTheListener() throws Exception {
        new Interstitial().load(activity, container, "", json(CONFIG), listener);
        idle(100);
        assertEquals(List.of("failed"), heard);
    }

    @Test
    public void initFailureReachesTheListener() throws Exception {
        // Restarting the entry with an empty appId makes both ads fail. The second error carries
        // code -1 and the init message.
        startEntry("{\"appId\":\"\"}", null);
        new Interstitial().load(activity, container, "in1", json(CONFIG), listener);
        new RewardVideo().show(activity, container, "rv1", json(CONFIG), listener);
        idle(4000);
        assertEquals(List.of("failed", "failed"), heard);
        assertEquals("HNAdError{code=-1, msg=init fail,appId is empty.}", errors.get(1).toString());
    }

    @Test
    public void fullVideoLoadsShowsAndCloses() throws Exception {
        loadThenShow(new FullVideo(), "fv1");
        assertEquals(List.of("ready", "show", "dismissed"), heard);
        assertEquals(1, countLogs("HNSplashMgr: showSplash sp9"));
    }

    @Test
    public void rewardVideoRewardsBeforeItCloses() throws Exception {
        loadThenShow(new RewardVideo(), "rv1");
        assertEquals(List.of("ready", "show", "reward", "dismissed"), heard);
        assertEquals(1, countLogs("HNSplashMgr: showSplash sp9"));
    }

    @Test
    public void aLoadOnlyReportsReadyAndEveryShowShows() throws Exception {
        for (Supplier<BaseAd> make : List.<Supplier<BaseAd>>of(Interstitial::new, FullVideo::new, RewardVideo::new)) {
            BaseAd ad = make.get();
            List<String> shown = ad instanceof RewardVideo
                    ? List.of("ready", "show", "reward", "dismissed") : List.of("ready", "show", "dismissed");
            heard.clear();
            loadThenShow(ad, "ad1");
            // A second show on the same object shows again rather than being ignored, so the whole
            // sequence is heard twice.
            ad.show(activity, container, "ad1", json(CONFIG), listener);
            idle(5000);
            List<String> expected = new ArrayList<>(shown);
            expected.addAll(shown);
            assertEquals(ad.getClass().getSimpleName(), expected, heard);

            // On a fresh object, show comes first and load after: the later load only adds ready,
            // with no second show.
            ad = make.get();
            heard.clear();
            ad.show(activity, container, "ad2", json(CONFIG), listener);
            idle(5000);
            ad.load(activity, container, "ad2", json(CONFIG), listener);
            idle(5000);
            expected = new ArrayList<>(shown);
            expected.add("ready");
            assertEquals(ad.getClass().getSimpleName(), expected, heard);
        }
    }

    @Test
    public void lifecycleCallsReachTheSplashManagerAndTheBannersFeed() throws Exception {
        // Lifecycle calls on any full-screen ad reach the splash manager; a feed-switched banner
        // passes onDestroy on to its feed slot.
        new Interstitial().onPause(activity);
        new FullVideo().onStop(activity);
        new RewardVideo().onResume(activity);
        Banner banner = new Banner();
        banner.show(activity, container, "bn1", json("{\"feedSw\":true,\"feedSlotId\":\"fs1\"}"), listener);
        banner.onDestroy(activity);
        assertEquals(1, countLogs("HNSplashMgr: onPause"));
        assertEquals(1, countLogs("HNSplashMgr: onStop"));
        assertEquals(1, countLogs("HNSplashMgr: onResume"));
        assertEquals(1, countLogs("HNAd FEED slot fs1: onDestroy"));
    }
}
