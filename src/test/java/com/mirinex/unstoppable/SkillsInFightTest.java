/*
 * Unlocks the four shadow skills in the saved state, starts a game and triggers each from its
 * gesture in one run. Shadow Star takes a long press and drag, Shadow Illusion a double tap,
 * Shadow Barrier a circle and Shadow Storm a two-finger pinch. After each it checks the player's
 * flag or bullets and that the Skill is no longer ready. The helpers turn stage points into screen
 * pixels through GameHost.onScreen and build raw two-pointer MotionEvents for the pinch,
 * dispatched to the game's view. A fixed random seed keeps the fight the same on every run.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.sprite.Bullet;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillsInFightTest {
    /** The four unlocked skills fire from their gestures, show their icons and cool down. */
    @Test
    public void unlockedSkillsFireFromTheirGesturesAndCoolDown() throws Exception {
        GameHost host = GameHost.toMenu();
        ArrayList<Skill> skills = DBHelper.loadSkill();
        for (int i = 3; i <= 6; i++) skills.get(i).unlockSkill(new PlayerData());
        skills.get(2).upgrade(); // armor 10: the wave-1 enemy's 10 damage misses
        skills.get(3).setLevel(20); // Shadow Star cools down in 3 s
        // Saved before Play, so the game starts with these skill levels.
        DBHelper.saveState(skills);
        // Seeding the shared generator before Play keeps the random parts of the fight the same on
        // every run.
        MathUtils.random.setSeed(7);
        World world = host.play();
        Player player = world.getPlayer();
        Skill star = GameHost.field(player, "shadowStar"), barrier = GameHost.field(player, "shadowBarrier");
        Skill illusion = GameHost.field(player, "shadowIllusion"), storm = GameHost.field(player, "shadowStorm");
        PauseAndResultsTest.running(host, world);
        Table icons = GameHost.field(world, "skillContainer");
        // The skill bar holds exactly the four icons, in this order.
        assertEquals(List.of(player.getLblShadowStar(), player.getLblMagicBarrier(), player.getLblShadowIllusion(),
            player.getLblShadowStorm()), List.of(icons.getChildren().toArray()));

        // Shadow Star: a long press charges, the drag aims, the release throws one charged star
        Vector2 at = host.onScreen(240, 60), aim = host.onScreen(450, 40);
        host.press(at.x, at.y);
        // Holding still starts the charge, and the wait lets frames pass until it does.
        host.until(player::isCharging, 10);
        host.drag(aim.x, aim.y);
        // The drag's screen point maps back to stage (450, 40) within half a unit.
        assertTrue(player.getChargePoint().epsilonEquals(450, 40, 0.5f));
        host.release(aim.x, aim.y);
        assertFalse(player.isCharging());
        // Exactly one charged bullet, whatever uncharged ones are also in flight.
        assertEquals(1, world.getBullets().stream().filter(Bullet::isCharged).count());
        assertFalse(star.isReady());
        host.until(star::isReady, 10); // its icon's 3 s cooldown

        // Shadow Illusion: a double tap
        PauseAndResultsTest.running(host, world);
        // Two taps at the same point make the double tap.
        host.tapScreen(at.x, at.y);
        host.tapScreen(at.x, at.y);
        assertTrue(player.isShadowIllusion());
        assertFalse(illusion.isReady());

        // Shadow Barrier: a full clockwise circle around the stage centre (240, 150)
        PauseAndResultsTest.running(host, world);
        // Starts at 90 degrees, stage (240, 230), and sweeps -380 degrees, a little past one full
        // clockwise turn, in 19 steps of 20.
        circle(host, 90, -380);
        // isMagicBarrier is private and read by reflection.
        assertTrue(GameHost.<Boolean>field(player, "isMagicBarrier"));
        assertFalse(barrier.isReady());

        // Shadow Storm: two fingers pinched set the target; lifting both throws 15 stars at it
        pinch(host);
        Vector2 target = player.getCenterOfStorm();
        // The fingers spread from screen (40, 120) and (120, 160) to (60, 120) and (140, 180), and
        // the game places the storm target at stage (60, 206.25).
        assertEquals(60, target.x, 0.01);
        assertEquals(206.25, target.y, 0.01);
        release(host);
        // All 15 storm bullets hold the very Vector2 read above, compared by identity, and the
        // player's own target is then cleared.
        assertEquals(15, world.getBullets().stream().filter(b -> b.getCenterOfStorm() == target).count());
        assertNull(player.getCenterOfStorm());
        assertFalse(storm.isReady());
        pinch(host);
        // A second pinch during the cooldown sets no target.
        assertNull("cooling down", player.getCenterOfStorm());
        // Lifts both fingers so no pointer is left down before finish.
        release(host);
        host.finish();
    }

    /** Fingers 0 and 1 down at screen (40, 120) and (120, 160), then spread to (60, 120) and (140, 180). */
    private static void pinch(GameHost host) {
        host.press(40, 120);
        // ACTION_POINTER_DOWN with index 1 shifted in puts the second finger down while the first
        // stays at (40, 120).
        pointers(host, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 120, 120, 160);
        pointers(host, MotionEvent.ACTION_MOVE, 60, 120, 140, 180);
    }

    /** Lifts finger 1, then finger 0. */
    private static void release(GameHost host) {
        // Finger 1 lifts first, by index, and then pointer 0 is released through host.release.
        pointers(host, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 120, 140, 180);
        host.release(60, 120);
    }

    /** Drags pointer 0 around the stage point (240, 150) at radius 80, from one angle through a sweep. */
    private static void circle(GameHost host, int from, int sweep) {
        Vector2 p = host.onScreen(240 + 80 * MathUtils.cosDeg(from), 150 + 80 * MathUtils.sinDeg(from));
        host.press(p.x, p.y);
        // a runs 20, 40, … up to |sweep|, stepping in sweep's sign, so from 90 with sweep -380 the
        // angles are 70, 50, … -290.
        for (int a = 20; a <= Math.abs(sweep); a += 20) {
            float angle = from + Math.signum(sweep) * a;
            p = host.onScreen(240 + 80 * MathUtils.cosDeg(angle), 150 + 80 * MathUtils.sinDeg(angle));
            host.drag(p.x, p.y);
        }
        // Releases at the last point, where the circle closed.
        host.release(p.x, p.y);
    }

    /** Two fingers (ids 0 and 1) at screen pixels, one event, handled on the next frame. */
    private static void pointers(GameHost host, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // Two pointers with no meta or button state, precision 1 and a touchscreen source, so the
        // view handles it as a two-finger touch.
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Dispatched straight to the game's view, which takes both pointers in one event.
        host.graphics().getView().dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched and must not be used afterwards.
        e.recycle();
        host.frame();
    }
}
