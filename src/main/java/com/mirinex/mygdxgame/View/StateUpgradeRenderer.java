/*
 * Draws the stage that a StateUpgrade holds. render() clears the screen to opaque black, then
 * advances the stage with act() before draw(). dispose() releases that stage.
 */
package com.mirinex.mygdxgame.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mirinex.mygdxgame.Model.StateUpgrade;

public class StateUpgradeRenderer {
    StateUpgrade stateUpgrade;

    public StateUpgradeRenderer(StateUpgrade stateUpgrade) {
        this.stateUpgrade = stateUpgrade;
    }

    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stateUpgrade.getStage().act();
        stateUpgrade.getStage().draw();
    }

    public void dispose() {
        stateUpgrade.getStage().dispose();
    }

}
