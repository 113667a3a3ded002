/*
 * Drives the app from its main menu into the level selection window with a saved score of 4. It
 * checks that the window offers Level 5 beside Level 1, and that Level 5 starts and ends when the
 * player dies. The results then show no coins and leave the score unchanged, and back on the menu
 * Level 1 can still be chosen. The helper choose taps Play, waits for the window's slide-in action
 * to finish, taps a level's button and returns the new GameScreen's World, read by reflection.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.Model.World.GameState;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.screen.GameScreen;
import com.mirinex.mygdxgame.screen.MainMenu;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {
    /** Score 4 -> Level 5's boss kills the player -> results; back on the menu, Level 1. */
    @Test
    public void scoreAboveZeroChoosesLevel1OrTheNextLevel() throws Exception {
        PlayerData data = new PlayerData();
        data.getmFacebookUser().setScore(4);
        File saves = RuntimeEnvironment.getApplication().getFilesDir();
        // Written before GameHost.toMenu, so the app finds this saved score when it starts.
        Files.write(new File(saves, "playerData.dat").toPath(), DBHelper.serialize(data));
        GameHost host = GameHost.toMenu();

        World world = choose(host, "Level 5");
        host.until(() -> host.texts().contains("Level 5"), 10);
        assertEquals(5, world.getLevel().getLevel());
        host.until(() -> world.getGameState() == GameState.GameComplete, 30);
        assertTrue(world.getPlayer().getHealth() <= 0);
        host.frames(30);
        List<String> results = PauseAndResultsTest.results(host);
        assertEquals(List.of("Results", "Wave 5"), results.subList(0, 2));
        assertEquals(List.of("Coin Looted", "0", "Bonus Coin", "0"), results.subList(4, 8));
        // Dying on Level 5 adds nothing: the saved score stays 4.
        assertEquals(4, DBHelper.loadPlayerData().getmFacebookUser().getScore());

        host.tap("Main Menu");
        host.untilScreen(MainMenu.class, 5);
        World first = choose(host, "Level 1");
        host.until(() -> host.texts().contains("Level 1"), 10);
        assertEquals(1, first.getLevel().getLevel());
        host.finish();
    }

    /** Play, then the level window's button with this text once the window has slid in. */
    private static World choose(GameHost host, String level) {
        host.tap("Play");
        Actor window = GameHost.field(host.screen(), "levelSelectionWindow");
        // Taps are sent only once the window is visible and its slide-in actions are done, so the
        // buttons sit where the hit test finds them.
        host.until(() -> window.isVisible() && !window.hasActions(), 5);
        assertTrue(host.texts().containsAll(List.of("Level Selection", "Level 1", "Level 5")));
        host.tap(level);
        host.untilScreen(GameScreen.class, 5);
        return GameHost.field(host.screen(), "world");
    }
}
