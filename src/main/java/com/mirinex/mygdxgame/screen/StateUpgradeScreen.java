/*
 * The skill-upgrade screen. It pairs a StateUpgrade model with its renderer, plays the
 * skill-screen music while shown, and stops it on dispose.
 */
package com.mirinex.mygdxgame.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.mirinex.mygdxgame.Model.StateUpgrade;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.View.StateUpgradeRenderer;

public class StateUpgradeScreen implements Screen {
    Game game;

    StateUpgrade stateUpgrade;
    StateUpgradeRenderer stateUpgradeRenderer;
	
	public StateUpgradeScreen(Game game){
		
		this.game = game;

        stateUpgrade = new StateUpgrade(game);
        stateUpgradeRenderer = new StateUpgradeRenderer(stateUpgrade);

	}
	
	@Override
	public void render(float delta) {
		stateUpgradeRenderer.render();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
        SharedResource.bgmSkillScreen.play();
    }

	@Override
	public void hide() {
        // Hiding disposes the model and renderer and stops the music, so returning needs a new
        // screen.
        dispose();
    }

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
        SharedResource.bgmSkillScreen.stop();
        stateUpgrade.dispose();
        stateUpgradeRenderer.dispose();
	}

}
