/*
 * Checks the fight rules under Robolectric; every test opens with GameHost.toMenu() and closes
 * with host.finish(). The first test builds World waves level by level and follows
 * buildGameOfLevel() through level, bonus and saved score. The second drives Player, Enemy and
 * Bullet directly with chosen update times. The third runs a real GameScreen, waits on live frames
 * with host.until() and reads private fields through GameHost.field(). player(), enemy() and
 * texture() build fresh objects for each case.
 */
package com.mirinex.mygdxgame.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.mirinex.mygdxgame.Controller.WorldController;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.screen.GameScreen;
import com.mirinex.mygdxgame.sprite.Bullet;
import com.mirinex.mygdxgame.sprite.PowerUp;
import com.mirinex.unstoppable.GameHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fight rules: waves, score, damage, firing, targets, bullets, enemies, power-ups. */
@RunWith(RobolectricTestRunner.class)
public class FightRulesTest {
    /** World.initialEnemy per wave type and multiplier; buildGameOfLevel's bonus, next level and kept score. */
    @Test
    public void wavesByLevelBonusAndKeptScore() throws Exception {
        GameHost host = GameHost.toMenu();
        Player player = player();
        World world = new World(host.game(), player, true);
        // level, enemies, hp, damage, coins, speed
        int[][] waves = {{1, 1, 30, 10, 10, 60}, {2, 5, 60, 20, 20, 60}, {3, 10, 20, 6, 10, 75}, {4, 2, 150, 10, 50, 150},
            {5, 1, 480, 70, 200, 120}, {7, 5, 120, 40, 40, 60}, {9, 2, 300, 20, 100, 150}, {10, 1, 720, 105, 300, 120},
            {13, 10, 60, 20, 30, 75}};
        // Each row is checked against a fresh wave: the list is emptied so that only
        // initialEnemy() output counts, and the level comes from the shared list at index level -
        // 1. Rows with equal count and speed are one wave type at different strengths. Going from
        // level 4 to 9 doubles hp, damage and coins (150 to 300, 10 to 20, 50 to 100); 5 to 10
        // multiplies them by 1.5, and 3 to 13 by 3.
        for (int[] w : waves) {
            world.getEnemies().clear();
            world.setLevel(SharedResource.gameLevelList.get(w[0] - 1));
            world.initialEnemy();
            assertEquals("level " + w[0], w[1], world.getEnemies().size());
            for (Enemy e : world.getEnemies()) {
                assertEquals("level " + w[0], w[2], e.getMaxHp(), 0.01);
                assertEquals("level " + w[0], w[3], e.getDamage());
                assertEquals("level " + w[0], w[4], e.getCoinCarry());
                assertEquals("level " + w[0], w[5], e.getSpeed(), 0.01);
                assertTrue(e.getPosition().x >= 0 && e.getPosition().x <= 480 && e.getPosition().y >= 0 && e.getPosition().y <= 270);
            }
        }
        // The last row set level 13, so the next level is 14.
        assertEquals(14, world.getNextLevel().getLevel());

        world.getEnemies().clear();
        // With no level set, the first build starts at level 1, pays no bonus and leaves the score
        // at 0.
        world.setLevel(null);
        world.buildGameOfLevel();
        assertEquals(1, world.getLevel().getLevel());
        assertEquals("Level 1", world.lblWaveIndicator.getText().toString());
        assertEquals(0, world.bonusCoin);
        assertEquals(0, player.getPlayerData().getmFacebookUser().getScore());
        // Two more builds reach level 3, so level 2 counts as cleared and the score becomes 2.
        // That raise clears the publish flag set here and is saved, since a fresh loadPlayerData()
        // reads 2.
        player.getPlayerData().setPublish(true);
        world.buildGameOfLevel();
        world.buildGameOfLevel();
        assertEquals(3, world.getLevel().getLevel());
        assertEquals("Level 3", world.lblWaveIndicator.getText().toString());
        assertEquals(30, world.bonusCoin);
        assertEquals(2, player.getPlayerData().getmFacebookUser().getScore());
        assertFalse(player.getPlayerData().isPublish());
        assertEquals(2, DBHelper.loadPlayerData().getmFacebookUser().getScore());

        // Not from zero: the level after the score; reaching the kept score again changes nothing.
        Player returning = player();
        returning.getPlayerData().getmFacebookUser().setScore(6);
        returning.getPlayerData().setPublish(true);
        // Kept score 6 makes the first build start at 7. 6 is not higher than 6, so the score
        // stays and the publish flag stays set.
        World again = new World(host.game(), returning, false);
        again.buildGameOfLevel();
        assertEquals(7, again.getLevel().getLevel());
        assertEquals(6, returning.getPlayerData().getmFacebookUser().getScore());
        assertTrue(returning.getPlayerData().isPublish());

        FacebookUser user = new FacebookUser();
        user.setScore(4);
        // Equal and lower levels answer false and keep 4.
        assertFalse(user.isHigherScore(4));
        assertFalse(user.isHigherScore(3));
        assertEquals(4, user.getScore());
        assertTrue(user.isHigherScore(5));
        assertEquals(5, user.getScore());
        host.finish();
    }

    /** Player.getDamaged, canFire and findTarget; Bullet hits; Enemy spawn, death and attack cooldown. */
    @Test
    public void damageFiringTargetsBulletsAndEnemies() throws Exception {
        GameHost host = GameHost.toMenu();
        Player player = player();
        // Health goes from 50 to 43 with losses 7, 0 and -1 recorded. Each hit here costs its
        // damage less 5, never below 0 (12 costs 7, 5 costs 0). Under the barrier, 40 costs
        // nothing and is recorded as -1.
        player.getDamaged(12);
        player.getDamaged(5);
        player.isMagicBarrier = true;
        player.getDamaged(40);
        player.isMagicBarrier = false;
        assertEquals(43, player.getHealth());
        assertEquals(List.of(7, 0, -1), player.getDamagedList());
        player.heal();
        assertEquals(50, player.getHealth());

        // A fresh player cannot fire. After 0.45 s it fires once and the shot restarts the wait,
        // so 0.3 s later it is refused, and 0.45 s after the shot it may fire again.
        assertFalse(player.canFire());
        player.update(0.45f);
        assertTrue(player.canFire());
        assertFalse(player.canFire());
        player.update(0.3f);
        assertFalse(player.canFire());
        player.update(0.15f);
        assertTrue(player.canFire());

        // Origins are 100, 100 (the other side), 250, and (not spawned or dead) 40 from the player's.
        Vector2 o = player.getOrigin();
        Enemy near = enemy(player, o.x + 100, o.y, true);
        Enemy tie = enemy(player, o.x - 100, o.y, true);
        Enemy far = enemy(player, o.x, o.y + 250, true);
        Enemy unspawned = enemy(player, o.x + 40, o.y, false);
        Enemy dead = enemy(player, o.x, o.y - 40, true);
        dead.getHitted(30);
        // unspawned and dead are nearer at 40, yet near is chosen: only spawned, living enemies
        // are targets.
        player.findTarget(new ArrayList<>(List.of(far, near, unspawned, dead)));
        assertSame(near, player.getTarget());
        // near and tie are both 100 away; tie wins even though near comes first in the list.
        player.findTarget(new ArrayList<>(List.of(near, tie, far)));
        assertSame(tie, player.getTarget());
        // far at 250 is not targeted, so the reach lies between 100 and 250.
        player.findTarget(new ArrayList<>(List.of(far, unspawned)));
        assertNull(player.getTarget());
        player.findTarget(new ArrayList<>(List.of(near)));
        ArrayList<Bullet> shot = player.normalFire();
        assertEquals(1, shot.size());
        Bullet bullet = shot.get(0);
        boolean hit = false;
        // Up to 30 steps of 0.02 s: the shot must pass far untouched and reach near without
        // killing it.
        for (int i = 0; i < 30 && !hit; i++) {
            bullet.update(0.02f);
            assertFalse(bullet.checkCollision(far));
            hit = bullet.checkCollision(near);
        }
        assertTrue(hit);
        assertFalse(near.isDeath());

        // Uncharged: a hit answers true. Charged: answers false and hurts the same enemy again only after 0.5 s.
        Bullet charged = new Bullet(130, 10);
        // Held still on near's origin, so only the re-hit wait decides whether it hurts again. Two
        // checks at once leave near alive, and after 0.6 s the next check kills it.
        charged.setCharged(true);
        charged.setVelocity(new Vector2());
        charged.setPosition(near.getOrigin());
        assertFalse(charged.checkCollision(near));
        assertFalse(charged.checkCollision(near));
        assertFalse(near.isDeath());
        charged.update(0.6f);
        charged.checkCollision(near);
        assertTrue(near.isDeath());
        // The dying phase lasts more than 0.3 s and at most 0.6 s before death is complete.
        assertFalse(near.isCompletedDeath());
        near.update(0.3f);
        assertFalse(near.isCompletedDeath());
        near.update(0.3f);
        assertTrue(near.isCompletedDeath());
        // A bullet whose target has died expires on its next update.
        bullet.setTarget(near);
        bullet.update(0.01f);
        assertTrue(bullet.isExpired());
        // A bullet with no target expires by time: with readyTime 0.5 it survives 2.4 s and is
        // gone at 2.6 s.
        Bullet stray = new Bullet(130, 10);
        stray.setPosition(new Vector2(0, 0));
        stray.setReadyTime(0.5f);
        stray.update(2.4f);
        assertFalse(stray.isExpired());
        stray.update(0.2f);
        assertTrue(stray.isExpired());

        // An enemy spawns in 1 s and then strikes at most once a second.
        Enemy striker = enemy(player, o.x, o.y, false);
        striker.update(0.5f);
        assertFalse(striker.isSpawned());
        striker.update(0.6f);
        assertTrue(striker.isSpawned());
        // The first strike comes right after spawning and starts the wait: 0.9 s later it is
        // refused, and 1.1 s later it is allowed.
        assertTrue(striker.canAttack());
        assertFalse(striker.canAttack());
        striker.update(0.9f);
        assertFalse(striker.canAttack());
        striker.update(0.2f);
        assertTrue(striker.canAttack());
        host.finish();
    }

    /** In a running game: damage labels (miss, block, -n) and the HP bar; power-up pick-up, stacking, expiry and heal. */
    @Test
    public void damageLabelsAndPowerUpBuffs() throws Exception {
        GameHost host = GameHost.toMenu();
        Player player = player();
        host.game().setScreen(new GameScreen(host.game(), player, true));
        World world = GameHost.field(host.screen(), "world");
        // Nothing is checked until the world is ready and Running, since the labels and pick-ups
        // below need live frames.
        host.until(() -> world.isReady() && world.getGameState() == World.GameState.Running, 10);

        // The damage rule on screen: 3 shows as a miss, 40 under the barrier shows as a block, and
        // 15 costs 10, leaving 40, which the HP bar shows.
        player.getDamaged(3);
        player.isMagicBarrier = true;
        player.getDamaged(40);
        player.isMagicBarrier = false;
        player.getDamaged(15);
        host.until(() -> host.texts().containsAll(List.of("miss", "block", "-10")), 5);
        assertEquals(40, player.getHealth());
        assertTrue(host.texts().contains("40"));

        // Never added to the world and placed away from the player, so only its own 6 s timer is
        // tested.
        PowerUp stale = new PowerUp(new Vector2(400, 30), texture(), PowerUp.POWERUP.SPEED);
        stale.update(5.9f);
        assertFalse(stale.isExpired());
        stale.update(0.1f);
        assertTrue(stale.isExpired());

        // Placed on the player so the next frames pick it up; SPEED lifts speed from 130 to 195,
        // half as much again.
        PowerUp speed = new PowerUp(player.getPosition().cpy(), texture(), PowerUp.POWERUP.SPEED);
        speed.setPowerUpDuration(1);
        world.getPowerUps().add(speed);
        host.until(() -> world.getPowerUps().isEmpty(), 3);
        assertEquals(195, player.getSpeed(), 0.01);
        // A second SPEED pick-up does not raise speed again. The one buff now reads a duration of
        // 3, the 1 and 2 added together, and its countdown shows 3 or 2.
        PowerUp more = new PowerUp(player.getPosition().cpy(), texture(), PowerUp.POWERUP.SPEED);
        more.setPowerUpDuration(2);
        world.getPowerUps().add(more);
        host.until(() -> world.getPowerUps().isEmpty(), 3);
        assertEquals(195, player.getSpeed(), 0.01);
        assertEquals(1, world.getPowerUpBuffs().size());
        assertEquals(3, world.getPowerUpBuffs().get(0).getDuration(), 0.01);
        assertTrue(host.texts().contains("3") || host.texts().contains("2"));
        // When the buff runs out, speed drops back to 130 and its icon leaves the container.
        host.until(() -> world.getPowerUpBuffs().isEmpty(), 6);
        assertEquals(130, player.getSpeed(), 0.01);
        assertEquals(0, world.getPowerUpBuffContainer().getChildren().size);

        // A bullet taken out of the list does not make the next one miss its update.
        Bullet spent = new Bullet(130, 10), next = new Bullet(130, 10);
        spent.setExpired(true);
        spent.setPosition(new Vector2(0, 0));
        next.setPosition(new Vector2(0, 0));
        next.setVelocity(new Vector2(1, 0));
        world.getBullets().clear();
        world.getBullets().addAll(List.of(spent, next));
        // next has velocity (1, 0) from x 0, so any update this frame leaves x above 0.
        GameHost.<WorldController>field(host.screen(), "worldController").update(0.1f);
        assertEquals(List.of(next), world.getBullets());
        assertTrue("it moved this frame", next.getPosition().x > 0);

        int hurt = player.getHealth();
        assertTrue(hurt < 50);
        // An HP pick-up restores the full 50 and the bar shows it; two more frames show that it
        // leaves no buff entry.
        world.getPowerUps().add(new PowerUp(player.getPosition().cpy(), texture(), PowerUp.POWERUP.HP));
        host.until(() -> world.getPowerUps().isEmpty(), 3);
        // The bar is read in the frame that heals: an enemy may strike in the next one.
        assertEquals(50, player.getHealth());
        assertTrue(host.texts().contains("50"));
        host.frames(2);
        assertTrue(world.getPowerUpBuffs().isEmpty());
        host.finish();
    }


    /**
     * A player at 240, 150 with fresh PlayerData; reset() runs after the data is set, and health
     * starts at 50.
     */
    private static Player player() {
        Player player = new Player(new Vector2(240, 150), "spritesheet/cha1_spritesheet.png");
        player.setPlayerData(new PlayerData());
        player.reset();
        return player;
    }

    /** An enemy whose origin (its frame's centre) is at x, y. */
    private static Enemy enemy(Player player, float x, float y, boolean spawned) {
        // Subtracting 25 and 28.5 puts the origin on x, y; 1.01 s of update passes the 1 s spawn
        // time.
        Enemy enemy = new Enemy(new Vector2(x - 25, y - 28.5f), player);
        if (spawned) enemy.update(1.01f);
        return enemy;
    }

    private static Texture texture() {
        return new Texture(Gdx.files.internal("data/wingshoe.png"));
    }

}
