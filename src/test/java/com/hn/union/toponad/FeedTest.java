/*
 * Checks Feed rendering, sizing, refresh and failure through the HostTestBase host. A shown feed
 * is container child 0: an ad container wrapping a native ad view, whose first child is the
 * inflated layout. The helpers find views in that layout by id name. Image checks poll for the
 * loader's result, because its threads run in real time while the looper runs on simulated time.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class FeedTest extends HostTestBase {
    /**
     * Shows the feed, then makes it visible, idling after each step so the layout is in place
     * before a test reads it.
     */
    private Feed showFeed(String config) throws Exception {
        Feed feed = new Feed();
        feed.show(activity, container, "fd1", json(config), listener);
        idle(100);
        feed.setVisibility(true);
        idle(100);
        return feed;
    }

    private ViewGroup adContainer() {
        return (ViewGroup) container.getChildAt(0);
    }

    private ViewGroup adLayout() {
        return (ViewGroup) ((ViewGroup) adContainer().getChildAt(0)).getChildAt(0);
    }

    private String text(String idName) {
        return ((TextView) byId(adLayout(), idName)).getText().toString();
    }

    /** The width of the image that the loader put in that view, waiting for its threads; 0 if none came. */
    private int imageWidth(String idName) throws Exception {
        ImageView view = (ImageView) byId(adLayout(), idName);
        // Up to 50 tries of 100 ms real time, about five seconds; idle(0) runs whatever the loader
        // posted back to the main looper.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(0);
        }
        // Expects the loader to set a BitmapDrawable, whose bitmap width is compared.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void loadReportsReady() throws Exception {
        new Feed().load(activity, container, "fd1", json("{}"), listener);
        idle(100);
        assertEquals(List.of("ready"), heard);
        // A load alone reports ready and adds nothing to the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void showRendersTheAdUntilTheCloseButtonEmptiesIt() throws Exception {
        Feed feed = new Feed();
        feed.show(activity, container, "fd1", json("{\"feedStyleType\":2}"), listener);
        idle(100);
        // The images come before the next render: UIL cancels a second load of the same image.
        assertEquals(320, imageWidth("ec_image"));
        assertEquals(64, imageWidth("ec_icon"));
        // show and a visible container are expected only after setVisibility(true).
        feed.setVisibility(true);
        idle(100);
        assertTrue(heard.contains("show"));
        assertEquals(View.VISIBLE, adContainer().getVisibility());
        // Style 2 puts the large image first in the layout.
        assertEquals(byId(adLayout(), "ec_image"), adLayout().getChildAt(0));
        assertEquals("Ad fd1", text("ec_title"));
        assertEquals("Native ad for placement fd1", text("ec_desc"));
        assertEquals("Open fd1", text("ec_action_btn"));
        assertTrue(byId(adLayout(), "ec_title").performClick());
        assertEquals("click", heard.get(heard.size() - 1));

        feed.setVisibility(false);
        assertEquals(View.GONE, adContainer().getVisibility());
        feed.setVisibility(true);
        idle(100);
        assertEquals(View.VISIBLE, adContainer().getVisibility());

        // The close button reports dismissed and removes the rendered layout, leaving the ad
        // container empty.
        byId(adLayout(), "ec_close_btn").performClick();
        assertEquals("dismissed", heard.get(heard.size() - 1));
        assertEquals(0, adContainer().getChildCount());
    }

    @Test
    public void containerIsSizedAndPlacedByTheConfig() throws Exception {
        // Percentages and the ratio arrive as strings; adPosition 3 is expected to anchor the
        // container at the top.
        showFeed("{\"width_size_percent\":\"50\",\"aspect_ratio\":\"2\",\"y_offset_percent\":\"10\","
                + "\"x_offset_percent\":\"50\",\"adPosition\":\"3\"}");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer().getLayoutParams();
        // Example at 1080 px wide: width 540, height 540 / 2 = 270, left margin (1080 - 540) / 2 =
        // 270, bottom margin 10% of the screen height minus 270.
        int w = dm.widthPixels / 2;
        assertEquals(w, params.width);
        assertEquals(w / 2, params.height);
        assertEquals((int) ((dm.heightPixels - w / 2) * 0.1f), params.bottomMargin);
        assertEquals((dm.widthPixels - w) / 2, params.leftMargin);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void badOrMissingConfigFallsBackToTheDefaults() throws Exception {
        // Style 9, a non-numeric width and a non-numeric position each fall back to a default. The
        // result is full width, height width / 1.78 (606 px at 1080), bottom anchoring, no margin
        // and the image-first layout.
        showFeed("{\"feedStyleType\":9,\"width_size_percent\":\"wide\",\"adPosition\":\"left\"}");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer().getLayoutParams();
        assertEquals(dm.widthPixels, params.width);
        assertEquals((int) (dm.widthPixels / 1.78f), params.height);
        assertEquals(0, params.bottomMargin);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(byId(adLayout(), "ec_image"), adLayout().getChildAt(0));
        assertEquals("Ad fd1", text("ec_title"));
    }

    @Test
    public void autoRefreshRendersAgainOnlyWhileVisibleAndEndsWithTheActivity() throws Exception {
        // autoIconRefreshInterval is in seconds. A refresh inflates a new layout, so comparing the
        // layout objects shows whether one ran.
        Feed feed = showFeed("{\"autoIconRefreshInterval\":5}");
        View before = adLayout();
        idle(5000);
        assertNotSame(before, adLayout());
        // While hidden, the layout survives a full period.
        feed.setVisibility(false);
        before = adLayout();
        idle(5000);
        assertSame(before, adLayout());

        feed.setVisibility(true);
        idle(100);
        // After the activity is destroyed, two more periods pass without a new render.
        activityController.destroy();
        before = adLayout();
        idle(11000);
        assertSame(before, adLayout());
    }

    @Test
    public void noFillReachesTheListener() throws Exception {
        // An empty posId is the no-fill case: only failed is heard, with no ready before it.
        new Feed().show(activity, container, "", json("{}"), listener);
        idle(100);
        assertEquals(List.of("failed"), heard);
    }
}
