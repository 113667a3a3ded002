/*
 * Builds the skill upgrade screen: a scrolling list with one row per skill over a background, a
 * back button, coin and diamond counters with store windows, and pop-up windows for unlocking a
 * skill and for buying or requesting its materials. The constructor loads player data, the
 * excluded friend id map and the skill list through DBHelper. It then builds every row and routes
 * input through a back-key handler ahead of the stage. Counters and row labels reread playerData
 * and each Skill in act, so buying or upgrading shows on the next frame without a rebuild. The
 * unlock and material windows swap by sliding one stage width right and hiding, while the other
 * slides back in. dispose writes skills and player data back.
 */
package com.mirinex.mygdxgame.Model;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Interface;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.custom.CustomWindow;
import com.mirinex.mygdxgame.custom.InAppProductRow;
import com.mirinex.mygdxgame.custom.SkillGuideWindow;
import com.mirinex.mygdxgame.custom.TextImageButton;
import com.mirinex.mygdxgame.data.InAppProduct;
import com.mirinex.mygdxgame.data.Material;
import com.mirinex.mygdxgame.data.MaterialCart;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.screen.MainMenu;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StateUpgrade {

	/**
	 * Holds every actor of the screen, and its width is the slide distance for the windows. The
	 * input multiplexer built in the constructor keeps a reference to this stage.
	 */
	private Stage stage;

	SharedResource resource;
	/**
	 * Column of skill rows inside the scroll pane. Both back actions fade this table out and
	 * switch screens when the fade ends.
	 */
	Table container;
	ScrollPane pane;
	Game game;
	PlayerData playerData;

	/**
	 * Virtual screen size taken from SharedResource. The back button and the counters are placed
	 * down from its height.
	 */
	Vector2 gameScreen;

	/**
	 * Kept as a field so that a failed upgrade can blink the coin counter.
	 */
	Table coinLabel;
	/**
	 * Kept as a field so that a failed material purchase can blink the diamond counter.
	 */
	Table diamondLabel;

	/**
	 * Replaced by a new window on each unlock request, so it always names the latest one. It is
	 * null until the first request, which the back handler checks.
	 */
	Window unlockWindow;
	/**
	 * Replaced by a new window on each material click and null before that. Both its close paths
	 * also bring unlockWindow back.
	 */
	Window materialWindow;
	
	/**
	 * The guide window opened most recently from a help icon. It is null until one is opened.
	 */
	SkillGuideWindow skillGuideWindow;
	
	/**
	 * Today's entry of excludeID. It is passed as text to friend requests and grows with the ids
	 * each request returns.
	 */
	ArrayList<String> excludedIds;
	/**
	 * Map from a date string to friend id lists, as DBHelper stores it. It is saved back whole
	 * after each completed request.
	 */
	HashMap<String, ArrayList<String>> excludeID;

	BitmapFont font;

	/**
	 * Skills loaded through DBHelper, each given one row. The rows change these same objects, and
	 * dispose saves the list.
	 */
	ArrayList<Skill> stateList;
	// Textures this screen makes; dispose releases them.
	ArrayList<Texture> textures = new ArrayList<Texture>();
	
	/**
	 * Created at the end of the constructor. They are filled with product rows when a plus button
	 * on a counter is pressed.
	 */
	CustomWindow inAppProductDiamondWindow;
	CustomWindow inAppProductCoinWindow;
	
	/**
	 * Order matters here: player data and the excluded ids load first, because the rows and
	 * counters built later read them.
	 */
	public StateUpgrade(Game game) {
		this.game = game;
		try {
			playerData = DBHelper.loadPlayerData();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		// A failed or empty load leaves playerData null. A fresh PlayerData takes its place so the
		// rows still have something to read.
		if (playerData == null) {
			playerData = new PlayerData();
		}
		try {
			excludeID = DBHelper.loadExcludeID();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String date = DateFormat.getDateInstance().format(
				new Date(System.currentTimeMillis()));
		System.out.println(date);
		// Today's list is looked up by the date in the default locale's date format. New friend
		// ids are added to this same list object, so saving the whole map after Ask Friends
		// stores them under today's key.
		excludedIds = excludeID.get(date);

		for (int i = 0; i < excludedIds.size(); i++) {
			System.out.println(excludedIds.get(i));
		}
		gameScreen = SharedResource.UIGameScreen;
		// This is a fixed 800x480 virtual stage, and the extend viewport keeps the aspect ratio.
		stage = new Stage(new ExtendViewport(gameScreen.x, gameScreen.y));

		resource = new SharedResource();

		// A new table still has zero size, so this places its corner at half the game screen's
		// width and height.
		container = new Table();
		container.setPosition(
				(gameScreen.x / 2 - container.getWidth() / 2),
				gameScreen.y / 2 - container.getHeight() / 2);
		container.padTop(50);

		// Only vertical scrolling is allowed, and the pane fills the stage.
		pane = new ScrollPane(null);
		pane.setFillParent(true);
		pane.setScrollingDisabled(true, false);
		pane.setWidget(container);

		// The background is added before the pane so that it draws underneath.
		Image backgroundImage = new Image(keep(new Texture(Gdx.files
				.internal("texture/green_forest.png"))));
		stage.addActor(backgroundImage);
		stage.addActor(pane);

		font = new BitmapFont(Gdx.files.internal("data/font.fnt"));

		try {
			stateList = DBHelper.loadSkill();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Each row is as wide as the stage width divided by 1.4 and keeps its packed height; an
		// 800-wide stage gives about 571. Padding of 15 above and below separates the rows.
		for (Skill state : stateList) {
			Actor statRow = createStatRow(state);
			container.add(statRow)
					.size(stage.getWidth() / 1.4f, statRow.getHeight())
					.pad(15, 0, 15, 0);
			container.row();
		}

		// These are added after the pane, so they draw on top of it and receive touches first.
		stage.addActor(createBackButton());
		stage.addActor(createCoinLabel());
		stage.addActor(createDiamondLabel());

		// Each Back or Escape press closes one layer in this order: diamond store, coin store,
		// skill guide, material window (which also brings the unlock window back), then unlock
		// window. With nothing open, the list fades out and the main menu takes over.
		InputProcessor backProcessor = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					System.out.println("yeah");
					// The store windows are created after this listener. That works because
					// the fields are only read when a key is pressed, after construction has
					// finished.
					if (inAppProductDiamondWindow.isVisible()) {
						inAppProductDiamondWindow.hideWindow();
					} else if (inAppProductCoinWindow.isVisible()) {
						inAppProductCoinWindow.hideWindow();
					} else if (skillGuideWindow != null && skillGuideWindow.isVisible()) {
						skillGuideWindow.hideWindow();
					} else if (materialWindow != null && materialWindow.isVisible()) {
						// The material window slides one width right over 0.25s and hides. The
						// unlock window waits those 0.25s, shows itself, and slides one width left
						// back to where it was pushed out.
						materialWindow.addAction(sequence(Actions.moveBy(
								stage.getWidth(), 0, 0.25f), run(new Runnable() {
							@Override
							public void run() {
								materialWindow.setVisible(false);
							}
						})));
						unlockWindow.addAction(sequence(
								Actions.delay(0.25f),
								run(new Runnable() {
									@Override
									public void run() {
										unlockWindow.setVisible(true);
									}
								}),
								Actions.moveBy(-stage.getWidth(), 0, 0.25f)));
					} else if (unlockWindow != null && unlockWindow.isVisible()) {
						unlockWindow.addAction(sequence(Actions.moveBy(
								stage.getWidth(), 0, 0.25f), run(new Runnable() {
							@Override
							public void run() {
								unlockWindow.setVisible(false);
							}
						})));
					} else {
						// The screen switch runs in end(), so the main menu appears only after the
						// 0.5s fade to zero alpha finishes.
						AlphaAction customAction = new AlphaAction() {
							@Override
							protected void end() {
								super.end();
								game.setScreen(new MainMenu(game));
							}
						};
						customAction.setAlpha(0.0f);
						customAction.setDuration(0.5f);
						container.addAction(customAction);
					}

				}

				return false;
			}
		};
		// The back-key listener comes first: a modal window that has the stage's keyboard focus
		// marks every key handled. The listener returns false, so the stage still sees each event.
		InputMultiplexer multiplexer = new InputMultiplexer(backProcessor, stage);
		Gdx.input.setInputProcessor(multiplexer);

		// fadeOut(0) sets the alpha to zero at once, and the list then fades in over one second.
		container.addAction(sequence(Actions.fadeOut(0f),
				Actions.fadeIn(1f)));
		
		// The store windows are added last, so they draw above everything built earlier.
		inAppProductDiamondWindow = new CustomWindow("Diamond Store", stage);
		inAppProductCoinWindow = new CustomWindow("Coin Store", stage);
		
		stage.addActor(inAppProductDiamondWindow);
		stage.addActor(inAppProductCoinWindow);
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Only this field changes. The input multiplexer set in the constructor keeps the stage it was
	 * built with.
	 */
	public void setStage(Stage stage) {
		this.stage = stage;
	}

	/**
	 * Placed 10 units in from the top-left corner. A click does the same 0.5s fade and switch to
	 * MainMenu as the back key does when no window is open.
	 */
	public Actor createBackButton() {
		TextButton button = new TextButton("Back",
				SharedResource.skin);
		button.setWidth(100);
		button.setHeight(48);
		button.getLabel().setFontScale(0.4f);
		button.setPosition(10, gameScreen.y - button.getHeight() - 10);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				AlphaAction customAction = new AlphaAction() {
					@Override
					protected void end() {
						super.end();
						game.setScreen(new MainMenu(game));
					}
				};
				customAction.setAlpha(0.0f);
				customAction.setDuration(0.5f);
				container.addAction(customAction);
			}
		});
		return button;
	}

	/**
	 * Builds the coin counter and stores it in coinLabel. The starting text is replaced with the
	 * player's gold on every act.
	 */
	public Actor createCoinLabel() {
		coinLabel = new Table();
		coinLabel.left();
		coinLabel.setWidth(180);
		Image coinIcon = new Image(keep(new Texture(
				Gdx.files.internal("texture/coin.png"))));
		Label lblCoin = new Label("999999",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);

				this.setText(playerData.getGold() + "");
			}
		};

		Button btnPlus = new Button(SharedResource.skin.get(
				"circle_plus", ButtonStyle.class));

		// Shows the coin store at once, then asks the game's action resolver for the five coin
		// SKUs. Each product returned becomes a row when the callback arrives. The cast requires
		// the game to be a MyGdxGame.
		btnPlus.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				inAppProductCoinWindow.showWindow();
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add(SharedResource.SKU_COIN1);
				skuList.add(SharedResource.SKU_COIN2);
				skuList.add(SharedResource.SKU_COIN3);
				skuList.add(SharedResource.SKU_COIN4);
				skuList.add(SharedResource.SKU_COIN5);
				((MyGdxGame)game).getActionResolver().getInventory(skuList, InAppProduct.ITEMCATEGORY.COIN, new Interface.AndroidGetInventoryItemCallBackListener() {
					@Override
					public void onFail(String message) {
						System.out.println("Getting In App Product:" + message);
					}
					
					@Override
					public void onCompleted(ArrayList<InAppProduct> inAppProductList) {
						for (InAppProduct item : inAppProductList) {
							inAppProductCoinWindow.addItemRow(new InAppProductRow(item, playerData));
						}
						System.out.println("Inventory Size:" + inAppProductList.size());
					}
				});
				
			}
		});

		lblCoin.setFontScale(0.5f);

		coinLabel.add(coinIcon).size(35, 35).padLeft(10).expandX().left()
				.top().padTop(5);
		coinLabel.add(lblCoin).expand().top();
		coinLabel.add(btnPlus).size(45).left().top();
		coinLabel.setPosition(stage.getWidth() - coinLabel.getWidth(),
				(gameScreen.y - coinLabel.getHeight() - 10));

		return coinLabel;
	}

	/**
	 * Same layout as the coin counter, but its y is fixed 50 below the top of the game screen. Its
	 * plus button opens the diamond store and queries the five diamond SKUs.
	 */
	public Actor createDiamondLabel() {
		diamondLabel = new Table();
		diamondLabel.left();
		diamondLabel.setWidth(180);
		Image diamondIcon = new Image(SharedResource.skin.getDrawable("diamond32"));
		Label lblDiamond = new Label("1000000",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);

				this.setText(playerData.getDiamond() + "");
			}
		};

		Button btnPlus = new Button(SharedResource.skin.get(
				"circle_plus", ButtonStyle.class));

		btnPlus.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				inAppProductDiamondWindow.showWindow();				
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add(SharedResource.SKU_DIAMOND1);
				skuList.add(SharedResource.SKU_DIAMOND2);
				skuList.add(SharedResource.SKU_DIAMOND3);
				skuList.add(SharedResource.SKU_DIAMOND4);
				skuList.add(SharedResource.SKU_DIAMOND5);
				((MyGdxGame)game).getActionResolver().getInventory(skuList, InAppProduct.ITEMCATEGORY.DIAMOND, new Interface.AndroidGetInventoryItemCallBackListener() {
					@Override
					public void onFail(String message) {
						System.out.println("Getting In App Product:" + message);
					}
					
					@Override
					public void onCompleted(ArrayList<InAppProduct> inAppProductList) {
						for (InAppProduct item : inAppProductList) {
							inAppProductDiamondWindow.addItemRow(new InAppProductRow(item, playerData));
						}
						System.out.println("Inventory Size:" + inAppProductList.size());
					}
				});
			}
		});

		lblDiamond.setFontScale(0.5f);

		diamondLabel.add(diamondIcon).size(35, 35).padLeft(10).expandX().left()
				.top().padTop(5);
		diamondLabel.add(lblDiamond).expand().top();
		diamondLabel.add(btnPlus).size(45).left().top();
		diamondLabel.setPosition(stage.getWidth() - diamondLabel.getWidth(),
				(gameScreen.y - 50));

		return diamondLabel;
	}

	/**
	 * Builds one row for the skill. It has a title bar with the icon and level, a help icon for
	 * active skills, and a panel with the name, the cost button, the wrapped description and the
	 * stat lines. The labels recompute their text in act.
	 */
	public Actor createStatRow(final Skill skill) {
		// When the stored user id passes this test, the skill is marked unlocked and a level-0
		// skill is upgraded once. This happens before any label reads it.
		if(playerData.getmFacebookUser().getUserId() != null && 
				(!playerData.getmFacebookUser().getUserId().equalsIgnoreCase("1000000001") &&
				playerData.getmFacebookUser().getUserId().equalsIgnoreCase("1000000002"))) {
			skill.setUnlocked(true);
			if(skill.getLevel() == 0) {
				skill.upgrade();
			}
		}
	
		Table rowContainer = new Table();

		Table titleBar = new Table();
		Button coinBar = new Button(SharedResource.skin.get(
				"upgrade_coin_button", ButtonStyle.class));
		Table stateContainer = new Table();
		Table descriptionContainer = new Table();

		titleBar.setBackground(SharedResource.skin
				.getDrawable("upgrade_titlebar"));
		descriptionContainer.setBackground(SharedResource.skin
				.getDrawable("upgrade_container"));

		rowContainer.add(titleBar).width(300).left();
		
		// Only active skills get the help icon. A passive row ends the title line after one cell,
		// and the description panel spans two columns either way.
		if (!skill.isPassive) {
			Image imgHelp = new Image(SharedResource.skin.getDrawable("round_question"));
			imgHelp.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Each click makes a new guide window and stores it, so the back key can close
					// the latest one.
					skillGuideWindow = new SkillGuideWindow(skill, stage);
					stage.addActor(skillGuideWindow);
				}
			});
			rowContainer.add(imgHelp).size(48, 48).expandX().left().row();		
		} else {
			rowContainer.row();
		}
				
		rowContainer.add(descriptionContainer).colspan(2).height(170);

		titleBar.left();
		Image skillBackground = new Image(keep(new Texture(
				Gdx.files.internal("data/skill_background.png"))));
		Image skillImg = new Image(keep(new Texture(
				Gdx.files.internal(skill.getImagePath()))));
		Label lblSkillLevel = new Label("Level : ",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);

				if (!skill.isUnlocked()) {
					setText("Unlock Level : ");
				} else {
					setText("Level : ");
				}
			}
		};
		// A locked skill shows its unlock level. An unlocked one shows its level with " Max" at
		// the cap; for example, level 5 of max 5 reads "5 Max".
		Label lblSkillLevelValue = new Label("",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);

				if (!skill.isUnlocked()) {
					setText(skill.getUnlockLevel() + "");
				} else {
					setText(skill.getLevel() + "" + (skill.getLevel() == skill.getMaxLevel() ? " Max" : ""));
				}
			}
		};

		lblSkillLevel.setFontScale(0.5f);
		lblSkillLevelValue.setFontScale(0.5f);

		titleBar.add(skillBackground).size(45, 45).padLeft(10);
		// padLeft(-45) pulls the 40x40 icon back over the 45x45 frame, so the skill image sits on
		// its background.
		titleBar.add(skillImg).size(40, 40).padLeft(-45);
		titleBar.add(lblSkillLevel).right().expandX();
		titleBar.add(lblSkillLevelValue).padRight(10);

		coinBar.left();
		Image coinIcon = new Image(keep(new Texture(
				Gdx.files.internal("texture/coin.png"))));
		// The cost button text is "Unlock" once a locked skill's unlock level is reached by the
		// score. It shows dashes while still locked or at max level, and otherwise the gold needed
		// for the next level.
		Label lblCoin = new Label("",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);
				if (!skill.isUnlocked()) {
					if (playerData.getmFacebookUser().getScore() >= skill.getUnlockLevel()) {
						setText("Unlock");
					} else {
						setText("- - - -");
					}
				} else {
					setText(skill.getLevel() == skill.getMaxLevel() ? "- - - -" : skill.goldNeeded() + "");
				}
			}
		};

		lblCoin.setFontScale(0.4f);

		coinBar.add(coinIcon).size(35, 35).padLeft(10).expandX().left().top()
				.padTop(5);
		coinBar.add(lblCoin).expand().padRight(10).left().top().padTop(7);

		// An unlocked skill below max subtracts goldNeeded before upgrade, so it pays the price of
		// the current level. For example, 300 gold and a cost of 200 leave 100. When gold is
		// short, the coin counter blinks for 0.3s, and at max nothing happens.
		coinBar.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (skill.isUnlocked()) {
					if (skill.getLevel() < skill.getMaxLevel()) {
						if (playerData.getGold() >= skill.goldNeeded()) {
							playerData.minusGold(skill.goldNeeded());
							skill.upgrade();
						} else {
							coinLabel
									.addAction(sequence(Actions.fadeOut(0.15f),
											Actions.fadeIn(0.15f)));
						}
					}
				} else {
					// A locked skill opens the unlock window only once the user's score reaches
					// the skill's unlock level. The cost label above uses the same test.
					if (playerData.getmFacebookUser().getScore() >= skill.getUnlockLevel()) {
						createUnlockWindow(skill);
					}
				}
			}
		});

		stateContainer.left();
		// A passive skill shows a single stat line. An active one shows duration and cooldown,
		// each only when above zero, with two decimals; for example, 2.5 shows as "2.50s".
		if (skill.isPassive) {
			Label lblState = new Label(skill.getStateLabel() + " + ",
				SharedResource.skin.get("window",
					LabelStyle.class));
			Label lblStateValue = new Label("",
					SharedResource.skin.get("window",
							LabelStyle.class)) {
				@Override
				public void act(float delta) {
					super.act(delta);
	
					setText(skill.getStateValue() + "");
				}
			};
	
			lblState.setFontScale(0.3f);
			lblStateValue.setFontScale(0.3f);
			
			stateContainer.add(lblState);
			stateContainer.add(lblStateValue).row();
		} else {
			if (skill.getSkillDuration() > 0) {
				Label lblDuration = new Label("Duration : ",
					SharedResource.skin.get("window",
							LabelStyle.class));
				Label lblDurationValue = new Label("",
						SharedResource.skin.get("window",
								LabelStyle.class)) {
					@Override
					public void act(float delta) {
						super.act(delta);
		
						setText(String.format("%.2f", skill.getSkillDuration()) + "s");
					}
				};
		
				lblDuration.setFontScale(0.3f);
				lblDurationValue.setFontScale(0.3f);
				stateContainer.add(lblDuration);
				stateContainer.add(lblDurationValue).row();
			}
			
			if (skill.getSkillCDDuration() > 0) {
				Label lblCD = new Label("Cool Down : ",
						SharedResource.skin.get("window",
								LabelStyle.class));
					Label lblCDValue = new Label("",
							SharedResource.skin.get("window",
									LabelStyle.class)) {
						@Override
						public void act(float delta) {
							super.act(delta);
			
							setText(String.format("%.2f", skill.getSkillCDDuration()) + "s");
						}
					};
					
					lblCD.setFontScale(0.3f);
					lblCDValue.setFontScale(0.3f);
					stateContainer.add(lblCD);
					stateContainer.add(lblCDValue).row();
			}
		}
		
		// Two lines: the name beside the 120x60 cost button, then the 350x50 wrapped description
		// beside the stat lines.
		descriptionContainer.left().top();
		Label lblSkillName = new Label(skill.getSkillName(),
				SharedResource.skin.get("window",
						LabelStyle.class));
		Label lblSkillDescription = new Label(skill.getSkillDescription(),
				SharedResource.skin.get("window",
						LabelStyle.class));

		lblSkillName.setFontScale(0.5f);
		lblSkillDescription.setFontScale(0.3f);
		lblSkillDescription.setWrap(true);

		descriptionContainer.add(lblSkillName).padLeft(10).left();
		descriptionContainer.add(coinBar).right().top().expandX()
				.pad(15, 0, 0, 15).size(120, 60).row();
		descriptionContainer.add(lblSkillDescription).size(350, 50).top().padLeft(10);
		descriptionContainer.add(stateContainer);

		// pack gives the row its preferred height, which the constructor uses as the cell height.
		rowContainer.pack();
		return rowContainer;
	}

	/**
	 * Creating Unlocks Menu
	 */
	
	public void createUnlockWindow(final Skill skill) {
		unlockWindow = new Window("", SharedResource.skin.get("bluesky", WindowStyle.class));
		// Sized to the stage width divided by 1.2 and the height divided by 1.4, then centred. An
		// 800 by 480 stage gives about 667 by 343.
		unlockWindow.setSize(stage.getWidth() / 1.2f,stage.getHeight() / 1.4f);
		unlockWindow.setPosition(stage.getWidth() / 2 - unlockWindow.getWidth() / 2, stage.getHeight() / 2 - unlockWindow.getHeight() / 2);
		unlockWindow.top().center();
		unlockWindow.setModal(true);
		unlockWindow.setMovable(false);
		// Turning off keepWithinStage lets the slide actions carry the window fully past the stage
		// edge.
		unlockWindow.setKeepWithinStage(false);
		unlockWindow.top();
		unlockWindow.defaults().pad(5);

		Label lblTitle = new Label("Unlock The Skill",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			// Each frame pins the title 80 units below the window top, whatever y the table layout
			// gave it.
			public void act(float delta) {
				this.setY(unlockWindow.getHeight() - 80f);
			};
		};
		
		lblTitle.setFontScale(0.5f);

		Label lblSkillName = new Label(skill.getSkillName(),
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			public void act(float delta) {
				this.setY(unlockWindow.getHeight() - 130f);
			};
		};

		lblSkillName.setFontScale(0.6f);

		// Pinned each frame 90 below the top and 50 in from the right edge. A click slides the
		// window one width right over 0.25s and then hides it.
		Button button = new Button(SharedResource.skin.get(
				"round_close_button", ButtonStyle.class)) {
			@Override
			public void act(float delta) {
				this.setY(unlockWindow.getHeight() - 90f);
				this.setX(unlockWindow.getWidth() - 50);
			}
		};
		button.setSize(10, 10);
		button.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				unlockWindow.addAction(sequence((Actions.moveBy(stage.getWidth(), 0, 0.25f)), run(new Runnable() {
					@Override
					public void run() {
						unlockWindow.setVisible(false);
					}
				})));
			}
		});
		unlockWindow.add(button).size(48).row();
		unlockWindow.add(lblTitle).row();
		unlockWindow.add(lblSkillName).height(30).row();

		Table materialBox = new Table();
		materialBox.defaults().pad(5);
		// One box per required material, in the order the skill lists them.
		for (int i = 0; i < skill.getMaterials().size(); i++) {
			Actor box = createMaterialLabel(skill.getMaterials().get(i));
			materialBox.add(box).size(100);
		}
		
		TextButton unlockButton = new TextButton("Unlock",
				SharedResource.skin.get("blue", TextButtonStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);
				// Checked every frame, so the button appears as soon as bought materials meet the
				// requirement.
				if (skill.isUnlockable(playerData)) {
					this.setVisible(true);
				} else {
					this.setVisible(false);
				}
			}
		};
		
		unlockButton.getLabel().setFontScale(0.5f);

		unlockButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// playerData is passed to the skill's unlock, and the window then slides out and
				// hides.
				skill.unlockSkill(playerData);
				unlockWindow.addAction(sequence((Actions.moveBy(stage.getWidth(), 0, 0.25f)), run(new Runnable() {
					@Override
					public void run() {
						unlockWindow.setVisible(false);
					}
				})));
			}
		});

		Label lblNote = new Label("Note : Click the item for purchase or request.",
				SharedResource.skin.get("window",
						LabelStyle.class));
		lblNote.setFontScale(0.25f);

		unlockWindow.add(materialBox).center().expandY().row();
		unlockWindow.add(lblNote).center().row();
		unlockWindow.add(unlockButton).center().size(150, 50).padBottom(20);

		stage.addActor(unlockWindow);
		// This is the entrance animation. The window jumps one stage width to the right with no
		// delay, then turns visible and slides back over 0.25s. The two moves cancel out, so it
		// ends at the centred spot set above.
		unlockWindow.addAction(sequence(
				Actions.moveBy(stage.getWidth(), 0, 0f),
				run(new Runnable() {
					@Override
					public void run() {
						unlockWindow.setVisible(false);
					}
				}),
				run(new Runnable() {
					@Override
					public void run() {
						unlockWindow.setVisible(true);
					}
				}),
				Actions.moveBy(-stage.getWidth(), 0, 0.25f)));

	}

	/**
	 * Builds a 100x100 framed box with the material's image and an owned/required count. Clicking
	 * it opens the buy-or-request window for that material.
	 */
	public Actor createMaterialLabel(final MaterialCart material) {
		final Table box = new Table();
		box.setSize(100, 100);

		final Label quantityLabel = new Label("",
				SharedResource.skin.get("window",
						LabelStyle.class)) {
			@Override
			public void act(float delta) {
				super.act(delta);

				// Shows owned against required, for example "2/5" when the player has 2 and the
				// skill needs 5. It is recomputed every frame, so a bought material shows up at
				// once.
				String strQuantity = playerData.findMaterialWithName(material.getMaterial().getName()).getQuantity() + "/" + material.getQuantity();
				this.setText(strQuantity);
				// Each act resets the label to the bottom right of the box, 10 in from the right
				// edge, so the text stays right-aligned as its width changes.
				this.setY(0);
				this.setX(box.getWidth() - this.getWidth() - 10);
			}
		};

		quantityLabel.setFontScale(0.3f);

		Image itemImage = new Image(
				SharedResource.skin.getDrawable(material.getMaterial()
						.getImageUrl()));

		box.add(itemImage).size(64, 64).expand().center().row();
		box.add(quantityLabel).padTop(-20);

		box.setBackground(SharedResource.skin.getDrawable("silverframe"));

		box.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				createMaterialRequestWindow(material.getMaterial());
			}
		});

		return box;
	}

	/**
	 * Builds a new modal window for one material, with a diamond Buy button and an Ask Friends
	 * button, then swaps it in for the unlock window. It reads unlockWindow unchecked, because it
	 * is opened from the material boxes that createUnlockWindow builds after setting that field.
	 */
	public void createMaterialRequestWindow(final Material material) {
		materialWindow = new Window("",
				SharedResource.skin.get("bluesky", WindowStyle.class));
		// Half the stage wide and the stage height divided by 1.4 tall, centred like the unlock
		// window.
		materialWindow.setSize(stage.getWidth() / 2, stage.getHeight() / 1.4f);
		materialWindow.setPosition(stage.getWidth() / 2 - materialWindow.getWidth() / 2, stage.getHeight() / 2 - materialWindow.getHeight() / 2);
		materialWindow.top().center();
		materialWindow.setModal(true);
		materialWindow.setMovable(false);
		materialWindow.setKeepWithinStage(false);
		materialWindow.top();
		materialWindow.defaults().pad(5);

		Button button = new Button(SharedResource.skin.get(
				"round_close_button", ButtonStyle.class)) {
			@Override
			public void act(float delta) {
				this.setY(materialWindow.getHeight() - 80f);
				this.setX(materialWindow.getWidth() - 50);
			}
		};
		button.setSize(10, 10);
		// Closing slides this window out and brings the unlock window back, the same as the back
		// key.
		button.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				materialWindow.addAction(sequence(
						(Actions.moveBy(stage.getWidth(), 0, 0.25f)),
						run(new Runnable() {
							@Override
							public void run() {
								materialWindow.setVisible(false);
							}
						})));
				// The unlock window comes back after the material window's 0.25s slide-out, the
				// same as the back key.
				unlockWindow.addAction(sequence(
						Actions.delay(0.25f),
						run(new Runnable() {
							@Override
							public void run() {
								unlockWindow.setVisible(true);
							}
						}),
						Actions.moveBy(-stage.getWidth(), 0, 0.25f)));
			}
		});
		materialWindow.add(button).size(48).row();

		Label lblTitle = new Label(material.getName(), SharedResource.skin
				.get("window", LabelStyle.class)) {
			public void act(float delta) {
				this.setY(materialWindow.getHeight() - 80f);
			};
		};
		lblTitle.setFontScale(0.5f);

		materialWindow.add(lblTitle).colspan(2).row();

		Table box = new Table();
		Image itemImage = new Image(
				SharedResource.skin.getDrawable(material.getImageUrl()));
		box.add(itemImage).size(64, 64).row();
		box.setBackground(SharedResource.skin.getDrawable("silverframe"));
		materialWindow.add(box).center().size(130).expandY().colspan(2).row();

		TextImageButton btnBuy = new TextImageButton(material.getDiamondCost()
				+ "", "diamond32");
		btnBuy.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// When diamonds cover the cost, the material is added and the cost subtracted; for
				// example, 50 diamonds and a cost of 20 leave 30. The windows then swap back. When
				// diamonds are short, the diamond counter blinks for 0.3s and nothing else
				// changes.
				if (playerData.getDiamond() >= material.getDiamondCost()) {
					playerData.addMaterial(material);
					playerData.setDiamond(playerData.getDiamond() - material.getDiamondCost());

					materialWindow.addAction(sequence((Actions.moveBy(stage
							.getWidth(), 0, 0.25f)), run(new Runnable() {
						@Override
						public void run() {
							materialWindow.setVisible(false);
						}
					})));

					unlockWindow.addAction(sequence(
							Actions.delay(0.25f),
							run(new Runnable() {
								@Override
								public void run() {
									unlockWindow.setVisible(true);
								}
							}),
							Actions.moveBy(-stage.getWidth(), 0, 0.25f)));
				} else {
					diamondLabel.addAction(sequence(Actions.fadeOut(0.15f),
							Actions.fadeIn(0.15f)));
				}
			}
		});

		TextButton btnRequest = new TextButton("Ask Friends",
				SharedResource.skin.get("blue", TextButtonStyle.class));
		btnRequest.getLabel().setFontScale(0.3f);
		// Sends the material together with today's excluded ids as one string from
		// ArrayList.toString, for example "[a, b]".
		btnRequest.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				((MyGdxGame)game).getActionResolver().sendRequest(material, true, excludedIds.toString(), new Interface.AndroidSendRequestCallBackListener() {
					
					@Override
					public void onRequestCompleted(List<String> ids) {
						for (int i = 0; i < ids.size(); i++) {
							excludedIds.add(ids.get(i));
						}
						DBHelper.saveExcludeID(excludeID);
					}

					// A failed request changes nothing, so neither the id list nor the saved map
					// is touched.
					@Override
					public void onFail() {

					}
				});
			}
		});
		materialWindow.add(btnBuy).size(170, 50).padBottom(20);
		materialWindow.add(btnRequest).size(170, 50).padBottom(20);
		// Starts hidden; the entrance sequence below moves it into place and shows it.
		materialWindow.setVisible(false);

		// The unlock window slides one width right over 0.25s and hides, making way for the
		// material window.
		unlockWindow.addAction(sequence(
				Actions.moveBy(stage.getWidth(), 0, 0.25f),
				run(new Runnable() {
					@Override
					public void run() {
						unlockWindow.setVisible(false);
					}
				})));

		// Entrance timing: the window starts hidden one stage width to the right. It waits 0.24s,
		// just under the 0.25s slide-out of the unlock window, then shows and slides in
		// over 0.25s.
		materialWindow
				.addAction(sequence(
						Actions.moveBy(stage.getWidth(), 0, 0f),
						Actions.delay(0.24f), run(new Runnable() {
							@Override
							public void run() {
								materialWindow.setVisible(true);
							}
						}), Actions.moveBy(-stage.getWidth(), 0, 0.25f)));

		stage.addActor(materialWindow);
	}

	/**
	 * Skills are saved first, then player data. An IOException from the first save skips the
	 * second. The font and the textures are released; the renderer disposes the stage.
	 */
	public void dispose() {
		try {
			DBHelper.saveState(stateList);
			DBHelper.savePlayerData(playerData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		font.dispose();
		for (Texture texture : textures) {
			texture.dispose();
		}
	}

	/**
	 * Records the texture so dispose can release it. It returns the same texture, so a constructor
	 * call can be wrapped inline.
	 */
	Texture keep(Texture texture) {
		textures.add(texture);
		return texture;
	}
}
