/*
 * Runs AndroidLauncher under Robolectric and plays the host's part, with no real GL thread. It
 * hands AndroidGraphics a GL10 proxy, sets the surface size, and draws frames from the test
 * thread. Each frame waits 20 ms of real time, draws, then advances the main looper by 20 ms.
 * Actors are found by reflection on the current screen's Stage and read through their labels. Taps
 * are hit-tested on the stage and dispatched as MotionEvents to the GL view. A test builds a host
 * (usually through toMenu), interacts, and calls finish last; finish keeps frames coming from
 * another thread while the activity pauses.
 */
package com.mirinex.unstoppable;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.screen.GameScreen;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the host's part for the launcher under Robolectric: the GL thread, the main looper and the screen's touches. */
public final class GameHost {
    /**
     * Answers glGetString with a version string and every other GL call with null, so frames run
     * without drawing anything.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    /**
     * The surface size given to onSurfaceChanged; screen coordinates for touches are in these
     * pixels, with y down.
     */
    public static final int WIDTH = 800, HEIGHT = 480;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher app;

    public GameHost() {
        // Media long enough that looping music never ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000_000, 0));
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        app = controller.get();
        // The surface is created and sized by hand, as a GL thread would do, before any frame is
        // drawn.
        graphics().onSurfaceCreated(GL, new EGLConfig() { });
        graphics().onSurfaceChanged(GL, WIDTH, HEIGHT);
    }

    AndroidGraphics graphics() { return (AndroidGraphics) app.getGraphics(); }

    public Game game() { return (Game) app.getApplicationListener(); }

    public Screen screen() { return game().getScreen(); }

    /** One frame about 20 ms (real and Android time) after the last one, then the main looper's posts. */
    public void frame() {
        // A real sleep makes the frame's delta time about 20 ms, and the looper is advanced by the
        // same amount to keep Android time in step.
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        graphics().onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /** Draws frames until the condition holds; fails after the given seconds. */
    public void until(BooleanSupplier condition, float seconds) {
        // The deadline is in wall time: 5 seconds gives 5000 ms. If the condition already holds,
        // the method returns without drawing a frame.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on " + describe());
            frame();
        }
    }

    public void untilScreen(Class<? extends Screen> type, float seconds) {
        until(() -> type.isInstance(screen()), seconds);
    }

    /** The stage the current screen shows: a Stage field of the screen or of the model it holds. */
    public Stage stage() {
        return stageIn(screen(), 2);
    }

    /**
     * Walks the owner's class chain and returns the first Stage field. Other non-null fields of
     * this app's classes are searched depth levels further. With stage()'s depth 2, the search
     * covers the screen, its model, and the model's members. Answers null if no Stage is found.
     */
    static Stage stageIn(Object owner, int depth) {
        if (owner == null) return null;
        List<Object> inner = new ArrayList<>();
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Object v = f.get(owner);
                    if (v instanceof Stage) return (Stage) v;
                    if (v != null && v.getClass().getName().startsWith("com.mirinex.")) inner.add(v);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: skip
                }
            }
        }
        if (depth > 0) for (Object o : inner) {
            Stage s = stageIn(o, depth - 1);
            if (s != null) return s;
        }
        return null;
    }

    /** Texts of the visible labels (button texts included), in drawing order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Stage stage = stage();
        if (stage != null) collect(stage.getRoot(), out);
        return out;
    }

    static void collect(Actor actor, List<String> out) {
        // Hidden or fully transparent actors are skipped with all their children, so faded-out
        // windows add no texts.
        if (!actor.isVisible() || actor.getColor().a == 0) return;
        if (actor instanceof Label) out.add(((Label) actor).getText().toString());
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, out);
    }

    public String describe() {
        return (screen() == null ? "none" : screen().getClass().getSimpleName()) + ": " + String.join(" | ", texts());
    }

    /** The first visible actor showing this text (a label, or the button holding it). */
    public Actor find(String text) {
        return find(stage().getRoot(), text);
    }

    static Actor find(Actor actor, String text) {
        // Only visibility is checked here, not alpha, unlike collect.
        if (!actor.isVisible()) return null;
        if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
            // A label inside a button answers the button, so a tap reaches the button's listener.
            return actor.getParent() instanceof Button ? actor.getParent() : actor;
        }
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) {
            Actor found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Touches the screen where the actor shows (its centre, or the nearest point of it not covered), as a finger would. */
    public void tap(Actor actor) {
        // Tries 25 points in a 5x5 grid at width and height fractions 0.5, 0.3, 0.7, 0.1 and 0.9,
        // centre first. For i = 7, fx = 0.5 + 1 * 0.2 = 0.7 and fy = 0.5 - 0.2 = 0.3. The first
        // point whose hit lands on the actor or a descendant is converted to screen pixels and
        // tapped.
        int[] steps = {0, -1, 1, -2, 2};
        for (int i = 0; i < 25; i++) {
            float fx = 0.5f + steps[i % 5] * 0.2f, fy = 0.5f + steps[i / 5] * 0.2f;
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
            Actor hit = actor.getStage().hit(p.x, p.y, true);
            if (hit != null && hit.isDescendantOf(actor)) {
                p = actor.getStage().stageToScreenCoordinates(p);
                tapScreen(p.x, p.y);
                return;
            }
        }
        throw new AssertionError("nothing of " + actor + " can be touched on " + describe());
    }

    public void tap(String text) {
        Actor actor = find(text);
        if (actor == null) throw new AssertionError("no \"" + text + "\" on " + describe());
        tap(actor);
    }

    public void tapScreen(float x, float y) {
        // Down and up share a start time, with up 50 ms later. Two frames follow so libGDX handles
        // the queued input and its effects.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        graphics().getView().dispatchTouchEvent(down);
        graphics().getView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        frames(2);
    }

    /** Pointer 0 on the screen (pixels, y down), as a finger: down, moved, up; each handled on the next frame. */
    public void press(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); }

    public void drag(float x, float y) { touch(MotionEvent.ACTION_MOVE, x, y); }

    public void release(float x, float y) { touch(MotionEvent.ACTION_UP, x, y); }

    /**
     * Each single event is followed by one frame, which handles it.
     */
    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        graphics().getView().dispatchTouchEvent(e);
        e.recycle();
        frame();
    }

    /** A stage point of the current screen in screen pixels. */
    public Vector2 onScreen(float stageX, float stageY) {
        return stage().stageToScreenCoordinates(new Vector2(stageX, stageY));
    }

    /** Presses and releases a device key (e.g. KeyEvent.KEYCODE_BACK). */
    public void key(int keyCode) {
        // Down then up, then two frames so the key's handling has run when this returns.
        graphics().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        graphics().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(2);
    }

    /** A fresh start of the launcher, played up to the main menu. */
    public static GameHost toMenu() {
        GameHost host = new GameHost();
        // Allows up to 15 s for loading to reach the menu, plus three frames so it has settled.
        host.untilScreen(com.mirinex.mygdxgame.screen.MainMenu.class, 15);
        host.frames(3);
        return host;
    }

    /** Taps Play on the main menu and answers the game screen's World. */
    public World play() {
        tap("Play");
        untilScreen(GameScreen.class, 5);
        // The game screen's world field, read by reflection.
        return field(screen(), "world");
    }

    /** The buttons of a skin style under the actor, in drawing order. */
    public static List<Button> buttons(Actor actor, String style) {
        List<Button> out = new ArrayList<>();
        // Buttons match by identity with the skin's style object, so a button holding a copy of
        // the style is not found.
        Button.ButtonStyle wanted = SharedResource.skin.get(style, Button.ButtonStyle.class);
        if (actor instanceof Button && ((Button) actor).getStyle() == wanted) out.add((Button) actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) out.addAll(buttons(child, style));
        return out;
    }

    /** The first visible button of a skin style on the current screen, or null. */
    public Button button(String style) {
        // Only the button's own visibility is checked, not its parents'.
        return buttons(stage().getRoot(), style).stream().filter(Actor::isVisible).findFirst().orElse(null);
    }

    /** A field of a game object (a screen's model, a window), as the tests read them. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up from the owner's class and takes the first declared field of that name, so a
        // subclass field hides a superclass one. The cast is unchecked: a wrong T fails where the
        // caller uses the value.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** Finishes the activity; frames keep coming from another thread while onPause waits for one. */
    public void finish() throws InterruptedException {
        // The activity is finished first. A daemon thread then draws a frame every 2 ms until
        // pause, stop and destroy are done. The done flag ends the thread, and join waits at most
        // 5 s.
        app.finish();
        AtomicBoolean done = new AtomicBoolean();
        Thread pump = new Thread(() -> {
            while (!done.get()) {
                graphics().onDrawFrame(GL);
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        }, "test-gl-pump");
        pump.setDaemon(true);
        pump.start();
        try {
            controller.pause().stop().destroy();
        } finally {
            done.set(true);
            pump.join(5000);
        }
    }
}
