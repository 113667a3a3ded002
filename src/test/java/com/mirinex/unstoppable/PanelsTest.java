/*
 * Checks two UI panels built directly on a running app, and the Android calls behind the game's
 * ActionResolver. The first test builds a LevelSelection over a shortened level list and inspects
 * the paged table it lays out. It then swipes the PagedScrollPane, checks which page ends centred,
 * and reads an alert, a toast and a URI back through Robolectric shadows. The second test starts a
 * game, builds a GameEnd over its World and taps its two buttons. labels and hasImage walk an
 * actor tree, while swipe and assertCentred drive and measure the pane.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirinex.mygdxgame.ActionResolver;
import com.mirinex.mygdxgame.Model.GameEnd;
import com.mirinex.mygdxgame.Model.LevelSelection;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.GameLevel;
import com.mirinex.mygdxgame.custom.PagedScrollPane;
import com.mirinex.mygdxgame.screen.GameScreen;
import com.mirinex.mygdxgame.screen.MainMenu;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /** LevelSelection pages the levels 12 a page with locks, a drag settles on the nearest page; alert, toast and URI calls. */
    @Test
    public void levelSelectionAndResolverCalls() throws Exception {
        GameHost host = GameHost.toMenu();
        ArrayList<GameLevel> all = SharedResource.gameLevelList;
        SharedResource.gameLevelList = new ArrayList<>(all.subList(0, 30)); // pages of 12, 12 and 6
        LevelSelection selection;
        // The constructor is the only step that needs the shortened list. finally restores the
        // full list even if construction throws, since the static field is shared with everything
        // run after it.
        try {
            selection = new LevelSelection(host.game(), null);
        } finally {
            SharedResource.gameLevelList = all;
        }
        Stage stage = selection.getStage();
        PagedScrollPane pane = selection.getScroll();
        // One act and draw lays the tables out before child counts, sizes and positions are read.
        stage.act(0.02f);
        stage.draw();
        List<Actor> pages = new ArrayList<>();
        ((Table) pane.getActor()).getChildren().forEach(pages::add);
        assertEquals(3, pages.size());
        assertEquals("one cell a page", 3, ((Table) pane.getActor()).getCells().size);
        Table first = (Table) pages.get(0);
        assertEquals(12, first.getChildren().size);
        // Twelve children over three rows: four buttons a row.
        assertEquals(3, first.getRows());
        assertEquals(List.of("25", "26", "27", "28", "29", "30"), labels(pages.get(2)));
        Actor level1 = first.findActor("Level1"), level2 = first.findActor("Level2");
        assertEquals(List.of("1"), labels(level1));
        // Level 1 shows only its number with no Image, while Level 2 carries an Image, its lock.
        assertFalse(hasImage(level1));
        assertTrue(hasImage(level2));

        // A 300-pixel drag settles back on the first page. A 500-pixel drag passes the point where
        // the second page is nearest.
        swipe(host, stage, pane, 300);
        assertCentred(pane, pages.get(0));
        swipe(host, stage, pane, 500);
        assertCentred(pane, pages.get(1));

        ActionResolver resolver = ((MyGdxGame) host.game()).getActionResolver();
        resolver.showAlertBox("Notice", "Saved.", "OK");
        resolver.showToast("Hello", 1);
        // Runs any work the resolver queued on the main looper, so the dialog and toast exist
        // before the shadows are read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Notice", shadowOf(alert).getTitle());
        assertEquals("Saved.", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // The duration argument 1 comes out as Toast.LENGTH_LONG, whose value is also 1.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        resolver.openUri("http://example.com/page");
        // The activity start is recorded on the application's shadow, so the intent can be read
        // back without anything opening.
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/page", view.getDataString());
        host.finish();
    }

    /** GameEnd built on a running game's World shows its rows; Next Level resets the player, Main Menu goes back. */
    @Test
    public void gameEndTable() throws Exception {
        GameHost host = GameHost.toMenu();
        host.tap("Play");
        host.untilScreen(GameScreen.class, 5);
        World world = (World) GameHost.field(host.screen(), "world");
        // Waits until the wave's level exists before GameEnd is built over this World.
        host.until(() -> world.getLevel() != null, 10);
        Player player = world.getPlayer();
        player.setHittedTime(3);
        GameEnd end = new GameEnd(world);
        Stage stage = end.getStg();
        stage.act();
        stage.draw();
        // HP Left is compared with player.HPLeft() itself, so its exact format is not fixed by
        // this test.
        assertEquals(List.of("Score", "1000", "Hitted Time", "3", "Coin Earned", "10", "HP Left", player.HPLeft(),
            "Next Level", "Main Menu"), labels(stage.getRoot()));

        // Health is lowered to 1 so that the reset shown after Next Level is a visible change to
        // 100%.
        player.setHealth(1);
        host.tap(GameHost.find(stage.getRoot(), "Next Level"));
        assertEquals(0, player.getHittedTime());
        assertTrue(player.HPLeft(), player.HPLeft().endsWith("(100%)"));
        host.tap(GameHost.find(stage.getRoot(), "Main Menu"));
        host.untilScreen(MainMenu.class, 5);
        host.finish();
    }



    /** Drags the page left by dx screen pixels, holds still (so the release flings little), releases, lets it settle. */
    private static void swipe(GameHost host, Stage stage, PagedScrollPane pane, float dx) throws InterruptedException {
        // The press starts at screen (600, 240). Each of the ten drag steps moves dx/10 further
        // left with a stage act between, so for dx 300 the drags run 570, 540, … 300.
        host.press(600, 240);
        stage.act();
        for (int i = 1; i <= 10; i++) {
            host.drag(600 - dx * i / 10, 240);
            stage.act();
        }
        Thread.sleep(300);
        host.release(600 - dx, 240);
        // Each poll acts the stage, because panning and flinging only advance in act. It stops
        // once the pane does neither.
        host.until(() -> {
            stage.act();
            return !pane.isPanning() && !pane.isFlinging();
        }, 3);
    }

    private static void assertCentred(PagedScrollPane pane, Actor page) {
        // The page's centre in the pane's view is its x plus half its width minus scrollX, and it
        // must equal half the pane's width within half a pixel. For example, with a pane 800 wide
        // and a page at x 820 that is 800 wide, 820 + 400 - scrollX = 400 needs scrollX 820.
        assertEquals(pane.getWidth() / 2, page.getX() + page.getWidth() / 2 - pane.getScrollX(), 0.5f);
    }

    private static List<String> labels(Actor actor) {
        List<String> out = new ArrayList<>();
        // The texts GameHost.collect gathers from this actor and its children, in order.
        GameHost.collect(actor, out);
        return out;
    }

    private static boolean hasImage(Actor actor) {
        if (actor instanceof Image) return true;
        // Depth-first: an Image anywhere among the descendants answers true.
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (hasImage(child)) return true;
        return false;
    }

}
