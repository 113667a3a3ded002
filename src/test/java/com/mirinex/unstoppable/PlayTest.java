/*
 * Plays the first waves through GameHost from default saves. The first test follows the countdown,
 * the Level 1 banner and the single enemy's stats. The second lets that enemy hit the player, then
 * flings to move and fire until it dies, and checks the coin label, the five-enemy Level 2, the
 * bonus and the saved score. The third raises armor, waits for a power-up and steers the player
 * onto it with flings before checking the SPEED or HP effect. gap gives the centre-to-centre
 * offset and fling a short swipe, together the steering helpers.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.sprite.PowerUp;
import com.mirinex.mygdxgame.sprite.PowerUpBuff;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play from a fresh install, the fight, and power-ups, all from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** Play with score 0 -> countdown, the "Level 1" banner and wave type 1: one enemy. */
    @Test
    public void playAtScoreZeroCountsDownAndShowsLevel1Wave() throws Exception {
        GameHost host = GameHost.toMenu();
        World world = host.play();
        // Right after Play the countdown shows 3 and the banner is not up yet. HP 50, clock 00:00
        // and 0 coins are the HUD's starting texts.
        assertTrue(host.texts().contains("3"));
        assertFalse(host.texts().contains("Level 1"));
        assertTrue(host.texts().containsAll(List.of("HP", "50", "00:00", "0")));

        host.until(() -> host.texts().contains("Level 1"), 10);
        assertEquals(1, world.getLevel().getLevel());
        assertEquals(1, world.getEnemies().size());
        Enemy enemy = world.getEnemies().get(0);
        assertEquals(30, enemy.getMaxHp(), 0);
        assertEquals(10, enemy.getDamage());
        assertEquals(10, enemy.getCoinCarry());
        host.until(() -> host.texts().contains("1"), 10);

        host.until(() -> world.getGameState() == World.GameState.Running && world.isReady(), 10);
        // Once the game runs and is ready, the banner has gone.
        assertFalse(host.texts().contains("Level 1"));
        host.until(enemy::isSpawned, 10);
        host.finish();
    }

    /** The enemy strikes through armor; a fling moves the player and fires until the wave is cleared. */
    @Test
    public void flingFiresAtEnemyAndClearedWaveStartsNextLevel() throws Exception {
        GameHost host = GameHost.toMenu();
        World world = host.play();
        Player player = world.getPlayer();
        host.until(world::isReady, 10);
        Enemy enemy = world.getEnemies().get(0);

        // With no fling yet the player stands still, so the enemy lands the first hit.
        host.until(() -> player.getHealth() < 50, 20);
        // The hit costs 5 against the enemy's damage of 10. The -5 popup and the HP label 45 must
        // both show it.
        assertEquals(45, player.getHealth());
        host.until(() -> host.texts().contains("-5"), 3);
        assertTrue(host.texts().contains("45"));
        assertFalse(world.isOnFire());
        // The player does not fire before a fling, so no bullets exist yet.
        assertTrue(world.getBullets().isEmpty());

        float x = player.getPosition().x;
        // A rightward fling both moves the player and turns firing on. The only enemy then becomes
        // the target.
        fling(host, 1, 0);
        assertTrue(world.isOnFire());
        host.until(() -> player.getPosition().x > x + 10, 5);
        host.until(() -> player.getTarget() == enemy, 5);
        host.until(enemy::isDeath, 15);
        // One more frame lets the coin label show the dead enemy's 10 coins.
        host.frame();
        Label coins = GameHost.field(world, "lblCoin");
        assertEquals("10", coins.getText().toString());
        assertTrue(host.texts().contains("10"));

        host.until(() -> host.texts().contains("Level 2"), 10);
        assertEquals(2, world.getLevel().getLevel());
        // Level 2 brings five enemies and a bonus of 10 for clearing level 1. The new score of 1
        // is already saved.
        assertEquals(5, world.getEnemies().size());
        int bonus = GameHost.field(world, "bonusCoin");
        assertEquals(10, bonus);
        assertEquals(1, player.getPlayerData().getmFacebookUser().getScore());
        assertEquals(1, DBHelper.loadPlayerData().getmFacebookUser().getScore());
        host.finish();
    }

    /** A power-up appears after 5 s of play; walking onto it gives its buff. */
    @Test
    public void powerUpEveryFiveSecondsGivesItsBuff() throws Exception {
        GameHost host = GameHost.toMenu();
        ArrayList<Skill> skills = DBHelper.loadSkill();
        skills.get(2).upgrade(); // armor 10: the enemy's blows miss while the player waits for power-ups
        DBHelper.saveState(skills);
        World world = host.play();
        Player player = world.getPlayer();
        host.until(world::isReady, 10);
        assertTrue(world.getPowerUps().isEmpty());

        // Waits for a power-up lower than y 250 and takes it as the goal.
        host.until(() -> world.getPowerUps().stream().anyMatch(p -> p.getPosition().y < 250), 25);
        float spawnedAt = GameHost.field(GameHost.field(host.screen(), "worldController"), "lastSpawnTime");
        // The spawn time must be a multiple of 5 to within a second. For example, 10.3 passes
        // because 10.3 % 5 = 0.3, while 7.2 fails.
        assertTrue(spawnedAt >= 5 && spawnedAt % 5 < 1);
        PowerUp powerUp = world.getPowerUps().stream().filter(p -> p.getPosition().y < 250).findFirst().get();
        // Health 20 leaves room for an HP power-up to show its effect by reaching 50.
        player.setHealth(20);
        for (int i = 0; i < 6 && world.getPowerUps().contains(powerUp); i++) {
            // Closes the x gap first, to within 15, then the y gap, to within 10. Each pass swipes
            // along one axis and waits until that gap is closed or the power-up is gone, for at
            // most six passes. For example, a gap of (-40, 30) gets a left fling, then an up fling
            // once |x| <= 15.
            boolean across = Math.abs(gap(player, powerUp).x) > 15;
            fling(host, across ? Math.signum(gap(player, powerUp).x) : 0, across ? 0 : Math.signum(gap(player, powerUp).y));
            host.until(() -> !world.getPowerUps().contains(powerUp)
                || (across ? Math.abs(gap(player, powerUp).x) <= 15 : Math.abs(gap(player, powerUp).y) <= 10), 6);
        }
        // Not expired, so it left the list because the player touched it.
        assertFalse(powerUp.isExpired());
        assertFalse(world.getPowerUps().contains(powerUp));
        if (powerUp.getPowerUp() == PowerUp.POWERUP.SPEED) {
            // The SPEED buff sets the speed to 195 and adds a buff whose remaining-time label
            // counts down one at a time.
            assertEquals(195, player.getSpeed(), 0.01);
            PowerUpBuff buff = world.getPowerUpBuffs().get(0);
            assertEquals(PowerUp.POWERUP.SPEED, buff.getPowerUp().getPowerUp());
            Label left = GameHost.field(buff, "remainTimeLbl");
            host.frame();
            String shown = left.getText().toString();
            assertTrue(host.texts().contains(shown));
            host.until(() -> left.getText().toString().equals(String.valueOf(Integer.parseInt(shown) - 1)), 3);
        } else {
            assertEquals(PowerUp.POWERUP.HP, powerUp.getPowerUp());
            // HP is applied at once, lifting health from 20 to 50, and leaves no lasting buff.
            assertEquals(50, player.getHealth());
            host.frame();
            assertTrue(world.getPowerUpBuffs().stream().noneMatch(b -> b.getPowerUp() == powerUp));
        }
        host.finish();
    }



    /** From the player's centre to the power-up's centre (its icon is 30x30). */
    private static Vector2 gap(Player player, PowerUp powerUp) {
        Rectangle b = player.getBounds();
        // Adds 15, half the 30-pixel icon, to the power-up's corner. For example, a power-up at
        // (100, 200) and player bounds (60, 180, 40, 40) give (100 + 15 - 60 - 20, 200 + 15 - 180
        // - 20) = (35, 15).
        return new Vector2(powerUp.getPosition().x + 15 - b.x - b.width / 2, powerUp.getPosition().y + 15 - b.y - b.height / 2);
    }

    /** A swipe from the screen's centre in a world direction (x right, y up). */
    private static void fling(GameHost host, float dirX, float dirY) {
        host.press(400, 240);
        // Screen y grows downward, so a world-up dirY is subtracted. Three 30-pixel drag steps are
        // followed by a release 100 pixels out, so dirX 1 drags at 430, 460 and 490 and releases
        // at 500.
        for (int i = 1; i <= 3; i++) host.drag(400 + dirX * 30 * i, 240 - dirY * 30 * i);
        host.release(400 + dirX * 100, 240 - dirY * 100);
    }

}
