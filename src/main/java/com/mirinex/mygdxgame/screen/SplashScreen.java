/*
 * The loading screen. On show it builds a stage with a full-screen splash image, a random hint and
 * a "Loading..." label. One action sequence then fades the stage in, loads the shared resources,
 * fades out and switches to the main menu.
 */
package com.mirinex.mygdxgame.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mirinex.mygdxgame.SharedResource;

public class SplashScreen implements Screen {

    Stage stg;
    Texture texture;
    BitmapFont font;

    Label label;
    Label lblHint;

    @Override
    public void show() {

        // ------------------ Loading screen -------------------
        stg = new Stage(new ExtendViewport(1280, 720));

        texture = new Texture(Gdx.files.internal("texture/splashscreen.png"));
        Image splashScreenImage = new Image(texture);
        splashScreenImage.setSize(stg.getWidth(), stg.getHeight());

        font = new BitmapFont(Gdx.files.internal("font/outline72.fnt"));
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        // Linear filtering smooths the glyph texture, since every label here draws the font scaled
        // down.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);



        String[] hint = {
                "There is 4 active skill that you can unlock them every 5 level of game. Check the skill book!",
                "Click the question mark beside of skill icon bar for skill guideline.",
                "Upgrade your skill to make you stronger!",
                "Shadow Star is a good skill to clear enemies when they stick together.",
                "Materials are need to unlock skill, you may purchase it with diamond or request from friends.",
                "Login with facebook and play with your friends!",
                "Mail box and Score board will available once you had logon with facebook."};

        // MathUtils.random(0, 6) includes both ends, covering all seven hints. A new hint needs
        // the upper bound raised.
        lblHint = new Label("Hint : " + hint[MathUtils.random(0, 6)], style);
        lblHint.setWidth(stg.getWidth() / 1.5f);
        lblHint.setFontScale(0.4f);
        lblHint.setAlignment(Align.center);
        lblHint.setWrap(true);
        // The hint is centered horizontally and placed two label heights below the vertical
        // middle.
        lblHint.setPosition(stg.getWidth() / 2 - lblHint.getWidth() / 2, stg.getHeight() / 2 - lblHint.getHeight() * 2);

        label = new Label("Loading...", style);
        label.setFontScale(0.8f);
        // Right-aligned at the bottom edge by its preferred width.
        label.setPosition(stg.getWidth() - label.getPrefWidth(), 0);


        stg.addActor(splashScreenImage);
        stg.addActor(label);
        stg.addActor(lblHint);
        // A zero-length fade-out hides the stage before the one-second fade-in. Resource loading
        // runs inside the action on the render thread, then the loading label hides before the
        // one-second fade-out. The final step sets the main menu, and the switch calls hide here,
        // which disposes this screen.
        stg.addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.fadeIn(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SharedResource.loadResource();
                        label.setVisible(false);
                    }
                }),
                Actions.fadeOut(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu((Game) Gdx.app.getApplicationListener()));
                    }
                })));
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Advancing the stage drives the fade and run actions above. Without it the sequence never
        // runs.
        stg.act();
        stg.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {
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
        stg.dispose();
        texture.dispose();
        font.dispose();
    }
}
