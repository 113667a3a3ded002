/*
 * Checks skill rules at three levels: Skill values from DBHelper's shadow skills, Player with
 * locked and unlocked skills, and World's circle gesture on its stage. unlockedPlayer() saves a
 * skill list with skills 3 to 6 unlocked before building the Player. tick() acts and draws a skill
 * icon, which is where the tests wait out cooldowns.
 */
package com.mirinex.mygdxgame.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.sprite.AnimatedSkillLabel;
import com.mirinex.mygdxgame.sprite.Bullet;
import com.mirinex.unstoppable.GameHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Skill rules in a fight and on the upgrade screen: Skill values by level; Player's unlock, ready and duration rules. */
@RunWith(RobolectricTestRunner.class)
public class SkillUseRulesTest {
    /** Skill.getStateValue, getSkillDuration and getSkillCDDuration grow linearly from level 1; upgrade and isMaxLevel. */
    @Test
    public void skillValuesFollowTheLevel() {
        Skill power = DBHelper.shadowPower();
        // Power gains 5 per level, 10 at level 1 and 15 at level 2. upgrade() answers 1 here and
        // 19 below, each time the level it had before.
        assertEquals(10, power.getStateValue(), 0);
        assertEquals(1, power.upgrade());
        assertEquals(2, power.getLevel());
        assertEquals(15, power.getStateValue(), 0);
        Skill soul = DBHelper.shadowSoul();
        soul.setLevel(3);
        assertEquals(250, soul.getStateValue(), 0);

        Skill barrier = DBHelper.shadowBarrier();
        barrier.setLevel(1);
        // Each barrier level adds 0.25 s of duration and takes 0.25 s off the cooldown. Level 5 is
        // 4 steps past 5.25 and 19.75, giving 6.25 and 18.75.
        assertEquals(5.25, barrier.getSkillDuration(), 1e-4);
        assertEquals(19.75, barrier.getSkillCDDuration(), 1e-4);
        barrier.setLevel(5);
        assertEquals(6.25, barrier.getSkillDuration(), 1e-4);
        assertEquals(18.75, barrier.getSkillCDDuration(), 1e-4);
        Skill illusion = DBHelper.shadowIllusion();
        illusion.setLevel(3);
        // With the 5.15 s level-1 duration noted below, level 3 at 5.45 means 0.15 s more per
        // level.
        assertEquals(5.45, illusion.getSkillDuration(), 1e-4);
        assertEquals(15.25, illusion.getSkillCDDuration(), 1e-4);

        Skill star = DBHelper.shadowStar();
        star.setLevel(19);
        // Level 20 is the cap: 19 is below it and one upgrade reaches it. At the cap, Star and
        // Storm both cool down in 3 s, and Star has no duration.
        assertFalse(star.isMaxLevel());
        assertEquals(19, star.upgrade());
        assertTrue(star.isMaxLevel());
        assertEquals(3, star.getSkillCDDuration(), 1e-4);
        assertEquals(0, star.getSkillDuration(), 0);
        Skill storm = DBHelper.shadowStorm();
        storm.setLevel(20);
        assertTrue(storm.isMaxLevel());
        assertEquals(3, storm.getSkillCDDuration(), 1e-4);
    }

    /** Locked skills do nothing and show no icon; unlocked ones fire once, then wait for their icon's cooldown; durations. */
    @Test
    public void skillsNeedUnlockingThenCoolDownAndLast() throws Exception {
        GameHost host = GameHost.toMenu();
        // None of this player's skills are unlocked, so no icon is loaded. Each trigger below
        // (long press, illusion call, pinch and barrier call) does nothing.
        Player locked = new Player(new Vector2(240, 150), "");
        Table icons = new Table();
        locked.loadSkillIntoContainer(icons);
        assertEquals(0, icons.getChildren().size);
        locked.handleLongPress(400, 240);
        assertFalse(locked.isCharging());
        assertTrue(locked.chargedAttack().isEmpty());
        locked.shadowIllusion();
        assertFalse(locked.isShadowIllusion());
        locked.handlePinch(new Vector2(100, 100), new Vector2(300, 300));
        assertNull(locked.getCenterOfStorm());
        assertFalse(locked.isShadowBarrierReady());
        locked.magicBarrier();
        assertFalse(locked.isMagicBarrier);

        Player player = unlockedPlayer();
        player.loadSkillIntoContainer(icons);
        assertEquals(4, icons.getChildren().size);
        // The first charged attack gives one charged star and starts the cooldown, so an immediate
        // second gives nothing.
        List<Bullet> star = player.chargedAttack();
        assertEquals(1, star.size());
        assertTrue(star.get(0).isCharged());
        assertTrue("cooling down", player.chargedAttack().isEmpty());
        SpriteBatch batch = new SpriteBatch();
        tick(player.getLblShadowStar(), 6.7f, batch); // Shadow Star's cooldown at level 1 is 6.8 s
        assertFalse(player.shadowStar.isReady());
        tick(player.getLblShadowStar(), 0.2f, batch);
        assertTrue(player.shadowStar.isReady());

        player.shadowIllusion();
        assertTrue(player.isShadowIllusion());
        // The star is ready again, and under the illusion both the charged attack and normal fire
        // give 2 bullets.
        assertEquals("two stars under the illusion", 2, player.chargedAttack().size());
        assertEquals(2, player.normalFire().size());
        player.update(5.05f); // Shadow Illusion lasts 5.15 s at level 1
        assertTrue(player.isShadowIllusion());
        // 5.25 s in total outlasts the illusion, and normal fire is back to 1 bullet.
        player.update(0.2f);
        assertFalse(player.isShadowIllusion());
        assertEquals(1, player.normalFire().size());

        player.magicBarrier();
        // The barrier blocks 100 damage, recorded as -1. After 5.3 s it has ended, and the same
        // hit costs 95, taking 50 to -45.
        player.getDamaged(100);
        assertEquals(50, player.getHealth());
        assertEquals(-1, (int) player.getDamagedList().get(0));
        player.update(5.3f); // Shadow Barrier lasts 5.25 s at level 1
        player.getDamaged(100);
        assertEquals(50 - 95, player.getHealth());
        tick(player.getLblMagicBarrier(), 19.7f, batch); // its cooldown is 19.75 s
        // Calling at 19.7 s does nothing and leaves the cooldown running, so 0.1 s more makes it
        // ready.
        player.magicBarrier();
        assertFalse("no barrier while cooling down", player.isMagicBarrier);
        tick(player.getLblMagicBarrier(), 0.1f, batch);
        assertTrue("the cooldown was not restarted", player.shadowBarrier.isReady());

        player.handlePinch(new Vector2(100, 100), new Vector2(300, 300));
        Vector2 target = player.getCenterOfStorm();
        assertEquals(new Vector2(120, 175), target);
        // Storm gives 15 bullets, the 15th ready at 1.4 s, all holding the very same centre object
        // (== tests identity); a second call while cooling gives none.
        List<Bullet> storm = player.shadowStorm();
        assertEquals(15, storm.size());
        assertEquals(1.4f, storm.get(14).getReadyTime(), 1e-4);
        assertTrue(storm.stream().allMatch(b -> b.getCenterOfStorm() == target));
        assertTrue("cooling down", player.shadowStorm().isEmpty());
        batch.dispose();
        host.finish();
    }

    /** World's circle drag (pointer 0 around the stage point 240, 150) raises Shadow Barrier after a full turn either way. */
    @Test
    public void fullCircleEitherWayRaisesTheBarrier() throws Exception {
        GameHost host = GameHost.toMenu();
        // Starts at 90 degrees, the top of the circle; a clockwise sweep of 380 degrees is more
        // than a full turn.
        Player clockwise = unlockedPlayer();
        circle(new World(host.game(), clockwise, true).getStg(), 90, -380);
        assertTrue(clockwise.isMagicBarrier);
        Player halfTurn = unlockedPlayer();
        World world = new World(host.game(), halfTurn, true);
        // 200 degrees is short of a turn, so there is no barrier, yet the drag still counts as a
        // circle.
        circle(world.getStg(), 90, -200);
        assertFalse(halfTurn.isMagicBarrier);
        assertTrue("a half turn counts as a circle, so no fling moves the player", world.isCircle);
        Player counterClockwise = unlockedPlayer();
        circle(new World(host.game(), counterClockwise, true).getStg(), 90, 380);
        assertTrue("a full counter-clockwise turn", counterClockwise.isMagicBarrier);
        host.finish();
    }

    /** A player built from a saved skill list with the four active skills unlocked at level 1. */
    private static Player unlockedPlayer() throws Exception {
        // The list is saved before the Player is built, so the unlocked skills are already in
        // saved state when it is made.
        ArrayList<Skill> skills = DBHelper.loadSkill();
        for (int i = 3; i <= 6; i++) skills.get(i).unlockSkill(new PlayerData());
        DBHelper.saveState(skills);
        Player player = new Player(new Vector2(240, 150), "");
        player.setPlayerData(new PlayerData());
        return player;
    }

    /** The icon acts for the given seconds and is drawn, as the game's stage does each frame. */
    private static void tick(AnimatedSkillLabel icon, float seconds, SpriteBatch batch) {
        icon.act(seconds);
        batch.begin();
        icon.draw(batch, 1);
        batch.end();
    }

    /** Pointer 0 down on the circle of radius 80 around the stage point (240, 150), dragged through the sweep, lifted. */
    private static void circle(Stage stage, float from, float sweep) {
        Vector2 p = null;
        // Points every 20 degrees from 0 to |sweep|: 380 gives a press and 19 drags ending at
        // exactly 380 degrees, and 200 gives a press and 10 drags.
        for (int a = 0; a <= Math.abs(sweep); a += 20) {
            float angle = from + Math.signum(sweep) * a;
            // Each stage point is converted to screen coordinates because Stage's touch methods
            // take screen coordinates.
            p = stage.stageToScreenCoordinates(new Vector2(240 + 80 * MathUtils.cosDeg(angle), 150 + 80 * MathUtils.sinDeg(angle)));
            if (a == 0) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchDragged((int) p.x, (int) p.y, 0);
        }
        // p holds the last point, so the pointer lifts where the drag ended.
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }
}
