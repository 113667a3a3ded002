package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.screen.MainMenu;
import com.mirinex.mygdxgame.screen.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Job 1: launcher -> splash with a hint and "Loading..." -> shared resources -> main menu with its music. */
    @Test
    public void launcherShowsSplashThenMainMenu() throws Exception {
        GameHost host = new GameHost();
        host.frames(15);
        assertTrue(host.screen() instanceof SplashScreen);
        assertTrue(host.texts().contains("Loading..."));
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("Hint : ")));

        host.untilScreen(MainMenu.class, 15);
        host.frames(3);
        assertEquals(999, SharedResource.gameLevelList.size());
        assertNotNull(SharedResource.skin);
        assertEquals(2, host.texts().size());
        assertTrue(host.texts().contains("Play"));
        assertTrue(SharedResource.bgmMenuScreen.isPlaying());
        host.finish();
    }
}
