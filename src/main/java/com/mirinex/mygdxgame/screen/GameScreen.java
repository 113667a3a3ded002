/*
 * The gameplay screen. It builds a World from the game, player and start flag, then a renderer and
 * a controller over that world, and runs them each frame.
 */
package com.mirinex.mygdxgame.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.mirinex.mygdxgame.Controller.WorldController;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.View.WorldRenderer;

public class GameScreen implements Screen {

    Game game;
    World world;
    WorldRenderer worldRenderer;
    WorldController worldController;

    public GameScreen(Game game, Player player, boolean isStartFromZero) {
        this.game = game;
        this.world = new World(game, player, isStartFromZero);
        this.worldRenderer = new WorldRenderer(world);
        worldController = new WorldController(world);
    }

    @Override
    public void render(float delta) {
        // The controller advances the world before the renderer draws, so each frame shows that
        // frame's state.
        worldController.update(delta);
        worldRenderer.render(delta);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Hiding releases the world and renderer, so playing again needs a new GameScreen.
        dispose();
    }

    @Override
    public void pause() {
        System.out.println("Game Puased");
        world.gamePause();
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        world.dispose();
        worldRenderer.dispose();
    }
}
