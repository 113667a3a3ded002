/*
 * Runs one play session on a 480 by 300 virtual screen. It builds the HUD, the countdown and the
 * modal windows on a single Stage, and turns touch, gesture and key input into Player actions. It
 * also creates each level's enemies, creates power-ups on request and pays out rewards when the
 * run ends. The constructor's call order matters, because later UI builders read the action bar's
 * position and labels. gameState is the shared switch: input handlers act only while it is
 * Running, the wave indicator and the pause window move it to GamePause and back, and GameOver or
 * GameComplete end the run. The enemy, bullet, power-up and buff lists live here and are exposed
 * through getters and setters.
 */
package com.mirinex.mygdxgame.Model;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.Interface.AndroidPublishScoreCallBackListener;
import com.mirinex.mygdxgame.Meat;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mirinex.mygdxgame.custom.TextProgressBar;
import com.mirinex.mygdxgame.data.GameLevel;
import com.mirinex.mygdxgame.screen.GameScreen;
import com.mirinex.mygdxgame.screen.MainMenu;
import com.mirinex.mygdxgame.screen.StateUpgradeScreen;
import com.mirinex.mygdxgame.sprite.AnimatedSkillLabel;
import com.mirinex.mygdxgame.sprite.Bullet;
import com.mirinex.mygdxgame.sprite.PowerUp;
import com.mirinex.mygdxgame.sprite.PowerUpBuff;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor registers its own InputMultiplexer with Gdx.input, which replaces whatever input
 * processor was set before.
 */
public class World {

    Game game;

    private Player player;
    Texture shipDeck;
    Texture textureCoin;

    ArrayList<Enemy> enemies;
    ArrayList<Bullet> bullets;

    ArrayList<PowerUp> powerUps;
    ArrayList<PowerUpBuff> powerUpBuffs;

    Stage stg;

    Table actionBar;
    Table skillContainer;
    Table powerUpBuffContainer;
    Table damageContainer;

    Label lblHealth;
    Label lblCoin;

    Image imgCoint;

    BitmapFont font;
    BitmapFont scoreFont;

    GlyphLayout textBounds;

    Image btnPause;

    boolean isStartFromZero;

    /**
     * Virtual screen size in world units, 480 by 300. The camera, the stage viewport's minimum
     * size and the spawn ranges are all derived from it.
     */
    Vector2 gameScreen;

    public enum GameState {
        Running, GameOver, GameComplete, GamePause
    }

    /**
     * Coins collected during this run. lblCoin redraws it every frame, and GameComplete adds it to
     * the player's gold.
     */
    int coinEarned;

    Touchpad touchpad;
    Button fireButton;
    boolean fireAble;
    /**
     * Set true by every fling, whatever the game state or gesture. In the code shown, only the
     * setter clears it.
     */
    boolean isOnFire;

    GameState gameState;
    Label lblGameTime;
    Window gameOverWindow;
    Window gamePauseWindow;
    Stage gameOverStg;
    /**
     * Null until the first buildGameOfLevel call, which picks the starting level. Later calls
     * advance it.
     */
    GameLevel level;

    /**
     * Points of the current first-finger drag. Each pointer-0 touchDown restarts the list and
     * touchUp clears it. Circle detection reads only the last two entries.
     */
    ArrayList<Vector2> lines;
    /**
     * Fixed at the virtual screen center (240, 150) on each touch, so sweep angles are measured
     * around the screen center, not around the player.
     */
    Vector2 centerPoint;
    Vector2 firstPoint;
    /**
     * True once the current drag has swept more than 180 degrees or finished a full turn. While it
     * holds, fling input is not passed to the player.
     */
    boolean isCircle;
    /**
     * Signed sweep of the current drag in degrees. It is positive when the angle around
     * centerPoint decreases, which is clockwise in the stage's y-up coordinates.
     */
    float totalDegree;

    /**
     * Arc points, one per swept degree, rebuilt on every drag step to show the circle's progress.
     */
    ArrayList<Vector2> drawLines;

    ParticleEffect effect;

    ArrayList<Meat> meats;

    Window waveIndicatorWindow;
    Label lblWaveIndicator;

    Stage curStage;

    /**
     * False while the wave indicator runs. gamePause does nothing until it is true again.
     */
    boolean isReady;

    Label.LabelStyle style;
    OrthographicCamera camera;

    /**
     * Sum of the coin amounts of the levels the run has moved past. It is added to gold at
     * GameComplete.
     */
    int bonusCoin;

    Window gameCompleteWindow;

    TextProgressBar bar;

    public TextProgressBar getBar() {
        return bar;
    }

    /**
     * Centers the player, then builds the UI in a fixed order. createActionBarUI must run before
     * the skill and buff containers, which are placed just under the bar. It must also run before
     * createGameCompletedWindow, which copies the bar's time and coin text. The state starts as
     * Running, but runWaveIndicatorWindow switches it to GamePause a second later while the first
     * level is built.
     */
    public World(Game game, Player player, boolean isStartFromZero) {
        this.game = game;

        this.isStartFromZero = isStartFromZero;

        this.player = player;

        gameScreen = new Vector2(480, 300);

        // Places the player's bounds so that their center sits at (240, 150).
        player.setPosition(new Vector2(gameScreen.x / 2 - player.getBounds().getWidth() / 2,
                gameScreen.y / 2 - player.getBounds().getHeight() / 2));
        player.reset();

        // Owned here and disposed in dispose, together with textureCoin.
        shipDeck = new Texture(Gdx.files.internal("data/shipdeck.png"));
        shipDeck.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        enemies = new ArrayList<Enemy>();
        bullets = new ArrayList<Bullet>();

        powerUps = new ArrayList<PowerUp>();

        powerUpBuffs = new ArrayList<PowerUpBuff>();

        // ExtendViewport keeps at least 480 by 300 units visible and may widen one axis, so
        // stg.getWidth() and getHeight() used below can exceed gameScreen.
        stg = new Stage(new ExtendViewport(gameScreen.x, gameScreen.y));

        damageContainer = new Table();

        createCountDownUI();

        createActionBarUI();
        createSkillContainerUI();
        createPowerUpBuffContainerUI();

        loadGameSound();
        createGameOverWindow();
        createGameCompletedWindow();

        createWaveIndicatorWindow();
        createGamePauseWindow();

        // Added after the HUD and the windows, so it draws above them.
        stg.addActor(damageContainer);

        lines = new ArrayList<Vector2>();
        drawLines = new ArrayList<Vector2>();

        // Listener on the whole stage. Because touchDown returns true, the stage routes that
        // pointer's later drag and up events to this listener.
        stg.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Only the first finger starts a circle gesture, but every finger is still
                // recorded on the player below.
                if (pointer == 0) {
                    isCircle = false;
                    lines.clear();
                    totalDegree = 0;
                    lines.add(new Vector2(x, y));
                    centerPoint = new Vector2(240, 150);
                    // Start direction of the gesture relative to the center. The drawLines arc
                    // begins at its angle.
                    firstPoint = new Vector2(x - centerPoint.x, y - centerPoint.y);
                }

                player.storePointerDown(pointer);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Lifting the first finger ends the gesture and releases a charged attack, adding
                // its bullets to the world.
                if (pointer == 0) {
                    System.out.println("touchUP");
                    lines.clear();
                    drawLines.clear();

                    if (player.isCharging) {
                        bullets.addAll(player.chargedAttack());
                        player.setCharging(false);
                    }
                }

                player.storePointerUp(pointer);

                // A pending storm fires only once both tracked pointers are up. Clearing the
                // center afterwards keeps a later touchUp from firing it again.
                if (player.getCenterOfStorm() != null && !player.isPointer1() && !player.isPointer2()) {
                    bullets.addAll(player.shadowStorm());
                    player.setCenterOfStorm(null);
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                // Circle tracking runs only while Running and only for the first finger. Charging
                // takes priority, so the drag then only moves the charge point. If the barrier is
                // not ready, the drag point is not even recorded.
                if (gameState == GameState.Running && pointer == 0) {

                    if (player.isCharging) {
                        player.setChargePoint(new Vector2(x, y));
                        return;
                    } else if (!player.isShadowBarrierReady())
                        return;

                    // Sum the angle swept around the center point to detect a circle gesture
                    lines.add(new Vector2(x, y));

                    // touchDown always puts the first point into lines, so there are at least two
                    // entries here.
                    Vector2 point1 = lines.get(lines.size() - 2);
                    Vector2 point2 = lines.get(lines.size() - 1);

                    Vector2 tempPoint1 = new Vector2(point1.x - centerPoint.x, point1.y - centerPoint.y);
                    Vector2 tempPoint2 = new Vector2(point2.x - centerPoint.x, point2.y - centerPoint.y);

                    // Angles come from Vector2.angle() in degrees, 0 to 360. A step of 180 or more
                    // is taken as crossing the 0/360 seam and shrunk to 360 minus its size, turning
                    // the same way, so moving from 350 to 10 counts as 20 degrees rather than 340.
                    float stepDegree = tempPoint1.angle() - tempPoint2.angle();
                    if (Math.abs(stepDegree) >= 180) {
                        stepDegree = -Math.signum(stepDegree)
                                * (360 - Math.abs(stepDegree));
                    }

                    // The mirror case: a step from 10 to 350 gives -340, which becomes +20.
                    totalDegree += stepDegree;
                    System.out.println(totalDegree);

                    drawLines.clear();
                    // Puts one point per whole degree swept, at a radius equal to the length of
                    // (30, 30), about 42.4 units. It starts at firstPoint's angle and steps
                    // against the sign of totalDegree, so the arc follows the finger. Example:
                    // with totalDegree 90 and firstPoint at 0 degrees, points land at 0, -1, ...
                    // -89 degrees, a clockwise quarter arc around (240, 150).
                    for (int i = 0; i < (int) Math.abs(totalDegree); i++) {
                        Vector2 v1 = new Vector2(30, 30);
                        float angle = firstPoint.angle();
                        v1.setAngle((totalDegree > 0 ? -1 : 1) * i + angle);
                        v1.add(centerPoint);
                        drawLines.add(v1);
                    }

                    // A full turn in either direction casts the barrier and restarts the count, so
                    // two full turns in one drag cast it twice.
                    if (Math.abs(totalDegree) >= 360) {
                        totalDegree = 0;
                        player.magicBarrier();
                        isCircle = true;
                    }

                    // Once isCircle is true it stays true for the rest of the drag, even if
                    // totalDegree falls back. Only touchDown clears it.
                    if (!isCircle) {
                        if (Math.abs(totalDegree) <= 180) {
                            isCircle = false;
                        } else {
                            isCircle = true;
                        }
                    }

                }
            }

        });

        textBounds = new GlyphLayout();

        // Input goes first to the GestureDetector, then the key adapter, then the stage. Gesture
        // callbacks that return false let the same touch go on to the stage, so taps and flings
        // also reach the stage listener and the UI buttons. pinch returns true, which stops
        // two-finger drags from reaching the stage.
        InputMultiplexer im = new InputMultiplexer(new GestureDetector(new GestureDetector.GestureListener() {

            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {

                // The tap count comes from the detector's multi-tap timing. A double tap calls
                // shadowIllusion, a single tap calls turnAndStop, and any higher count does
                // nothing.
                if (gameState == GameState.Running) {
                    if (count == 2) {
                        player.shadowIllusion();
                    } else if (count == 1) {
                        player.turnAndStop();
                    }
                }

                return false;
            }

            @Override
            public boolean longPress(float x, float y) {

                // The detector passes raw screen coordinates here, not stage units.
                if (gameState == GameState.Running) {
                    player.handleLongPress(x, y);
                }
                return true;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {

                isOnFire = true;

                System.out.println("fling");
                // The fling is skipped while the drag counts as a circle, and also while a storm
                // is pending, so that touchUp can fire the storm instead.
                if (!isCircle) {
                    if (player.getCenterOfStorm() != null)
                        return false;
                    player.handleFlingInput(velocityX, velocityY);
                }

                return false;
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                return false;
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                // Called on every pinch move, whatever the game state, with screen coordinates.
                // pinchStop does nothing.
                player.handlePinch(pointer1, pointer2);
                return true;
            }

            @Override
            public void pinchStop() {
            }
        }), new InputAdapter() {
            // Before the stage, whose modal windows mark every key handled once they have the
            // keyboard focus. ESC or BACK pauses only from Running, and the event is not consumed.
            @Override
            public boolean keyDown(int keycode) {

                if ((keycode == Keys.ESCAPE || keycode == Keys.BACK)
                        && gameState == GameState.Running) {
                    gamePause();
                }

                return false;
            }
        }, stg);
        Gdx.input.setInputProcessor(im);

        // The camera covers exactly the 480 by 300 virtual area centered on (240, 150), separately
        // from the stage's viewport.
        camera = new OrthographicCamera(gameScreen.x, gameScreen.y);
        camera.position.set(gameScreen.x / 2, gameScreen.y / 2, 0);
        camera.update();

        gameState = GameState.Running;

        curStage = stg;

        isReady = true;

        bonusCoin = 0;

        // Overrides the isReady set just above. The timed intro builds the first level about one
        // second in.
        runWaveIndicatorWindow();

    }

    /**
     * Builds a 30-unit bar pinned to the top edge (y = 300 - 30 = 270). From left to right it
     * holds the HP bar, game time, coin icon, coin count and pause button, and expandX on the time
     * label takes the spare width. It also resets coinEarned to 0.
     */
    public void createActionBarUI() {

        actionBar = new Table(SharedResource.skin);
        actionBar.setWidth(stg.getWidth());
        actionBar.setBackground("actior_bar");
        actionBar.setHeight(30);

        lblGameTime = new Label("00:00", SharedResource.skin);
        lblGameTime.setFontScale(0.3f);

        coinEarned = 0;
        // Overrides act without calling super.act, so the text follows coinEarned every frame but
        // actions added to this label would not run.
        lblCoin = new Label(coinEarned + "", SharedResource.skin) {
            @Override
            public void act(float delta) {
                setText(coinEarned + "");
            }
        };
        lblCoin.setFontScale(0.3f);

        textureCoin = new Texture(Gdx.files.internal("texture/coin.png"));
        textureCoin.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image imgCoin = new Image(textureCoin);

        // Clicks go through gamePause, so they are ignored during the wave indicator or whenever
        // the game is not Running.
        btnPause = new Image(SharedResource.skin.getDrawable("pause"));
        btnPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gamePause();
            }
        });

        // The range is 0 to the player's health at build time, with step 1, so the bar starts full
        // and treats that health as its maximum.
        bar = new TextProgressBar("HP", 0, player.getHealth(), 1f, false,
                SharedResource.skin.get("default-horizontal", ProgressBarStyle.class),
                SharedResource.skin.get("white", LabelStyle.class));
        bar.getLabelValue().setFontScale(0.4f);
        bar.getLabelValue().setColor(Color.BLACK);
        bar.getLabelName().setFontScale(0.4f);
        bar.getLabelName().setColor(Color.BLACK);
        bar.padLeft(5).padRight(5);
        bar.setValue(player.getHealth());
        bar.setAnimateDuration(0.2f);

        actionBar.add(bar).center().padLeft(5);
        actionBar.add(lblGameTime).center().expandX().expandY();
        actionBar.add(imgCoin).size(20, 20).pad(0, 5, 0, 15);
        actionBar.add(lblCoin).width(55);
        actionBar.add(btnPause).size(30, 30);

        actionBar.setPosition(0, gameScreen.y - actionBar.getHeight());

        stg.addActor(actionBar);
    }

    public void addCoinEarned(int coinEarned) {
        this.coinEarned += coinEarned;
    }

    /**
     * Only plays the start sound; nothing is loaded here.
     */
    public void loadGameSound() {
        SharedResource.sdReadyGo.play();
    }

    /**
     * Spawns the enemies of the current level. The level number modulo 5 picks one of five
     * patterns, and the multiplier rises by one every five levels. Example: level 7 gives wave 2
     * and multiple 2, so five enemies with 40 coins, 120 max HP, 40 damage and speed 60 each.
     */
    public void initialEnemy() {
        int wave = level.getLevel() % 5;
        int multiple = level.getLevel() / 5 + 1;

        int baseHp = 30;
        int baseSpeed = 30;
        int baseDamage = 10;

        // Remainder 1 spawns a single enemy at base strength times the multiplier, placed up to 30
        // units below the top. The other patterns keep 50 units clear.
        if (wave == 1) {

            int randomX = (int) MathUtils.random(0, gameScreen.x);
            int randomY = (int) MathUtils.random(0, gameScreen.y - 30);
            Enemy enemy = new Enemy(new Vector2(randomX, randomY), player);
            enemy.setCoinCarry(multiple * 10);
            enemy.setMaxHp(baseHp * multiple);
            enemy.setDamage(baseDamage * multiple);
            enemy.setSpeed(60);

            enemies.add(enemy);

        } else if (wave == 2) {

            for (int i = 0; i < 5; i++) {

                int randomX = (int) MathUtils.random(0, gameScreen.x);
                int randomY = (int) MathUtils.random(0, gameScreen.y - 50);
                Enemy enemy = new Enemy(new Vector2(randomX, randomY), player);
                enemy.setCoinCarry(multiple * 10 * 2);
                enemy.setMaxHp(baseHp * multiple * 2);
                enemy.setDamage(baseDamage * multiple * 2);
                enemy.setSpeed(60);

                enemies.add(enemy);
            }

        } else if (wave == 3) {

            // Remainder 3 spawns ten weaker, faster enemies. Level 3 (multiple 1) gives HP 30 /
            // 1.5 = 20, damage (int) 6.67 = 6 and speed 30 * 2.5 = 75.
            for (int i = 0; i < 10; i++) {
                int randomX = (int) MathUtils.random(0, gameScreen.x);
                int randomY = (int) MathUtils.random(0, gameScreen.y - 50);
                Enemy enemy = new Enemy(new Vector2(randomX, randomY), player);
                enemy.setCoinCarry(multiple * 10);
                enemy.setMaxHp(baseHp * multiple / 1.5f);
                enemy.setDamage((int) (baseDamage * multiple / 1.5f));
                enemy.setSpeed(baseSpeed * 2.5f);

                enemies.add(enemy);
            }

        } else if (wave == 4) {

            // Remainder 4 spawns two enemies with five times the HP and coins but only base
            // damage, at speed 150.
            for (int i = 0; i < 2; i++) {
                int randomX = (int) MathUtils.random(0, gameScreen.x);
                int randomY = (int) MathUtils.random(0, gameScreen.y - 50);
                Enemy enemy = new Enemy(new Vector2(randomX, randomY), player);
                enemy.setCoinCarry(multiple * 10 * 5);
                enemy.setMaxHp(baseHp * multiple * 5);
                enemy.setDamage(baseDamage * multiple);
                enemy.setSpeed(150);

                enemies.add(enemy);
            }

        } else if (wave == 0) {

            // Remainder 0 (levels 5, 10 and so on) spawns one strong enemy. Level 5 already has
            // multiple 2, giving 200 coins, 480 HP, damage (int) 70.0 = 70 and speed 120.
            int randomX = (int) MathUtils.random(0, gameScreen.x);
            int randomY = (int) MathUtils.random(0, gameScreen.y - 50);
            Enemy enemy = new Enemy(new Vector2(randomX, randomY), player);
            enemy.setCoinCarry(multiple * 10 * 10);
            enemy.setMaxHp(baseHp * multiple * 8);
            enemy.setDamage((int) (baseDamage * multiple * 3.5));
            enemy.setSpeed(120);

            enemies.add(enemy);

        }
    }

    /**
     * Buffs are unique per power-up type. Picking up a type that is already active extends that
     * buff by the new power-up's duration instead of adding a second one, and activeBuff runs only
     * for a new buff. The container is rebuilt in both cases.
     */
    public void addPowerUpBuff(PowerUp powerUp) {
        boolean found = false;

        for (int i = 0; i < powerUpBuffs.size(); i++) {
            PowerUpBuff buff = powerUpBuffs.get(i);
            if (buff.getPowerUp().getPowerUp() == powerUp.getPowerUp()) {
                buff.addDuration(powerUp.getPowerUpDuration());
                found = true;
                break;
            }
        }

        if (!found) {
            powerUpBuffs.add(new PowerUpBuff(powerUp, this));
            powerUp.activeBuff();
        }

        showPowerUpBuffs();

    }

    /**
     * Adds an on-screen touchpad with dead-zone radius 10, sized 80 by 80 (480 / 6) at (40, 40).
     * It also adds a 48-unit fire button placed one sixth of the stage in from the right and up
     * from the bottom, and resets fireAble.
     */
    public void loadGameControllerUI() {
        TextureRegion background = new TextureRegion(new Texture("data/touchpad_background2.png"));
        TextureRegion knob = new TextureRegion(new Texture("data/touchpad_knob.png"));

        TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(background);
        TextureRegionDrawable knobDrawable = new TextureRegionDrawable(knob);

        touchpad = new Touchpad(10, new TouchpadStyle(backgroundDrawable, knobDrawable));
        touchpad.setBounds(40, 40, gameScreen.x / 6, gameScreen.x / 6);

        fireButton = new Button(SharedResource.skin);
        fireButton.setSize(48, 48);
        fireButton.setStyle(SharedResource.skin.get("attack_button", ButtonStyle.class));
        fireButton.setPosition(stg.getWidth() - (stg.getWidth() / 6), stg.getHeight() / 6);

        stg.addActor(touchpad);
        stg.addActor(fireButton);

        fireAble = false;
    }

    /**
     * Sits directly under the action bar at the left (y = 270 - 30 = 240), so createActionBarUI
     * must have run first. showPowerUpBuffs fills it.
     */
    public void createPowerUpBuffContainerUI() {

        powerUpBuffContainer = new Table();

        Drawable background = SharedResource.skin.getDrawable("transparent_black");

        powerUpBuffContainer.left();
        powerUpBuffContainer.setSize(100, 30);
        powerUpBuffContainer.defaults().pad(0).top().expandY().fillY().left();
        powerUpBuffContainer.setBackground(background);
        powerUpBuffContainer.pad(5);
        powerUpBuffContainer.setPosition(0, actionBar.getY() - powerUpBuffContainer.getHeight());

        stg.addActor(powerUpBuffContainer);
    }

    public void createSkillContainerUI() {
        skillContainer = new Table();

        Drawable background = SharedResource.skin.getDrawable("transparent_black");

        skillContainer.defaults().size(30, 30).padBottom(6);

        // The player adds its skill widgets here, using the 30 by 30 cell defaults set just above,
        // so the defaults must come first.
        player.loadSkillIntoContainer(skillContainer);

        // pack sizes the table to its skills before it is pinned to the right edge. Then the
        // height is forced to 30 and the table is placed under the action bar.
        skillContainer.pack();
        skillContainer.setBackground(background);
        skillContainer.setHeight(30);
        skillContainer.padLeft(5);
        skillContainer.setPosition(stg.getWidth() - skillContainer.getWidth(),
                actionBar.getY() - skillContainer.getHeight());

        stg.addActor(skillContainer);
    }

    /**
     * Shows 3, 2 and 1 one second apart at the stage center, using only actions. Each number
     * appears at full opacity, fades to 0.25 over one second and is removed, while the later ones
     * wait out their delays at alpha 0. "Swipe It" appears at 3 s, stays opaque for half a second
     * and is removed at 3.5 s.
     */
    public void createCountDownUI() {

        Label lblCountDown = new Label("3", SharedResource.skin.get("window", LabelStyle.class));
        lblCountDown.setFontScale(1.5f);

        lblCountDown.addAction(Actions.sequence(Actions.alpha(0.25f, 1), Actions.removeActor()));
        lblCountDown.setPosition(stg.getWidth() / 2 - lblCountDown.getWidth() / 2,
                stg.getHeight() / 2 - lblCountDown.getHeight() / 2);

        // 2
        Label lblCountDown1 = new Label("2", SharedResource.skin.get("window", LabelStyle.class));
        lblCountDown1.setFontScale(1.5f);
        lblCountDown1.getColor().a = 0;

        lblCountDown1.addAction(Actions.sequence(Actions.delay(1), Actions.alpha(1), Actions.alpha(0.25f, 1),
                Actions.removeActor()));
        // Centered using the "3" label's width, which is built with the same style and scale.
        lblCountDown1.setPosition(stg.getWidth() / 2 - lblCountDown.getWidth() / 2,
                stg.getHeight() / 2 - lblCountDown.getHeight() / 2);

        // 1
        Label lblCountDown2 = new Label("1", SharedResource.skin.get("window", LabelStyle.class));
        lblCountDown2.setFontScale(1.5f);
        lblCountDown2.getColor().a = 0;

        lblCountDown2.addAction(Actions.sequence(Actions.delay(2), Actions.alpha(1), Actions.alpha(0.25f, 1),
                Actions.removeActor()));
        lblCountDown2.setPosition(stg.getWidth() / 2 - lblCountDown.getWidth() / 2,
                stg.getHeight() / 2 - lblCountDown.getHeight() / 2);

        // Swipe It
        Label lblSwipe = new Label("Swipe It", SharedResource.skin.get("window", LabelStyle.class)) {
            public void act(float delta) {
                super.act(delta);
            }
        };
        lblSwipe.setFontScale(1f);
        lblSwipe.setWrap(true);
        lblSwipe.getColor().a = 0;
        lblSwipe.setPosition(stg.getWidth() / 2 - lblSwipe.getPrefWidth() / 2.2f,
                stg.getHeight() / 2 - lblSwipe.getHeight() / 2);

        lblSwipe.addAction(Actions.sequence(Actions.delay(3), Actions.alpha(1), Actions.alpha(1, 0.5f),
                Actions.removeActor()));

        stg.addActor(lblCountDown2);
        stg.addActor(lblCountDown1);
        stg.addActor(lblCountDown);
        stg.addActor(lblSwipe);

    }

    /**
     * Built hidden, with a queued alpha 0 so that GameOver can fade it in. Its buttons leave this
     * world by switching screens; Retry passes the same player to a new GameScreen.
     */
    public void createGameOverWindow() {
        gameOverWindow = new Window("", SharedResource.skin);
        gameOverWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        gameOverWindow.setPosition(stg.getWidth() / 2 - gameOverWindow.getWidth() / 2,
                stg.getHeight() / 2 - gameOverWindow.getHeight() / 2);
        gameOverWindow.top().center();

        Label lblGameOver = new Label("Game Over", SharedResource.skin.get("window", LabelStyle.class));
        lblGameOver.setFontScale(0.8f);
        gameOverWindow.add(lblGameOver).padBottom(20).padTop(10).row();

        TextButton retryButton = new TextButton("Retry", SharedResource.skin);
        retryButton.getLabel().setFontScale(0.5f);
        retryButton.pack();
        retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new GameScreen(game, player, true));
            }
        });
        gameOverWindow.add(retryButton).padBottom(5).row();

        TextButton mainMenuButton = new TextButton("Main Menu", SharedResource.skin);
        mainMenuButton.getLabel().setFontScale(0.5f);
        retryButton.pack();
        mainMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new MainMenu(game));
            }
        });
        gameOverWindow.add(mainMenuButton).row();

        gameOverWindow.setVisible(false);
        gameOverWindow.addAction(Actions.alpha(0));
        stg.addActor(gameOverWindow);
    }

    /**
     * Modal pause window, hidden until gamePause. "End Now" asks for confirmation in a Dialog. Its
     * Yes button carries result 0 and ends the run through GameComplete; No carries 1 and only
     * closes the dialog.
     */
    public void createGamePauseWindow() {
        gamePauseWindow = new Window("", SharedResource.skin.get("bluesky", WindowStyle.class));
        gamePauseWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        gamePauseWindow.setPosition(stg.getWidth() / 2 - gamePauseWindow.getWidth() / 2,
                stg.getHeight() / 2 - gamePauseWindow.getHeight() / 2);

        gamePauseWindow.setModal(true);
        gamePauseWindow.defaults().pad(0);

        Label lblGamePaused = new Label("Game Paused", SharedResource.skin.get("window", LabelStyle.class)) {
            @Override
            public void act(float delta) {
                // act skips super.act and the table layout position, pinning the title 55 units
                // under the window top every frame.
                setY(gamePauseWindow.getHeight() - 55);
            }
        };
        lblGamePaused.setFontScale(0.4f);
        gamePauseWindow.add(lblGamePaused).row();

        TextButton btnResume = new TextButton("Resume", SharedResource.skin);
        btnResume.getLabel().setFontScale(0.3f);
        btnResume.pack();
        btnResume.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameResume();
            }
        });
        gamePauseWindow.add(btnResume).size(150, 30).pad(2).row();

        TextButton btnEndNow = new TextButton("End Now", SharedResource.skin);
        btnEndNow.getLabel().setFontScale(0.3f);
        btnEndNow.pack();
        btnEndNow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Dialog confirmDialog = new Dialog("", SharedResource.skin) {
                    protected void result(java.lang.Object object) {
                        if ((Integer) object == 0)
                            GameComplete();
                    }
                };

                TextButton btnOk = new TextButton("Yes", SharedResource.skin);
                btnOk.getLabel().setFontScale(0.3f);
                btnOk.pack();

                TextButton btnNo = new TextButton("No", SharedResource.skin);
                btnNo.getLabel().setFontScale(0.3f);
                btnNo.pack();

                Label label = new Label("Are you sure to end?", SharedResource.skin);
                label.setFontScale(0.3f);

                confirmDialog.text(label);
                confirmDialog.getContentTable().defaults().size(100, 30);
                confirmDialog.getButtonTable().defaults().size(60, 30).pad(5);
                confirmDialog.button(btnOk, 0);
                confirmDialog.button(btnNo, 1);

                // Shown on the same stage, so it stacks above the modal pause window.
                confirmDialog.show(World.this.stg);

            }
        });
        gamePauseWindow.add(btnEndNow).size(150, 30).pad(2).row();

        gamePauseWindow.setVisible(false);
        gamePauseWindow.addAction(Actions.alpha(0));
        stg.addActor(gamePauseWindow);
    }

    /**
     * Results window, built once and hidden. Its rows hold placeholder values: the time and coin
     * text at build time, and an empty bonus. GameComplete overwrites them by child index, so the
     * order of the add calls here must match the indexes used there.
     */
    public void createGameCompletedWindow() {
        gameCompleteWindow = new Window("", SharedResource.skin.get("bluesky", WindowStyle.class));
        gameCompleteWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        gameCompleteWindow.setPosition(stg.getWidth() / 2 - gameCompleteWindow.getWidth() / 2,
                stg.getHeight() / 2 - gameCompleteWindow.getHeight() / 2);

        gameCompleteWindow.setModal(true);
        gameCompleteWindow.defaults().pad(0);

        // These act overrides stack the title, the level line and the score block downward from
        // the window top every frame, overriding the table layout. The score block overlaps the
        // level line by 10 units.
        Label lblLevelCompleted = new Label("Results", SharedResource.skin.get("window", LabelStyle.class)) {
            @Override
            public void act(float delta) {
                setY(gameCompleteWindow.getHeight() - 55);
            }
        };
        lblLevelCompleted.setFontScale(0.4f);

        Label lblLevel = new Label("", SharedResource.skin.get("window", LabelStyle.class)) {
            @Override
            public void act(float delta) {
                setY(lblLevelCompleted.getY() - getHeight());
            }
        };
        lblLevel.setFontScale(0.3f);

        gameCompleteWindow.add(lblLevelCompleted);
        gameCompleteWindow.row();
        gameCompleteWindow.add(lblLevel);
        gameCompleteWindow.row();

        Table scoreContainer = new Table() {
            @Override
            public void act(float delta) {
                setY(lblLevel.getY() - getHeight() + 10);
            }
        };
        // Each score row is a Table whose second child is the value label that GameComplete
        // rewrites.
        scoreContainer.add(createScoreRow("Time used", lblGameTime.getText().toString())).row();
        scoreContainer.add(createScoreRow("Coin Looted", lblCoin.getText().toString())).row();
        scoreContainer.add(createScoreRow("Bonus Coin", "")).row();

        gameCompleteWindow.add(scoreContainer).expandX().fillX().row();

        gameCompleteWindow.add(createButtonRow()).expandX().fillX();

        gameCompleteWindow.setVisible(false);
        gameCompleteWindow.addAction(Actions.alpha(0));
        stg.addActor(gameCompleteWindow);
    }

    /**
     * Two buttons of 100 by 32 share the width: Upgrade opens StateUpgradeScreen, and Main Menu
     * opens MainMenu.
     */
    public Actor createButtonRow() {
        Table row = new Table();

        row.defaults().pad(10);
        row.add(createNextButton()).size(100, 32).expandX();
        row.add(createMainMenuButton()).size(100, 32).expandX();

        return row;
    }

    public Actor createNextButton() {
        TextButton button = new TextButton("Upgrade", SharedResource.skin);
        button.getLabel().setFontScale(0.3f);
        button.pack();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StateUpgradeScreen(game));
            }
        });
        return button;
    }

    public Actor createMainMenuButton() {
        TextButton button = new TextButton("Main Menu", SharedResource.skin);
        button.getLabel().setFontScale(0.3f);
        button.pack();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new MainMenu(game));
            }
        });
        return button;
    }

    /**
     * Returns a row with the name label first and the value label second, both fixed at 100 by 30
     * and padded 45 units on each side.
     */
    public Actor createScoreRow(String labelText, String valueText) {
        Table row = new Table();
        Label rowLabel = new Label(labelText, SharedResource.skin.get("window", LabelStyle.class));
        Label rowValue = new Label(valueText, SharedResource.skin.get("window", LabelStyle.class));

        row.defaults().pad(0, 45, 0, 45);
        rowLabel.setFontScale(0.3f);
        rowLabel.pack();
        rowValue.setFontScale(0.3f);
        rowValue.pack();
        row.add(rowLabel).size(100, 30).left().expandX();
        row.add(rowValue).size(100, 30).right().expandX();

        return row;
    }

    /**
     * A full-width, 50-unit banner parked above the top of the stage (y = height + 50).
     * keepWithinStage is off so it can stay off screen until runWaveIndicatorWindow slides it in.
     * buildGameOfLevel replaces its label text with the level number before it shows.
     */
    public void createWaveIndicatorWindow() {
        waveIndicatorWindow = new Window("", SharedResource.skin.get("wave_indicator", WindowStyle.class));
        waveIndicatorWindow.setSize(stg.getWidth(), 50);
        waveIndicatorWindow.setPosition(0, stg.getHeight() + waveIndicatorWindow.getHeight());
        waveIndicatorWindow.top().center();
        waveIndicatorWindow.setKeepWithinStage(false);
        waveIndicatorWindow.setModal(true);
        waveIndicatorWindow.setMovable(false);

        lblWaveIndicator = new Label("Game Over", SharedResource.skin.get("black72", LabelStyle.class));
        lblWaveIndicator.setFontScale(0.4f);
        waveIndicatorWindow.add(lblWaveIndicator).center().expandX().padBottom(20).padTop(15).row();

        waveIndicatorWindow.setVisible(false);
        stg.addActor(waveIndicatorWindow);
    }

    /**
     * Timeline: wait 1 s while still Running. Then switch to GamePause, show the banner and build
     * the level. Slide to the stage center in 0.25 s, hold for 1 s, and slide back up in 0.25 s.
     * Finally return to Running, hide the banner and set isReady. isReady stays false for the
     * whole 2.5 s, which keeps gamePause from acting.
     */
    public void runWaveIndicatorWindow() {
        isReady = false;

        waveIndicatorWindow.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameState = GameState.GamePause;

                waveIndicatorWindow.setVisible(true);

                buildGameOfLevel();
            }

        }), Actions.moveTo(0, stg.getHeight() / 2 - waveIndicatorWindow.getHeight() / 2, 0.25f), Actions.delay(1),
                Actions.moveTo(0, stg.getHeight() + waveIndicatorWindow.getHeight(), 0.25f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        gameState = GameState.Running;

                        waveIndicatorWindow.setVisible(false);

                        isReady = true;

                    }
                })));
    }

    /**
     * The first call picks the starting level: index 0 when starting from zero, otherwise the
     * player data's stored score used as a list index. Each later call adds the current level's
     * coin amount to bonusCoin before moving to getNextLevel. The method then spawns the new
     * level's enemies and clears leftover bullets. When isHigherScore holds for the previous level
     * number, it also marks the player data unpublished and saves it.
     */
    public void buildGameOfLevel() {

        if (level == null) {

            if (isStartFromZero)
                level = SharedResource.gameLevelList.get(0);
            else
                level = SharedResource.gameLevelList.get(player.getPlayerData().getmFacebookUser().getScore());

        } else {
            bonusCoin += level.getCoinAmount();
            level = getNextLevel();
        }

        lblWaveIndicator.setText("Level " + level.getLevel());
        initialEnemy();

        bullets.clear();

        if (player.getPlayerData().getmFacebookUser().isHigherScore(level.getLevel() - 1)) {
            player.getPlayerData().setPublish(false);
            DBHelper.savePlayerData(player.getPlayerData());
        }

    }

    public ArrayList<PowerUpBuff> getPowerUpBuffs() {
        return powerUpBuffs;
    }

    public void setPowerUpBuffs(ArrayList<PowerUpBuff> powerUpBuffs) {
        this.powerUpBuffs = powerUpBuffs;
    }

    /**
     * Keeps the power-up 32 units in from the sides and 22 from the top and bottom: x in 32..448
     * and y in 22..278.
     */
    public void spawnPowerUp() {
        int randomX = (int) MathUtils.random(32, gameScreen.x - 32);
        int randomY = (int) MathUtils.random(22, gameScreen.y - 22);
        powerUps.add(randomPowerUp(new Vector2(randomX, randomY)));
        System.out.println("Power Up Spawned");
    }

    /**
     * MathUtils.random(int, int) includes both ends, so the index runs from 0 to the enum size
     * minus 2 and the last POWERUP constant is never picked. The same index picks the texture from
     * the map and the enum constant by ordinal. A new Texture is loaded for every spawn and passed
     * to the PowerUp.
     */
    public PowerUp randomPowerUp(Vector2 position) {
        HashMap<Integer, String> textureHashMap = new HashMap<Integer, String>();
        textureHashMap.put(0, "data/wingshoe.png");
        textureHashMap.put(1, "data/heartplus.png");
        textureHashMap.put(2, "data/wingshoe.png");

        int randInt = MathUtils.random(0, PowerUp.POWERUP.values().length - 2);
        Texture powerUpTexture = new Texture(Gdx.files.internal(textureHashMap.get(randInt)));
        powerUpTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        PowerUp.POWERUP powerUpType = PowerUp.POWERUP.values()[randInt];

        return new PowerUp(position, powerUpTexture, powerUpType);
    }

    /**
     * Rebuilds the container from scratch in list order, one 30-unit cell per buff. Call it after
     * every change to powerUpBuffs.
     */
    public void showPowerUpBuffs() {

        powerUpBuffContainer.clear();
        for (int i = 0; i < powerUpBuffs.size(); i++) {
            PowerUpBuff buff = powerUpBuffs.get(i);
            powerUpBuffContainer.add(buff).size(30).left();
        }
    }

    public Table getPowerUpBuffContainer() {
        return powerUpBuffContainer;
    }

    public void addBullet(Bullet bullet) {
        bullets.add(bullet);
    }

    public void addBulletList(ArrayList<Bullet> bullets) {
        this.bullets.addAll(bullets);
    }

    public ArrayList<Bullet> getBullets() {
        return bullets;
    }

    public void setBullets(ArrayList<Bullet> bullets) {
        this.bullets = bullets;
    }

    public GameState getGameState() {
        return gameState;
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public void setEffect(ParticleEffect effect) {
        this.effect = effect;
    }

    public Table getDamageContainer() {
        return damageContainer;
    }

    public void setDamageContainer(Table damageContainer) {
        this.damageContainer = damageContainer;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public Stage getGameOverStg() {
        return gameOverStg;
    }

    public void setGameOverStg(Stage gameOverStg) {
        this.gameOverStg = gameOverStg;
    }

    /**
     * Ends the run with no rewards and no saving. The window fades in over 0.5 s from the alpha 0
     * set at build time.
     */
    public void GameOver() {
        gameState = GameState.GameOver;
        gameOverWindow.setVisible(true);
        gameOverWindow.addAction(Actions.alpha(1, 0.5f));
    }

    public Stage getCurStage() {
        return curStage;
    }

    public void setCurStage(Stage curStage) {
        this.curStage = curStage;
    }

    /**
     * Ends the run with rewards, in this order. It hides any pause window, sets GameComplete and
     * swaps the music for the death sound. Then it fills the results window, marks the level
     * cleared, adds bonusCoin and coinEarned to the player's gold, and finally publishes and
     * saves.
     */
    public void GameComplete() {

        if (gamePauseWindow.isVisible()) {
            gamePauseWindow.setVisible(false);
        }

        gameState = GameState.GameComplete;
        SharedResource.bgmGameScreen.stop();
        SharedResource.sdDie.play();

        // Child 2 is lblLevel. The Window's own title table is its first child, followed by the
        // rows added in createGameCompletedWindow.
        Label wave = (Label) gameCompleteWindow.getChildren().get(2);
        wave.setText("Wave " + level.getLevel());

        // Child 3 is the score container. Its rows 0, 1 and 2 hold time, coins and bonus, and
        // child 1 of each row is its value label.
        Label time = (Label) ((Table) ((Table) gameCompleteWindow.getChildren().get(3)).getChildren().get(0))
                .getChildren().get(1);
        time.setText(lblGameTime.getText().toString());

        Label coin = (Label) ((Table) ((Table) gameCompleteWindow.getChildren().get(3)).getChildren().get(1))
                .getChildren().get(1);
        coin.setText(lblCoin.getText().toString());

        Label bonus = (Label) ((Table) ((Table) gameCompleteWindow.getChildren().get(3)).getChildren().get(2))
                .getChildren().get(1);
        bonus.setText(bonusCoin + "");

        gameCompleteWindow.setVisible(true);
        gameCompleteWindow.addAction(Actions.alpha(1, 0.5f));

        level.setClear(true);

        // Add Money
        player.getPlayerData().addGold(bonusCoin);
        player.getPlayerData().addGold(coinEarned);

        // PlayerData
        if (player.getPlayerData().getmFacebookUser().isHigherScore(level.getLevel() - 1)
                || !player.getPlayerData().isPublish()) {
            player.getPlayerData().setPublish(false);

            if (!player.getPlayerData().isGuest()) {
                MyGdxGame myGdxGame = (MyGdxGame) game;
                myGdxGame.getActionResolver().publishScore(player.getPlayerData().getmFacebookUser(),
                        new AndroidPublishScoreCallBackListener() {

                            @Override
                            public void onPublishScore(boolean success) {

                                if (success) {
                                    player.getPlayerData().setPublish(true);
                                    System.out.println("Success Publish");
                                } else {
                                    System.out.println("Failed Publish");
                                }

                                DBHelper.savePlayerData(player.getPlayerData());

                            }
                        });
            } else {
                DBHelper.savePlayerData(player.getPlayerData());
            }

        }

        // Runs on every path, so the gold just added is saved even when nothing is published.
        DBHelper.savePlayerData(player.getPlayerData());

    }

    /**
     * Uses the current level number itself as the index into the shared level list.
     */
    public GameLevel getNextLevel() {
        return SharedResource.gameLevelList.get(level.getLevel());
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    public BitmapFont getFont() {
        return font;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public BitmapFont getScoreFont() {
        return scoreFont;
    }

    public void setScoreFont(BitmapFont scoreFont) {
        this.scoreFont = scoreFont;
    }

    public Stage getStg() {
        return stg;
    }

    public void setStg(Stage stg) {
        this.stg = stg;
    }

    public Label getLblHealth() {
        return lblHealth;
    }

    public void setLblHealth(Label lblHealth) {
        this.lblHealth = lblHealth;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public ArrayList<Enemy> getEnemies() {
        return enemies;
    }

    public void setEnemies(ArrayList<Enemy> enemies) {
        this.enemies = enemies;
    }

    public Label getLblGameTime() {
        return lblGameTime;
    }

    public Texture getShipDeck() {
        return shipDeck;
    }

    public void setLblGameTime(Label lblGameTime) {
        this.lblGameTime = lblGameTime;
    }

    public ArrayList<Meat> getMeats() {
        return meats;
    }

    public void setMeats(ArrayList<Meat> meats) {
        this.meats = meats;
    }

    public GameLevel getLevel() {
        return level;
    }

    public void setLevel(GameLevel level) {
        this.level = level;
    }

    public ArrayList<PowerUp> getPowerUps() {
        return powerUps;
    }

    public void setPowerUps(ArrayList<PowerUp> powerUps) {
        this.powerUps = powerUps;
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Stops the death sound started in GameComplete before the stage is disposed. The player's
     * skill labels are disposed too, unless Retry has put them on a new world's stage.
     */
    public void dispose() {
        System.out.println("world dispose");
        SharedResource.sdDie.stop();
        for (AnimatedSkillLabel label : new AnimatedSkillLabel[]{player.getLblShadowStar(), player.getLblMagicBarrier(),
                player.getLblShadowIllusion(), player.getLblShadowStorm()}) {
            if (label.getStage() == null || label.getStage() == stg) {
                label.dispose();
            }
        }
        stg.dispose();
        shipDeck.dispose();
        textureCoin.dispose();
    }

    public boolean isFireAble() {
        return fireAble;
    }

    public void setFireAble(boolean fireAble) {
        this.fireAble = fireAble;
    }

    public boolean isOnFire() {
        return isOnFire;
    }

    public void setOnFire(boolean isOnFire) {
        this.isOnFire = isOnFire;
    }

    public ArrayList<Vector2> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Vector2> lines) {
        this.lines = lines;
    }

    public Vector2 getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Vector2 centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getTotalDegree() {
        return totalDegree;
    }

    public void setTotalDegree(float totalDegree) {
        this.totalDegree = totalDegree;
    }

    public ArrayList<Vector2> getDrawLines() {
        return drawLines;
    }

    public void setDrawLines(ArrayList<Vector2> drawLines) {
        this.drawLines = drawLines;
    }

    /**
     * Acts only from Running and only after the wave indicator has finished; otherwise it does
     * nothing. Repeated ESC presses or clicks therefore cannot stack fades.
     */
    public void gamePause() {
        if (gameState == GameState.Running && isReady) {
            gameState = GameState.GamePause;
            gamePauseWindow.setVisible(true);
            gamePauseWindow.addAction(Actions.alpha(1, 0.5f));
        }
    }

    /**
     * The state stays GamePause during the 0.5 s fade-out and turns Running only once the window
     * is hidden. The method does not check the current state before queuing the fade.
     */
    public void gameResume() {

        gamePauseWindow.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gamePauseWindow.setVisible(false);

                gameState = GameState.Running;
            }

        })));
    }
}
