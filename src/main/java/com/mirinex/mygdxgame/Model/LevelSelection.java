/*
 * Builds a paged level picker: a full-screen Stage whose table holds a PagedScrollPane with one
 * page per twelve levels from SharedResource.gameLevelList, four per row. Each level becomes a
 * button skinned from the button atlas and labelled with its level number. A lock image is laid
 * over the button when the level is locked. The atlas, font, lock texture and stage are owned here
 * and released together in dispose.
 */
package com.mirinex.mygdxgame.Model;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.custom.PagedScrollPane;
import com.mirinex.mygdxgame.data.GameLevel;

public class LevelSelection {

	Game game;
	Player player;

	TextureAtlas textureAtlas;
	private Skin skin;
	BitmapFont font;
	Texture lockTexture;

	private Stage stage;
	private Table container;
	PagedScrollPane scroll;
	
	public LevelSelection(Game game, Player player) {

		this.game = game;
		this.player = player;
		
		// libgdx related stage and UI setup
		textureAtlas = new TextureAtlas (Gdx.files.internal("buttons/button.txt"));
		
		skin = new Skin();
		// Registers the atlas regions so getLevelButton can fetch the button and button_pressed
		// drawables by name.
		skin.addRegions(textureAtlas);
		
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"));
		lockTexture = new Texture(Gdx.files.internal("data/lock.png"));
		
		stage = new Stage ();

		container = new Table();
		stage.addActor(container);

		container.setFillParent(true);
		
		scroll = new PagedScrollPane();
		// A short fling time and 25 units of spacing between pages.
		scroll.setFlingTime(0.1f);
		scroll.setPageSpacing(25);
		
		Table levels = new Table();
		// Indices 0, 12, 24… start a fresh padded table and indices 0, 4, 8… open a new row, so
		// each page is a 3×4 grid; with 14 levels, page one holds indices 0–11 and page two holds
		// 12–13.
		for(int i=0; i<SharedResource.gameLevelList.size(); i++) {
			if(i%12 == 0){
				levels = new Table().pad(50);
				levels.defaults().pad(20, 40, 20, 40);
			}
			
			if(i%4==0) {
				levels.row();
			}
			
			levels.add(getLevelButton(SharedResource.gameLevelList.get(i))).expand().fill();
			
			// The page is added right after its first button; later buttons still land on it
			// because the pane holds the same table object.
			if(i%12 == 0)
				scroll.addPage(levels);
		}

		container.add(scroll).expand().fill();
		
		// Routes input to this stage, replacing any earlier processor.
		Gdx.input.setInputProcessor(stage);

	}

	// Getters and setters
	public PagedScrollPane getScroll() {
		return scroll;
	}

	public void setScroll(PagedScrollPane scroll) {
		this.scroll = scroll;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	// Dispose
	public void dispose() {
		// Releases every resource this class created.
		skin.dispose();
		textureAtlas.dispose();
		font.dispose();
		lockTexture.dispose();
		stage.dispose();
	}

	public Button getLevelButton(GameLevel level) {
		
		// A new style per button; down and over share the pressed drawable.
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = skin.getDrawable("button");
		style.down = skin.getDrawable("button_pressed");
		style.over = skin.getDrawable("button_pressed");
		
		Button button = new Button(style);
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
		Label label = new Label(Integer.toString(level.getLevel()), labelStyle);
		label.setFontScale(2f);
		label.setAlignment(Align.center);
		
		// The number label fills the whole button.
		button.stack(label).expand().fill();
		
		if(level.isLock()) {
			Image lockImage = new Image(lockTexture);
			// The lock image is stacked above the label and pinned to the bottom.
			button.stack(lockImage).bottom();
		}
		
		// Named "Level" plus the number, e.g. "Level3".
		button.setName("Level" + Integer.toString(level.getLevel()));
		button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
			}
		});

		return button;
	}
}
