/*
 * Plays through the pause menu and the results window from the app's main menu through GameHost.
 * The first test pauses by icon and by back key, cancels and then confirms End Now, and checks the
 * results texts, the saved gold and that the skill icon's texture is released on leaving. The
 * second signs in through the login button and clears wave 1 with a fling, then ends in wave 2 to
 * check coins, bonus, saved gold and the published score. running and results are shared helpers,
 * also called from the level selection and skills tests.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.Model.World.GameState;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.screen.MainMenu;
import com.mirinex.mygdxgame.screen.StateUpgradeScreen;
import com.sromku.simple.fb.SimpleFacebook;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause, resume and End Now with its dialog; the results window, the gold and the score it saves. */
@RunWith(RobolectricTestRunner.class)
public class PauseAndResultsTest {
    /** Pausing is refused in the wave intro; icon, Resume, back key, End Now -> No, End Now -> Yes. */
    @Test
    public void pauseResumeThenEndNowShowsResults() throws Exception {
        GameHost host = GameHost.toMenu();
        World world = host.play();
        // btnPause is a private field of World, read by reflection so the tap hits the real icon.
        Actor pause = GameHost.field(world, "btnPause");
        host.tap(pause);
        assertEquals("no pause in the wave intro", GameState.Running, world.getGameState());
        assertFalse(host.texts().contains("Game Paused"));

        // The pause icon answers only once the wave intro is over.
        running(host, world);
        host.tap(pause);
        assertEquals(GameState.GamePause, world.getGameState());
        assertTrue(host.texts().containsAll(List.of("Game Paused", "Resume", "End Now")));
        host.tap("Resume");
        host.until(() -> world.getGameState() == GameState.Running, 5);
        assertFalse(host.texts().contains("Game Paused"));

        // The back key pauses just as the icon does.
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(GameState.GamePause, world.getGameState());
        host.tap("End Now");
        host.until(() -> host.texts().containsAll(List.of("Are you sure to end?", "Yes", "No")), 5);
        host.tap("No");
        // Waits for the confirm text to go away. No must leave the game paused with its window
        // still shown.
        host.until(() -> host.find("Are you sure to end?") == null, 5);
        assertEquals(GameState.GamePause, world.getGameState());
        assertTrue(host.texts().contains("Game Paused"));

        host.tap("End Now");
        host.until(() -> host.find("Yes") != null, 5);
        host.tap("Yes");
        // Yes sets GameComplete at once, but the results window needs frames to appear, hence
        // frames(30) next.
        assertEquals(GameState.GameComplete, world.getGameState());
        host.frames(30);
        String clock = world.getLblGameTime().getText().toString();
        // The clock label reads mm:ss, and that same string must appear as the Time used row.
        assertTrue(clock.matches("\\d\\d:\\d\\d"));
        assertEquals(List.of("Results", "Wave 1", "Time used", clock, "Coin Looted", "0", "Bonus Coin", "0",
            "Upgrade", "Main Menu"), results(host));
        assertFalse(host.texts().contains("Game Paused"));
        assertTrue(Gdx.files.local("playerData.dat").exists());
        // Nothing was looted and no bonus earned, so the saved gold is the starting 1000.
        assertEquals(1000, DBHelper.loadPlayerData().getGold());

        host.tap("Main Menu");
        host.untilScreen(MainMenu.class, 5);
        Texture icon = GameHost.field(world.getPlayer().getLblShadowStar(), "skillTexture");
        // A texture handle of 0 means the texture has been disposed. The icon is fetched from the
        // player after the game was left.
        assertEquals("the skill icons are released with the game", 0, icon.getTextureObjectHandle());
        host.finish();
    }

    /** Results for a Facebook player who cleared wave 1: coins and bonus credited and saved, the new score published. */
    @Test
    public void clearedWaveThenEndCreditsGoldAndPublishesScore() throws Exception {
        GameHost host = GameHost.toMenu();
        host.tap(host.button("facebook_login_button"));
        // Login shows a loading window, and its hiding marks the login as finished.
        host.until(() -> !GameHost.<Actor>field(host.screen(), "loadingWindow").isVisible(), 5);
        host.until(() -> stoodInScore(host) == 0, 5); // the menu publishes the score 0 on login
        World world = host.play();
        running(host, world);
        host.press(400, 240);
        for (int i = 1; i <= 3; i++) host.drag(400 + 30 * i, 240);
        host.release(500, 240); // a fling: the player fires at the enemy
        // Wave 1 has a single enemy, and killing it brings level 2.
        host.until(() -> world.getLevel().getLevel() == 2, 30);
        running(host, world);
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap("End Now");
        host.until(() -> host.find("Yes") != null, 5);
        host.tap("Yes");
        host.frames(30);
        List<String> results = results(host);
        assertEquals(List.of("Results", "Wave 2"), results.subList(0, 2));
        assertEquals(List.of("Coin Looted", "10", "Bonus Coin", "10"), results.subList(4, 8));

        PlayerData saved = DBHelper.loadPlayerData();
        // 1020 = 1000 starting gold + 10 Coin Looted + 10 Bonus Coin, as the results rows above
        // show.
        assertEquals(1020, saved.getGold());
        // Clearing wave 1 raised the score from 0 to 1. It is saved with the publish flag set and
        // reaches the signed-in account.
        assertEquals(1, saved.getmFacebookUser().getScore());
        assertTrue(saved.isPublish());
        assertEquals(1, stoodInScore(host));

        host.tap("Upgrade");
        host.untilScreen(StateUpgradeScreen.class, 5);
        host.finish();
    }


    /** Waits until the wave intro is over and the game runs. */
    static void running(GameHost host, World world) {
        // Running alone is not enough, since the state already reads Running during the wave
        // intro, so isReady is required as well.
        host.until(() -> world.getGameState() == GameState.Running && world.isReady(), 15);
    }

    /** The results window's ten texts, title to buttons. */
    static List<String> results(GameHost host) {
        List<String> texts = host.texts();
        int at = texts.indexOf("Results");
        // Takes the ten entries starting at Results. subList throws if Results is missing (index
        // -1) or fewer than ten texts follow it.
        return texts.subList(at, at + 10);
    }


    /** The score the Facebook stand-in holds for the signed-in account 100001. */
    private static int stoodInScore(GameHost host) {
        // Reaches the account map through the library singleton's private graph and accounts
        // fields by reflection, then reads that account's score.
        Map<String, Object> accounts = GameHost.field(GameHost.field(SimpleFacebook.getInstance(host.app), "graph"), "accounts");
        return GameHost.field(accounts.get("100001"), "score");
    }
}
