/*
 * Drives GameHost in a busy loop of frame then describe until a wall-clock deadline passes, then
 * finishes it, so how many frames run depends on how fast the machine is.
 */
package com.mirinex.unstoppable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the launcher under Robolectric, plays the device for
 * -Dseconds (default 8) and prints what the screen shows each time it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        // The property may be fractional: 2.5 gives a 2500 ms run.
        long end = System.currentTimeMillis() + (long) (Float.parseFloat(System.getProperty("seconds", "8")) * 1000);
        String shown = null;
        while (System.currentTimeMillis() < end) {
            host.frame();
            String now = host.describe();
            // shown starts as null, so the first description always prints.
            if (!now.equals(shown)) System.out.println("[SCREEN] " + (shown = now));
        }
        host.finish();
        System.out.println("[END] activity finished");
    }
}
