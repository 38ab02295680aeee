/*
 * Checks Banner as the host drives it, using HostTestBase's activity, container and recording
 * listener. The helpers expect the banner to add a FrameLayout as the container's first child,
 * with the banner view inside it. The tests read that frame's position rules and size, the refresh
 * timing, and the native and feed variants. showBanner runs a load and then a show, so a plain
 * banner is heard as ready, ready, show.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BannerTest extends HostTestBase {
    private FrameLayout bannerFrame() {
        return (FrameLayout) container.getChildAt(0);
    }

    private ATBannerView bannerView() {
        return (ATBannerView) bannerFrame().getChildAt(0);
    }

    /**
     * Parses the config twice, so load and show each get their own object; idle(100) lets the work
     * they posted run.
     */
    private Banner showBanner(String config) throws Exception {
        Banner banner = new Banner();
        banner.load(activity, container, "bn1", json(config), listener);
        banner.show(activity, container, "bn1", json(config), listener);
        idle(100);
        return banner;
    }

    @Test
    public void plainBannerShowsAtTheTopSizedForPortraitAndHidesAndShows() throws Exception {
        Banner banner = showBanner("{\"bannerPos\":\"banner_top\"}");
        assertEquals(List.of("ready", "ready", "show"), heard);
        assertTrue(banner.isReady());
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) bannerFrame().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, frameParams.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, bannerView().getLayoutParams().width);
        // Portrait height is the width divided by 6.4, plus one: a 320 px width gives 50 + 1 = 51.
        assertEquals((int) (width / 6.4f) + 1, bannerView().getLayoutParams().height);
        // The banner view's first child takes the click, which the listener hears as its fourth
        // event.
        assertTrue(((ViewGroup) bannerView()).getChildAt(0).performClick());
        assertEquals("click", heard.get(3));

        // Hiding sets the frame to GONE and adds no event; showing it again adds a show after the
        // looper idles.
        banner.setVisibility(false);
        assertEquals(View.GONE, bannerFrame().getVisibility());
        banner.setVisibility(true);
        idle(100);
        assertEquals(View.VISIBLE, bannerFrame().getVisibility());
        assertEquals("show", heard.get(heard.size() - 1));
    }

    @Test
    public void plainBannerAtTheBottomInLandscape() throws Exception {
        // Switches the Robolectric qualifiers to landscape before the banner is built; the empty
        // config puts the banner at the bottom.
        RuntimeEnvironment.setQualifiers("+land");
        showBanner("{}");
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) bannerFrame().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, frameParams.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, frameParams.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        float density = activity.getResources().getDisplayMetrics().density;
        // Landscape uses a fixed 320 by 50 dp, rounded to the nearest pixel: at density 2 that is
        // 640 by 100 px.
        assertEquals((int) (320 * density + 0.5f), bannerView().getLayoutParams().width);
        assertEquals((int) (50 * density + 0.5f), bannerView().getLayoutParams().height);
    }

    @Test
    public void plainBannerShowsInAFrameLayoutALinearLayoutOrTheContentRoot() throws Exception {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        // The root takes the banner directly, while the other two parents are first added under
        // it; each banner lands last in its parent, hence the last-child lookup.
        for (ViewGroup parent : List.of(new FrameLayout(activity), new LinearLayout(activity), root)) {
            if (parent != root) {
                root.addView(parent);
            }
            new Banner().show(activity, parent, "bn1", json("{\"bannerPos\":\"banner_top\"}"), listener);
            idle(100);
            ViewGroup frame = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
            assertTrue(frame.getChildAt(0) instanceof ATBannerView);
        }
        // A show without a load gives ready then show, once for each parent.
        assertEquals(List.of("ready", "show", "ready", "show", "ready", "show"), heard);
    }

    @Test
    public void autoRefreshReloadsWhileVisibleUnlessSwitchedOffAndEndsWithTheActivity() throws Exception {
        // bannerRefreshTime is in seconds: 5 means a new ATBannerView replaces the old one after
        // 5000 ms while the banner is visible.
        Banner banner = showBanner("{\"bannerRefreshTime\":5}");
        banner.setVisibility(true);
        idle(100);
        ATBannerView before = bannerView();
        idle(5000);
        assertNotSame(before, bannerView());
        // While hidden, the same view stays through a full refresh period.
        banner.setVisibility(false);
        before = bannerView();
        idle(5000);
        assertSame(before, bannerView());

        // Emptying the container makes the next banner's frame child 0 again for the helpers.
        container.removeAllViews();
        // With bannerRefreshSw false, the view is unchanged across two full periods.
        banner = showBanner("{\"bannerRefreshTime\":5,\"bannerRefreshSw\":false}");
        banner.setVisibility(true);
        idle(100);
        before = bannerView();
        idle(11000);
        assertSame(before, bannerView());

        container.removeAllViews();
        banner = showBanner("{\"bannerRefreshTime\":5}");
        banner.setVisibility(true);
        idle(100);
        // Once the activity is destroyed, no refresh replaces the view.
        activityController.destroy();
        before = bannerView();
        idle(11000);
        assertSame(before, bannerView());
    }

    @Test
    public void nativeBannerDrawsTheBannerStyleFromANativeAd() throws Exception {
        // The test keeps this config object, so it can check the style written into it after show.
        JSONObject config = json("{\"isOpenBannerNative\":true}");
        Banner banner = new Banner();
        banner.show(activity, container, "nb1", config, listener);
        idle(100);
        banner.setVisibility(true);
        idle(100);
        assertEquals(1, config.getInt("feedStyleType"));
        ViewGroup adContainer = (ViewGroup) container.getChildAt(0);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        // The ATNativeAdView inside the ad container holds the rendered layout; style 1 puts the
        // icon first.
        ViewGroup layout = (ViewGroup) ((ATNativeAdView) adContainer.getChildAt(0)).getChildAt(0);
        assertEquals("Ad nb1", ((TextView) byId(layout, "ec_title")).getText().toString());
        assertEquals(byId(layout, "ec_icon"), layout.getChildAt(0));
        assertTrue(heard.contains("show"));
    }

    @Test
    public void feedSwitchHandsTheBannerOverToAFeedOnTheFeedSlot() throws Exception {
        Banner banner = new Banner();
        // With feedSw, the banner hands show, visibility and lifecycle calls to feed slot fs1,
        // each logged once. Nothing is added to the container and no show is heard.
        banner.show(activity, container, "bn1", json("{\"feedSw\":true,\"feedSlotId\":\"fs1\"}"), listener);
        banner.setVisibility(true);
        banner.onPause(activity);
        idle(100);
        assertEquals(1, countLogs("HNAd FEED slot fs1: showAd"));
        assertEquals(1, countLogs("HNAd FEED slot fs1: setVisibility true"));
        assertEquals(1, countLogs("HNAd FEED slot fs1: onPause"));
        assertEquals(0, container.getChildCount());
        assertFalse(heard.contains("show"));

        // togetherBanner also shows a banner next to the feed: the feed is shown a second time, a
        // banner frame appears and a show is heard.
        banner.show(activity, container, "bn1", json("{\"feedSw\":true,\"feedSlotId\":\"fs1\",\"togetherBanner\":true}"), listener);
        idle(100);
        assertEquals(2, countLogs("HNAd FEED slot fs1: showAd"));
        assertTrue(heard.contains("show"));
        assertEquals(1, container.getChildCount());
    }
}
