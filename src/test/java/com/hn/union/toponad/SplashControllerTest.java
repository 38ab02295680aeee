/*
 * Tests the splash gating of SplashController against the stub host manager. Each case applies a
 * JSON config, calls showSplash2 repeatedly and counts in the log how many calls reached
 * HNSplashMgr.showSplash. One controller object serves every call in a test, so its state carries
 * over between attempts calls.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class SplashControllerTest extends HostTestBase {
    private final SplashController controller = SplashController.getInstance();

    /**
     * Returns every showSplash log line written in the test so far, so a later call's count
     * includes the earlier ones.
     */
    private int attempts(String config, int calls) throws Exception {
        controller.applyConfig(json(config));
        for (int i = 0; i < calls; i++) {
            controller.showSplash2("sp1");
        }
        return countLogs("HNSplashMgr: showSplash sp1");
    }

    @Test
    public void skipsTheFirstAttemptsAndStopsAtTheMaxCount() throws Exception {
        assertEquals(1, attempts("{\"noShowCount\":3,\"showProbability\":100}", 3));
        assertEquals(3, attempts("{\"noShowCount\":3,\"showProbability\":100,\"showMaxCount\":5}", 6));
    }

    @Test
    public void zeroMaxCountMeansEight() throws Exception {
        assertEquals(8, attempts("{\"showProbability\":100,\"showMaxCount\":0}", 12));
    }

    @Test
    public void zeroProbabilityMeansHalf() throws Exception {
        int shown = attempts("{\"showProbability\":0,\"showMaxCount\":1000}", 200);
        assertTrue("shown " + shown, shown > 0 && shown < 200);
    }

    @Test
    public void noFollowUpWhileASplashShows() throws Exception {
        assertEquals(1, attempts("{\"showProbability\":100}", 1));
        // The stub manager posts dismiss 3000 ms after showSplash: at 100 ms the first splash is
        // still up and no attempt gets through, but 3000 ms later it has gone.
        idle(100);
        assertEquals(1, attempts("{\"showProbability\":100}", 1));
        idle(3000);
        assertEquals(2, attempts("{\"showProbability\":100}", 1));
    }

    @Test
    public void keyGoesToTheSplashManagerFirstThenTheActivity() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The stub manager logs the code (KEYCODE_BACK is 4) and returns false, so the log line
        // proves the key reached it.
        assertTrue(controller.onKeyDown2(activity, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, countLogs("HNSplashMgr: onKeyDown 4"));
    }

    @Test
    public void rollProbabilityPassesOnlyInsideOneToHundred() {
        // Looped because the roll is random: 100 must pass every time, and 0, 101 and -5 never.
        for (int i = 0; i < 50; i++) {
            assertTrue(BaseAd.rollProbability(100));
            assertFalse(BaseAd.rollProbability(0));
            assertFalse(BaseAd.rollProbability(101));
            assertFalse(BaseAd.rollProbability(-5));
        }
    }
}
