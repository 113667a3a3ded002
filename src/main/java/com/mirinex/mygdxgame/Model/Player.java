/*
 * Holds the controllable character: its position, its sprite-sheet walk animation, its combat
 * stats and its skill cooldowns and timers. Input handlers set velocity, the charge point and the
 * storm centre, and the caller then runs update(delta) and draw(batch) each frame. gameTime is the
 * clock that canFire, the skill activators and the buff expiry checks in update all read. The
 * constructor needs DBHelper.loadSkill to return at least seven entries, and speed stays zero
 * until setSpeed or reset assigns it. Static helpers save and read the position through a local
 * file.
 */
package com.mirinex.mygdxgame.Model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.sprite.AnimatedSkillLabel;
import com.mirinex.mygdxgame.sprite.Bullet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Player implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * The sprite sheet is laid out as 4 rows by 3 columns, which gives 12 frames numbered row by
     * row.
     */
    int row, column;
    Vector2 chargePoint;
    boolean isCharging;
    Vector2 centerOfStorm;
    float lastMagicBarrierTime;
    float lastShadowIllustionTime;
    PlayerData playerData;
    /**
     * These textures are created while the fields initialise, before the constructor body runs, so
     * a graphics context must already exist.
     */
    Texture playerTexture = new Texture("spritesheet/cha1_spritesheet.png");
    Texture magicSheildTexture = new Texture(Gdx.files.internal("skilltexture/magic_sheild.png"));
    Texture shadow;
    Texture aimTexture;
    /**
     * Multiplies the frame size in getSize, and shadowStorm also passes it to each bullet.
     */
    float scale = 1.4f;
    float speed;
    private Vector2 position;
    private float w;
    private float h;
    private Vector2 velocity;
    private TextureRegion[] frames;
    Animation<TextureRegion> anim;
    float stateTime;
    TextureRegion currentFrame;
    MOVEDIRECTION moveDirection;
    Rectangle bounds;
    Rectangle attackableBounds;
    ArrayList<Skill> skillList;
    ArrayList<Integer> damagedList;
    int damageReceived;
    int power, hittedTime;
    int health, maxHp, armor;
    Enemy target;
    Skill shadowStar, shadowBarrier, shadowIllusion, shadowStorm;
    ParticleEffect speedUpEffect;
    boolean isSpeedUp;
    /**
     * Sum of every delta passed to update; all cooldown and duration checks measure against it.
     */
    float gameTime;
    float fireSpeed;
    float lastFireTime;
    boolean isShadowIllusion;
    boolean isMagicBarrier;
    AnimatedSkillLabel lblShadowStar, lblMagicBarrier, lblShadowIllusion, lblShadowStorm;
    float lastShadowStarTime, lastShadowStormTime;
    Touchpad touchPad;
    boolean pointer1, pointer2;

    public Player(final Vector2 position, String textureLoc) {
        this.row = 4;
        this.column = 3;
        magicSheildTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shadow = new Texture("data/shadow.png");
        shadow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        aimTexture = new Texture(Gdx.files.internal("skilltexture/aim.png"));
        aimTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Cuts the sheet into cells one third of its width and one quarter of its height.
        final TextureRegion temp[][] = TextureRegion.split(playerTexture, playerTexture.getWidth() / column, playerTexture.getHeight() / row);
        this.position = position;

        w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();

        velocity = new Vector2(0, 0);
        System.out.println(w + "||" + h);

        int i, j, index = 0;
        frames = new TextureRegion[column * row];
        for (i = 0; i < row; i++)
            for (j = 0; j < column; j++) {
                // trim one pixel off each frame's top and left edges
                temp[i][j].setRegionY(temp[i][j].getRegionY() + 1);
                temp[i][j].setRegionX(temp[i][j].getRegionX() + 1);
                temp[i][j].setRegionWidth(temp[i][j].getRegionWidth() - 1);

                // Frames go in row-major order, so the frame index is i * 3 + j. The rows are read
                // in update as facing up (0-2), right (3-5), down (6-8) and left (9-11).
                frames[index++] = temp[i][j];
            }

        // Each frame lasts 1.0, so getKeyFrame(t) picks frame (int) t, clamped to the last frame.
        // For example, 4.4 picks frame 4.
        anim = new Animation<TextureRegion>(1.0f, frames);
        stateTime = 0;
        // currentFrame must be set before the bounds below, because getSize reads its region size.
        currentFrame = anim.getKeyFrame(0);

        moveDirection = MOVEDIRECTION.BOTTOM;
        bounds = new Rectangle(position.x, position.y, this.getSize().x, this.getSize().y);
        // The attackable area is the central half of the sprite, inset by a quarter of its size on
        // each side.
        attackableBounds = new Rectangle(position.x + this.getSize().x / 4, position.y + this.getSize().y / 4, this.getSize().x / 2, this.getSize().y / 2);
        try {
            skillList = DBHelper.loadSkill();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        damagedList = new ArrayList<>();
        // The indexed reads expect fixed positions in the list: 0 power, 1 health, 2 armor, then
        // the four skills at 3 to 6.
        power = (int) skillList.get(0).getStateValue();
        health = (int) skillList.get(1).getStateValue();
        // maxHp is fixed at the loaded health; heal and reset restore health to it.
        maxHp = health;
        armor = (int) skillList.get(2).getStateValue();
        shadowStar = skillList.get(3);
        shadowBarrier = skillList.get(4);
        shadowIllusion = skillList.get(5);
        shadowStorm = skillList.get(6);


        speedUpEffect = new ParticleEffect();
        speedUpEffect.load(Gdx.files.internal("data/blueFlame.p"), Gdx.files.internal("data"));
        isSpeedUp = false;
        // Minimum gap in gameTime seconds between shots in canFire, so at most 2.5 shots per
        // second.
        fireSpeed = 0.4f;
        lastFireTime = 0;
        isShadowIllusion = false;
        isMagicBarrier = false;


        lblShadowStar = new AnimatedSkillLabel(shadowStar);

        lblMagicBarrier = new AnimatedSkillLabel(shadowBarrier);
        lblShadowIllusion = new AnimatedSkillLabel(shadowIllusion);
        lblShadowStorm = new AnimatedSkillLabel(shadowStorm);

        lastShadowStarTime = 0;
        lastShadowStormTime = 0;
    }

    /**
     * Draw order sets the layering: the particle effect is at the back, then the illusion, ground
     * shadow, sprite, barrier overlay and storm aim marker.
     */
    public void draw(SpriteBatch batch) {
        speedUpEffect.draw(batch);
        if (isShadowIllusion) {
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 0.5f);
            batch.draw(currentFrame, getIllusionPosition().x, getIllusionPosition().y, this.getSize().x / 2, this.getSize().y / 2, this.getSize().x, this.getSize().y, 1, 1, 0);
            // Alpha goes back to 1 so that the draws after this one are not half transparent.
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1);
        }

        // The ground shadow is 20 by 10, centred on the sprite's horizontal middle and placed just
        // below its feet.
        batch.draw(shadow, this.getOrigin().x - 10, this.position.y - 3, 20, 10);
        batch.draw(currentFrame, this.position.x, this.position.y, this.getSize().x / 2, this.getSize().y / 2, this.getSize().x, this.getSize().y, 1, 1, 0);
        if (isMagicBarrier)
            batch.draw(magicSheildTexture, this.position.x - 5, this.position.y, this.getSize().y, this.getSize().y);
        if (centerOfStorm != null) {
            batch.draw(aimTexture, centerOfStorm.x, centerOfStorm.y, 20, 20);
        }
    }

    public void update(float delta) {

        gameTime += delta;

        // Advances with Gdx.graphics.getDeltaTime, not the delta argument, at a rate that scales
        // with speed. At speed 130 it gains 6.5 per second.
        stateTime += (Gdx.graphics.getDeltaTime() * 2 * speed / 40);


        // Only one axis moves per call, and x takes priority over y. A step that would leave the
        // 480 by 270 area is skipped whole rather than clamped.
        if (velocity.x > 0) {
            moveDirection = MOVEDIRECTION.RIGHT;
            // The row base plus stateTime % 3 walks the three frames of the row. For example,
            // stateTime 7.4 gives 3 + 1.4, which picks frame 4.
            currentFrame = anim.getKeyFrame(3 + stateTime % column);
            if (position.x + speed * delta + getSize().x > 480)
                ;
            else
                position.x += speed * delta;
        } else if (velocity.x < 0) {
            moveDirection = MOVEDIRECTION.LEFT;
            currentFrame = anim.getKeyFrame(9 + stateTime % column);
            if (position.x - speed * delta < 0)
                ;
            else
                position.x -= speed * delta;
        } else if (velocity.y > 0) {
            moveDirection = MOVEDIRECTION.TOP;
            currentFrame = anim.getKeyFrame(0 + stateTime % column);
            if (position.y + speed * delta + getSize().y > 270)
                ;
            else
                position.y += speed * delta;
        } else if (velocity.y < 0) {
            moveDirection = MOVEDIRECTION.BOTTOM;
            currentFrame = anim.getKeyFrame(6 + stateTime % column);
            if (position.y - speed * delta < 0)
                ;
            else
                position.y -= speed * delta;
        } else if (moveDirection == MOVEDIRECTION.LEFT) {
            currentFrame = anim.getKeyFrame(10);
        } else if (moveDirection == MOVEDIRECTION.TOP) {
            currentFrame = anim.getKeyFrame(1);
        } else if (moveDirection == MOVEDIRECTION.RIGHT) {
            currentFrame = anim.getKeyFrame(4);
        } else if (moveDirection == MOVEDIRECTION.BOTTOM) {
            currentFrame = anim.getKeyFrame(7);
        }

        // The rectangles are refreshed after moving so that collision checks use this frame's
        // position.
        bounds.set(position.x, position.y, getSize().x, getSize().y);
        attackableBounds.set(position.x + getSize().x / 4, position.y + getSize().y / 4, getSize().x / 2, getSize().y / 2);
        if (isSpeedUp) {
            speedUpEffect.update(delta);
            speedUpEffect.setPosition(position.x + bounds.getWidth() / 2, position.y + bounds.getHeight() / 4);
            if (velocity.x == 0 && velocity.y == 0) {
                // Stopping continuous emission while standing still lets the flame die out, and it
                // resumes once the player moves.
                speedUpEffect.getEmitters().get(0).setContinuous(false);
            } else
                speedUpEffect.getEmitters().get(0).setContinuous(true);
        } else {
            speedUpEffect.reset();
        }


        // The illusion and barrier end once their skill duration has passed since activation,
        // measured in gameTime.
        if (isShadowIllusion && gameTime - lastShadowIllustionTime >= shadowIllusion.getSkillDuration()) {
            isShadowIllusion = false;
        }

        if (isMagicBarrier && gameTime - lastMagicBarrierTime >= shadowBarrier.getSkillDuration()) {
            isMagicBarrier = false;
        }
    }

    /**
     * Places the illusion one third of the sprite size behind the facing direction; for example,
     * facing RIGHT shifts it left.
     */
    public Vector2 getIllusionPosition() {
        Vector2 illusionPosition = new Vector2();
        if (moveDirection == MOVEDIRECTION.LEFT) {
            illusionPosition.x = position.x + this.getSize().x / 3;
            illusionPosition.y = position.y;
        } else if (moveDirection == MOVEDIRECTION.TOP) {
            illusionPosition.x = position.x;
            illusionPosition.y = position.y - this.getSize().y / 3;
        } else if (moveDirection == MOVEDIRECTION.RIGHT) {
            illusionPosition.x = position.x - this.getSize().x / 3;
            illusionPosition.y = position.y;
        } else if (moveDirection == MOVEDIRECTION.BOTTOM) {
            illusionPosition.x = position.x;
            illusionPosition.y = position.y + this.getSize().y / 3;
        }

        return illusionPosition;
    }

    public void activeSpeedUpBuff() {
        // This pairs with deactiveSpeedUpBuff. Activating twice compounds the boost to 2.25 times,
        // and one deactivation leaves 1.5 times.
        speed *= 1.5f;
        isSpeedUp = true;
    }

    public void deactiveSpeedUpBuff() {
        speed /= 1.5f;
        isSpeedUp = false;
    }

    /**
     * Overwrites player.dat with the serialized position, because append is false. Exceptions are
     * printed rather than thrown.
     */
    public static void savePlayerPosition(Player player) throws IOException {
        FileHandle file = Gdx.files.local("player.dat");
        boolean append = false;
        OutputStream out = null;
        try {
            file.writeBytes(SharedResource.serialize(player.position), append);

        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            try {
                if (append) {
                    out.close();
                }
            } catch (Exception ex) {
            }
        }
        System.out.println("Player Saved");
    }

    public static Vector2 readPlayerPosition() throws IOException, ClassNotFoundException {

        FileHandle file = Gdx.files.local("player.dat");

        // The file contents must deserialize to a Vector2, or the cast throws ClassCastException.
        Vector2 playerPosition = (Vector2) SharedResource.deserialize(file.readBytes());
        return playerPosition;
    }

    public static String readPlayerName() throws IOException, ClassNotFoundException {

        FileHandle file = Gdx.files.local("player.dat");

        String playerName = (String) SharedResource.deserialize(file.readBytes());
        return playerName;
    }


    public void reAdjustPosition(float delta) {
    }

    public void turnAndStop() {
        // Clearing velocity makes the next update show the idle frame for the current facing
        // direction.
        velocity.set(0, 0);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public Rectangle getAttackableBounds() {
        return attackableBounds;
    }

    public void setAttackableBounds(Rectangle attackableBounds) {
        this.attackableBounds = attackableBounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void handleFlingInput(float x, float y) {
        // The larger axis of the fling wins. The sign of y is inverted, matching the 300 - y flip
        // in handlePinch and handleLongPress. For example, a fling of (30, -50) gives velocity (0,
        // 1).
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 0) {
                velocity.set(1, 0);
            } else
                velocity.set(-1, 0);
        } else if (y > 0) {
            velocity.set(0, -1);
        } else {
            velocity.set(0, 1);
        }
    }

    public Touchpad getTouchPad() {
        return touchPad;
    }

    public void setTouchPad(Touchpad touchPad) {
        this.touchPad = touchPad;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    /**
     * The HP power-up heals at once, back to full health.
     */
    public void heal() {
        this.health = maxHp;
    }

    public ArrayList<Integer> getDamagedList() {
        return damagedList;
    }

    public void setDamagedList(ArrayList<Integer> damagedList) {
        this.damagedList = damagedList;
    }

    public TextureRegion getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(TextureRegion currentFrame) {
        this.currentFrame = currentFrame;
    }

    public void getDamaged(int damage) {
        // Armor subtracts from each hit, with a floor of zero. For example, damage 12 against
        // armor 5 costs 7 health.
        int finalDamage = Math.max(0, damage - armor);
        if (isMagicBarrier) {
            // Under the barrier, health is untouched and -1 is recorded as a marker in the damage
            // list.
            finalDamage = -1;
        } else {
            health -= finalDamage;
            damageReceived += finalDamage;
        }
        // Every hit adds one entry, blocked hits included.
        damagedList.add(finalDamage);
    }

    public Vector2 getPosition() {
        return position;
    }

    public int getDamageReceived() {
        return damageReceived;
    }

    public void setDamageReceived(int damageReceived) {
        this.damageReceived = damageReceived;
    }

    public String HPLeft() {
        // The percentage is truncated to an int. For example, 45 of 60 gives 75, and 44 of 60
        // gives 73.
        int percent = (int) (((float) health / maxHp) * 100);
        return health + "/" + maxHp + "(" + percent + "%)";
    }

    public int getHittedTime() {
        return hittedTime;
    }

    public void setHittedTime(int hittedTime) {
        this.hittedTime = hittedTime;
    }

    /**
     * Restores per-round state and sets speed to 130. It does not touch position, gameTime, the
     * skill timers or the illusion and barrier flags.
     */
    public void reset() {
        this.damagedList = new ArrayList<>();
        this.speed = 130;
        this.armor = (int) skillList.get(2).getStateValue();
        this.hittedTime = 0;
        this.damageReceived = 0;
        this.health = maxHp;
        this.stateTime = 0;
        this.currentFrame = anim.getKeyFrame(0);
        this.moveDirection = MOVEDIRECTION.BOTTOM;
        this.isSpeedUp = false;
        this.speedUpEffect.reset();
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public Vector2 getOrigin() {
        // Returns a new vector at the sprite's centre on each call, so callers may change it
        // freely.
        return new Vector2(position.x + this.getSize().x / 2, position.y + this.getSize().y / 2);
    }


    /**
     * Returns an empty list when the storm is not ready. Otherwise it returns 15 bullets released
     * 0.1 seconds apart, the last at 1.4 s, all starting at (0, 300) and aimed at centerOfStorm as
     * set by handlePinch.
     */
    public ArrayList<Bullet> shadowStorm() {
        ArrayList<Bullet> bullets = new ArrayList<Bullet>();
        if (shadowStorm.isReady()) {
            lastShadowStormTime = gameTime;
            lblShadowStorm.reset();
            for (int i = 0; i < 15; i++) {
                Bullet bullet = new Bullet(speed, power);
                bullet.setReadyTime(i * 0.1f);
                bullet.setScale(scale);
                bullet.setTarget(null);
                bullet.setPosition(new Vector2(0, 300));
                bullet.setCenterOfStorm(centerOfStorm);
                bullets.add(bullet);
            }
        }
        return bullets;
    }

    /**
     * Needs the skill to be unlocked and ready. It fires two size-2 bullets under the illusion and
     * one otherwise, each marked charged and aimed at chargePoint from handleLongPress.
     */
    public ArrayList<Bullet> chargedAttack() {
        ArrayList<Bullet> bullets = new ArrayList<Bullet>();
        if (shadowStar.isUnlocked() && shadowStar.isReady()) {
            lastShadowStarTime = gameTime;
            lblShadowStar.reset();
            if (isShadowIllusion)
                bullets = fire(2, 2f);
            else
                bullets = fire(1, 2f);

            for (int i = 0; i < bullets.size(); i++) {
                bullets.get(i).setCharged(true);
                bullets.get(i).setChargingPoint(chargePoint);
                bullets.get(i).setPosition(new Vector2(this.getOrigin().x - bullets.get(i).getSize().x / 2, this.getOrigin().y - bullets.get(i).getSize().y / 2));
            }
        }
        return bullets;
    }

    /**
     * All bullets share the current target and are staggered 0.1 seconds apart by index.
     */
    public ArrayList<Bullet> fire(int count, float scale) {
        ArrayList<Bullet> bullets = new ArrayList<Bullet>();
        for (int i = 0; i < count; i++) {
            Bullet bullet = fire(scale, target);
            bullet.setReadyTime(i * 0.1f);
            bullets.add(bullet);
        }
        return bullets;
    }

    public ArrayList<Bullet> normalFire() {
        ArrayList<Bullet> bullets = new ArrayList<Bullet>();
        if (isShadowIllusion)
            bullets = fire(2, 1f);
        else
            bullets = fire(1, 1f);
        return bullets;
    }

    /**
     * The bullet starts centred on the player with zero velocity, and its target may be null.
     */
    public Bullet fire(float scale, Enemy target) {
        Bullet bullet = new Bullet(speed, power);
        bullet.setScale(scale);
        Vector2 bulletVelocity = new Vector2(0, 0);
        bullet.setPosition(new Vector2(this.getOrigin().x - bullet.getSize().x / 2, this.getOrigin().y - bullet.getSize().y / 2));
        bullet.setTarget(target);
        bullet.setVelocity(bulletVelocity);
        return bullet;
    }


    public PlayerData getPlayerData() {
        return playerData;
    }

    public void setPlayerData(PlayerData playerData) {
        this.playerData = playerData;
    }

    /**
     * Calling this records the shot time, so it returns true at most once per fireSpeed window.
     * Call it only when a shot will really be fired. For example, gameTime 1.0 with the last shot
     * at 0.5 returns true.
     */
    public boolean canFire() {

        if (gameTime - lastFireTime >= fireSpeed) {
            lastFireTime = gameTime;
            return true;
        } else
            return false;
    }

    /**
     * Only starts the illusion; update turns it off once its duration has passed.
     */
    public void shadowIllusion() {
        if (shadowIllusion.isUnlocked() && shadowIllusion.isReady()) {

            System.out.println("Can");
            isShadowIllusion = true;
            lastShadowIllustionTime = gameTime;
            lblShadowIllusion.reset();
        }
    }

    public boolean isShadowIllusion() {
        return isShadowIllusion;
    }

    public void setShadowIllusion(boolean isShadowIllusion) {
        this.isShadowIllusion = isShadowIllusion;
    }

    /**
     * Like shadowIllusion, update ends the barrier after shadowBarrier's duration.
     */
    public void magicBarrier() {
        if (shadowBarrier.isUnlocked()) {
            if (shadowBarrier.isReady()) {
                isMagicBarrier = true;
                lastMagicBarrierTime = gameTime;
                lblMagicBarrier.reset();
            }
        }
    }

    public AnimatedSkillLabel getLblShadowStar() {
        return lblShadowStar;
    }

    public void setLblShadowStar(AnimatedSkillLabel lblShadowStar) {
        this.lblShadowStar = lblShadowStar;
    }

    public AnimatedSkillLabel getLblShadowIllusion() {
        return lblShadowIllusion;
    }

    public void setLblShadowIllusion(AnimatedSkillLabel lblShadowIllusion) {
        this.lblShadowIllusion = lblShadowIllusion;
    }

    public AnimatedSkillLabel getLblMagicBarrier() {
        return lblMagicBarrier;
    }

    public void setLblMagicBarrier(AnimatedSkillLabel lblMagicBarrier) {
        this.lblMagicBarrier = lblMagicBarrier;
    }

    public AnimatedSkillLabel getLblShadowStorm() {
        return lblShadowStorm;
    }

    public void setLblShadowStorm(AnimatedSkillLabel lblShadowStorm) {
        this.lblShadowStorm = lblShadowStorm;
    }

    /**
     * Picks the nearest enemy that is spawned and not dead. Because of <=, a tie goes to the later
     * enemy in the list. The target is kept only if it is within 200 units. With no candidates,
     * closestTarget stays null, so the target becomes null.
     */
    public void findTarget(ArrayList<Enemy> enemy) {

        Enemy closestTarget = null;
        float min = -1;
        for (int i = 0; i < enemy.size(); i++) {
            if (enemy.get(i).isSpawned() && !enemy.get(i).isDeath()) {
                float dis = this.getOrigin().dst(enemy.get(i).getOrigin());
                // min starts at -1 as a marker for no candidate seen yet, so the first live enemy
                // seeds it.
                if (min == -1)
                    min = dis;
                if (dis <= min) {
                    min = dis;
                    closestTarget = enemy.get(i);
                }
            }
        }

        if (min <= 200)
            target = closestTarget;
        else
            target = null;

    }

    public Enemy getTarget() {
        return target;
    }

    public void clearTarget() {
        this.target = null;
    }


    public Vector2 getSize() {
        // Size follows the current frame. For example, a 30-pixel-wide frame at scale 1.4 is 42
        // wide.
        return new Vector2(currentFrame.getRegionWidth() * scale,
                currentFrame.getRegionHeight() * scale);
    }

    /**
     * Maps the two touch points into the 480 by 300 view with y flipped, then stores their
     * midpoint. On a 960 by 600 screen, points (100, 100) and (300, 300) become (50, 250) and
     * (150, 150), so the centre is (100, 200).
     */
    public void handlePinch(Vector2 p1, Vector2 p2) {
        if (shadowStorm.isUnlocked() && shadowStorm.isReady()) {
            float ratioWidth = 480f / Gdx.graphics.getWidth();
            float ratioHeight = 300f / Gdx.graphics.getHeight();
            Vector2 tempP1 = new Vector2(p1.x * ratioWidth, 300 - (p1.y * ratioHeight));
            Vector2 tempP2 = new Vector2(p2.x * ratioWidth, 300 - (p2.y * ratioHeight));
            centerOfStorm = tempP1.add(tempP2).scl(0.5f);
            System.out.println(centerOfStorm.toString());
        }

    }

    public Vector2 getCenterOfStorm() {
        return centerOfStorm;
    }

    public void setCenterOfStorm(Vector2 centerOfStorm) {
        this.centerOfStorm = centerOfStorm;
    }

    /**
     * Only pointers 0 and 1 are tracked; other indices are ignored.
     */
    public void storePointerUp(int pointerIndex) {
        if (pointerIndex == 0)
            pointer1 = false;
        else if (pointerIndex == 1)
            pointer2 = false;
    }

    public void storePointerDown(int index) {
        if (index == 0)
            pointer1 = true;
        else if (index == 1)
            pointer2 = true;
    }

    public boolean isPointer1() {
        return pointer1;
    }

    public void setPointer1(boolean pointer1) {
        this.pointer1 = pointer1;
    }

    public boolean isPointer2() {
        return pointer2;
    }

    public void setPointer2(boolean pointer2) {
        this.pointer2 = pointer2;
    }

    /**
     * Adds a label for each unlocked skill, always in the same order.
     */
    public void loadSkillIntoContainer(Table container) {
        if (shadowStar.isUnlocked())
            container.add(lblShadowStar);
        if (shadowBarrier.isUnlocked())

            container.add(lblMagicBarrier);
        if (shadowIllusion.isUnlocked())

            container.add(lblShadowIllusion);
        if (shadowStorm.isUnlocked())
            container.add(lblShadowStorm);

    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public Vector2 getChargePoint() {
        return chargePoint;
    }

    public void setChargePoint(Vector2 chargePoint) {
        this.chargePoint = chargePoint;
    }

    public boolean isShadowBarrierReady() {
        return shadowBarrier.isUnlocked() && shadowBarrier.isReady();
    }

    /**
     * Uses the same screen-to-view mapping as handlePinch, and starts charging only while the star
     * skill is unlocked and ready.
     */
    public void handleLongPress(float x, float y) {
        if (shadowStar.isUnlocked() && shadowStar.isReady()) {
            float ratioWidth = 480f / Gdx.graphics.getWidth();
            float ratioHeight = 300f / Gdx.graphics.getHeight();
            chargePoint = new Vector2(x * ratioWidth, 300 - (y * ratioHeight));
            isCharging = true;
        }

    }

    /**
     * LEFT, TOP, RIGHT and BOTTOM pick sprite rows 3, 0, 1 and 2 in update.
     */
    public enum MOVEDIRECTION {LEFT, TOP, RIGHT, BOTTOM}
}
