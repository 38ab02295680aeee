/*
 * Drives Splash through the splash ad stub: a filled placement is shown in the container, clicked
 * and then dismissed, while an empty placement id fails and leaves the container empty.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class SplashTest extends HostTestBase {
    @Test
    public void showsTheSplashInTheContainerUntilDismissed() throws Exception {
        Splash splash = new Splash();
        splash.load(activity, container, "sp1", json("{}"), listener);
        splash.show(activity, container, "sp1", json("{}"), listener);
        idle(100);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).performClick());
        // Waits past the dismiss the stub posts 3000 ms after show.
        idle(3000);
        assertEquals(List.of("ready", "show", "click", "dismissed"), heard);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noFillFailsAndClearsTheContainer() throws Exception {
        container.addView(new android.view.View(activity));
        // An empty id makes the stub report no fill.
        new Splash().show(activity, container, "", json("{}"), listener);
        idle(100);
        assertEquals(List.of("failed"), heard);
        assertEquals(0, container.getChildCount());
    }
}
