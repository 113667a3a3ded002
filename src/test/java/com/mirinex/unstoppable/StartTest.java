/*
 * Two Robolectric tests drive the app through GameHost. The first follows the launcher from splash
 * to main menu and checks the state left in SharedResource. The second plants a damaged save
 * before the host starts and checks that the menu still appears. Each test calls finish on its
 * host when done.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.screen.MainMenu;
import com.mirinex.mygdxgame.screen.SplashScreen;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Launcher -> splash with a hint and "Loading..." -> shared resources -> main menu with its music. */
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

    /** Saved player data that cannot be read: the menu starts on new player data. */
    @Test
    public void unreadableSaveStillReachesTheMenu() throws Exception {
        File saves = RuntimeEnvironment.getApplication().getFilesDir();
        // Writes three arbitrary bytes as playerData.dat in the app's files directory before the
        // host is created, so the game meets this file on its first load.
        Files.write(new File(saves, "playerData.dat").toPath(), new byte[] {1, 2, 3});
        GameHost host = GameHost.toMenu();
        assertTrue(host.texts().contains("Play"));
        host.finish();
    }
}
