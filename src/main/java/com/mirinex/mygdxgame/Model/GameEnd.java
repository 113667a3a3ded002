/*
 * Builds the end-of-level summary panel as a scene2d Stage holding one Table, sized and placed to
 * match a background texture centred in the UI area. The constructor reads the player's hit count,
 * the level's coin amount and the HP left from the World. It lays these out as label/value rows
 * through createScoreRow, then adds a row of two buttons and takes over input. The background
 * texture is not an actor, so callers draw it using getBackground and getBackgroundPosition.
 * dispose releases both the stage and the texture.
 */
package com.mirinex.mygdxgame.Model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.GameLevel;
import com.mirinex.mygdxgame.screen.MainMenu;

public class GameEnd {

	World world;
	GameLevel level;

	Stage stg;

	Texture background;
	Vector2 backgroundPosition;

	Table container;

	public GameEnd(World world) {
		this.world = world;
		this.level = world.getLevel();

		stg = new Stage();

		background = new Texture(Gdx.files.internal("data/gameEndBackground.png"));

		// Centres the texture: each coordinate is half the UI size minus half the texture size, so
		// a 400-pixel-wide texture in an 800-unit-wide UI starts at x = 200.
		backgroundPosition = new Vector2(SharedResource.UIGameScreen.x / 2 - background.getWidth() / 2, SharedResource.UIGameScreen.y / 2 - background.getHeight() / 2);

		container = new Table();
		// The table copies the texture's size and position so its rows sit over the separately
		// drawn background.
		container.setSize(background.getWidth(), background.getHeight());
		container.setPosition(backgroundPosition.x, backgroundPosition.y);
		container.defaults().pad(5);

		container.add(createScoreRow("Score", "1000")).expandX().fillX();
		container.row();
		container.add(createScoreRow("Hitted Time", String.valueOf(world.getPlayer().getHittedTime()))).expandX().fillX();
		container.row();
		container.stack(createScoreRow("Coin Earned", String.valueOf(level.getCoinAmount()))).expandX().fillX();
		container.row();
		container.add(createScoreRow("HP Left", world.getPlayer().HPLeft())).expandX().fillX();
		container.row();
		container.add(createButtonRow()).expandX().fillX();

		stg.addActor(container);

		// Passing true to update centres the camera on the UI area, so the coordinates computed
		// from SharedResource.UIGameScreen line up with what is shown.
		stg.setViewport(new ExtendViewport(SharedResource.UIGameScreen.x, SharedResource.UIGameScreen.y));
		stg.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// Replaces the active input processor, so this stage receives touches until something else
		// sets its own.
		Gdx.input.setInputProcessor(stg);
	}

	/**
	 * Two buttons side by side, each cell expanding so they share the row's width equally.
	 */
	public Actor createButtonRow() {
		Table row = new Table();
		row.defaults().pad(10);

		row.add(createNextButton()).expandX();
		row.add(createMainMenuButton()).expandX();

		return row;
	}

	public Actor createNextButton() {
		TextButton button = new TextButton("Next Level", SharedResource.commonTextButtonStyle);
		button.getLabel().setFontScale(0.7f);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking only resets the world's player; the panel stays on its stage.
				world.getPlayer().reset();
			}
		});

		return button;
	}

	public Actor createMainMenuButton() {
		TextButton button = new TextButton("Main Menu", SharedResource.skin);
		button.getLabel().setFontScale(0.7f);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Switches the game's screen to a fresh main menu built from the same game
				// instance.
				world.game.setScreen(new MainMenu(world.game));
			}
		});

		return button;
	}

	/**
	 * Returns a one-row table with the caption pushed left and the value pushed right; both cells
	 * expand, so with fillX from the caller they sit at opposite edges, inset 45 units
	 * horizontally.
	 */
	public Actor createScoreRow(String text, String content) {
		Table row = new Table();

		final Label label = new Label(text, SharedResource.whiteLabelStyle);
		final Label contentLabel = new Label(content, SharedResource.whiteLabelStyle);

		row.defaults().pad(5, 45, 5, 45);
		row.add(label).left().expandX();
		row.add(contentLabel).right().expandX();

		return row;
	}

	public Table getContainer() {
		return container;
	}

	public Stage getStg() {
		return stg;
	}

	public void setStg(Stage stg) {
		this.stg = stg;
	}

	public Texture getBackground() {
		return background;
	}

	public void setBackground(Texture background) {
		this.background = background;
	}

	public Vector2 getBackgroundPosition() {
		return backgroundPosition;
	}

	public void setBackgroundPosition(Vector2 backgroundPosition) {
		this.backgroundPosition = backgroundPosition;
	}

	/**
	 * Frees the stage and the texture; neither may be drawn after this.
	 */
	public void dispose() {
		stg.dispose();
		background.dispose();
	}
}
