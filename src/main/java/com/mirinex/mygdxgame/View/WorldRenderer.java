/*
 * Draws one frame of the game world on each call. It clears the screen to black, then draws the
 * deck, power-ups and enemies in one sprite batch. Next it draws the cyan swipe trail and, while
 * the player is charging, a dotted charge line with the shape renderer. A second batch then draws
 * the player and the bullets, and the world's current stage is drawn last so it sits on top. The
 * batch and the shape renderer both use the world's camera so sprites and shapes line up, and
 * dispose must be called to free the two renderers this class creates.
 */
package com.mirinex.mygdxgame.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.sprite.Bullet;
import com.mirinex.mygdxgame.sprite.PowerUp;

public class WorldRenderer {
    ShapeRenderer sr;
    World world;
    private SpriteBatch batch;
    OrthographicCamera camera;
    Player player;
    GlyphLayout textBounds;

    /**
     * Running sum of the delta values passed to render, in the same units as delta.
     */
    float gameTime;

    public WorldRenderer(World world) {
        this.world = world;
        player = world.getPlayer();
        batch = new SpriteBatch();
        camera = world.getCamera();
        sr = new ShapeRenderer();
    }


    public void render(float delta) {
        gameTime += delta;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Sets the GL line width used by the Line-type shape pass below.
        Gdx.gl20.glLineWidth(4);

        batch.setProjectionMatrix(camera.combined);

        // Batch draw order is screen stacking order, so the deck goes first and power-ups and
        // enemies appear over it.
        batch.begin();
        batch.draw(world.getShipDeck(), 0, 0);
        for (PowerUp curPowerUp : world.getPowerUps()) {
            curPowerUp.draw(batch);
        }
        for (Enemy curEnemy : world.getEnemies()) {
            curEnemy.draw(batch);
        }
        batch.end();

        sr.setProjectionMatrix(world.getCamera().combined);

        sr.begin(ShapeRenderer.ShapeType.Line);
        sr.setColor(Color.valueOf("00ffff"));

        // only draw the swipe trail once it has turned at least half a circle
        if (Math.abs(world.getTotalDegree()) >= 180) {
            // Joins each point to the next, so n points give n-1 segments; with zero or one point
            // the bound is -1 or 0 and nothing is drawn.
            for (int i = 0; i < world.getDrawLines().size() - 1; i++) {
                Vector2 point1 = world.getDrawLines().get(i);
                Vector2 point2 = world.getDrawLines().get(i + 1);
                sr.line(point1.x, point1.y, point2.x, point2.y);
            }
        }

        sr.end();

        // A separate Filled pass is needed because the Line pass above has to end before the shape
        // type can change.
        if (world.getPlayer().isCharging()) {
            sr.begin(ShapeRenderer.ShapeType.Filled);
            sr.setColor(Color.valueOf("ffffff"));

            float distance = world.getPlayer().getOrigin().dst(world.getPlayer().getChargePoint());
            // Angle in radians from the origin toward the charge point; cos and sin of it below
            // step along that direction.
            float angle = (float) Math.atan2(world.getPlayer().getChargePoint().y - world.getPlayer().getOrigin().y,
                    world.getPlayer().getChargePoint().x - world.getPlayer().getOrigin().x);

            // dotted line from the player to the charge point
            for (int i = 0; i < distance; i += 15) {
                // Dots are placed every 15 units from the origin while i is below the distance,
                // e.g. a distance of 40 gives dots at 0, 15 and 30.
                Vector2 newVector = new Vector2(world.getPlayer().getOrigin().x, world.getPlayer().getOrigin().y);
                newVector.add((float) i * (float) Math.cos(angle), (float) i * (float) Math.sin(angle));
                sr.circle(newVector.x, newVector.y, 2);
            }
            sr.end();
        }

        // Second batch, so the player and bullets are drawn over the trail and charge dots.
        batch.begin();
        player.draw(batch);

        // Bullets appear only in the Running state; in any other state just the player is drawn.
        if (world.getGameState()== World.GameState.Running) {

            for (Bullet curBullet : world.getBullets()) {
                curBullet.draw(batch);
            }
        }
        batch.end();

        // Drawn after everything else so the stage's actors cover the game graphics.
        world.getCurStage().draw();

    }

    public void dispose() {
        batch.dispose();
        sr.dispose();
    }

}
