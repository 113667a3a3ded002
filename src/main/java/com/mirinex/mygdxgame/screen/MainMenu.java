/*
 * Builds and runs the main menu screen on a scene2d Stage. It shows a pulsing Play button, a
 * Facebook login button, two character buttons whose selected sprite walks, and shop, score board
 * and mail box buttons. show loads the saved PlayerData first, then builds every actor and four
 * slide-in windows (loading, score board, mail box, level selection); each window starts
 * off-screen and hidden and is moved in or out by actions. Resolver callbacks for login, friends'
 * scores and app requests post their scene changes back to the render thread with
 * Gdx.app.postRunnable. Textures made here go through keep and are released in dispose, which hide
 * calls, so each showing rebuilds every resource.
 */
package com.mirinex.mygdxgame.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Interface;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.custom.DialogWindow;
import com.mirinex.mygdxgame.custom.MessageDialog;
import com.mirinex.mygdxgame.data.FacebookRequest;
import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.PlayerData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A libGDX Screen: Game calls show when this screen is set and hide when another screen replaces
 * it, and hide disposes everything.
 */
public class MainMenu implements Screen {

    /**
     * Draws downloadImage after stg.draw, so that image sits on top of every actor.
     */
    private SpriteBatch batch;
    /**
     * Drawn at the stage origin each frame, but only when non-null.
     */
    TextureRegion downloadImage;
    Stage stg;

    Label lblTitle;
    TextButton button;
    Game game;
    /**
     * Frames last pushed into the two character buttons; render replaces them every frame.
     */
    TextureRegion luffyCurrentTexture, choperCurrentTexture;
    Animation<TextureRegion> luffyAnimation;
    Animation<TextureRegion> choperAnimation;
    Button luffyBtn;
    Button choperBtn;
    /**
     * Seconds since show; drives the walk cycle of the selected character only.
     */
    float stateTime;
    Table characterSelectionBox;
    BitmapFont font;
    /**
     * Set together with spritesheet by the character buttons; spritesheet is the path handed to
     * Player when Play is clicked, so the two must stay in step.
     */
    Character selectedCharacter;
    String spritesheet;
    Table requestContainer;
    Window loadingWindow, scoreBoardWindow, requestWindow, levelSelectionWindow;
    /**
     * Static, so a list stored by a callback is seen by any MainMenu instance; show resets it to
     * an empty list, which reloadScoreBoardData reads as nothing loaded yet.
     */
    static ArrayList<FacebookUser> friends;
    Label lblUpdate;
    /**
     * Holds one row per friend; rebuilt whole on each score reload.
     */
    Table scoreBoardContainer;
    /**
     * Kept in a field so the latest callback object stays referenced while the resolver works.
     */
    Interface.AndroidGetFriendsScoreCallBackListener getFriendsScoreListener;
    PlayerData playerData;
    Player player;
    Label lblRequestUpdate, lblRequestMessage;
    MessageDialog msgDialog, skillMsgDialog;
    // Textures this menu makes; dispose releases them.
    ArrayList<Texture> textures = new ArrayList<Texture>();

    /**
     * Only stores the Game; stg and every actor are built in show, so render and the window
     * methods need show to have run first.
     */
    public MainMenu(Game game) {
        this.game = game;
    }

    @Override
    public void render(float delta) {
        // Clears to white before the stage draws its full-screen background.
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advances every actor action (window slides, button pulses) before drawing; Stage.act()
        // without an argument uses the frame delta capped at 1/30 s.
        stg.act();
        stateTime += delta;
        // The selected character's button gets the frame at stateTime while the other shows frame
        // 0. With four 0.2 s frames looping, stateTime 0.5 gives frame 2 and 0.9 wraps back to
        // frame 0.
        if (selectedCharacter == Character.Luffy) {
            choperCurrentTexture = choperAnimation.getKeyFrame(0.0f);
            Image choperImage = new Image(choperCurrentTexture);
            // Children are cleared before stacking so each button holds one image rather than one
            // per frame.
            choperBtn.clearChildren();
            choperBtn.stack(choperImage);
            luffyCurrentTexture = luffyAnimation.getKeyFrame(stateTime);
            Image luffyImage = new Image(luffyCurrentTexture);
            luffyBtn.clearChildren();
            luffyBtn.stack(luffyImage);
        } else if (selectedCharacter == Character.Choper) {
            luffyCurrentTexture = luffyAnimation.getKeyFrame(0.0f);
            Image luffyImage = new Image(luffyCurrentTexture);
            luffyBtn.clearChildren();
            luffyBtn.stack(luffyImage);
            choperCurrentTexture = choperAnimation.getKeyFrame(stateTime);
            Image choperImage = new Image(choperCurrentTexture);
            choperBtn.clearChildren();
            choperBtn.stack(choperImage);
        }
        stg.draw();
        batch.begin();
        if (downloadImage != null) {
            batch.draw(downloadImage, 0, 0);
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Publishes at most once per account: guests and already published data are skipped. The flag
     * is set only on success but the data is saved either way, so a failed publish is tried again
     * the next time show or login calls this.
     */
    public void publishScore() {
        if (playerData != null && !playerData.isPublish() && !playerData.isGuest()) {
            ((MyGdxGame) game).getActionResolver().publishScore(
                    playerData.getmFacebookUser(),
                    new Interface.AndroidPublishScoreCallBackListener() {

                        @Override
                        public void onPublishScore(boolean success) {
                            if (success) {
                                playerData.setPublish(true);
                                System.out.println("Success Publish");
                            } else {
                                System.out.println("Failed Publish");
                            }
                            DBHelper.savePlayerData(playerData);
                        }
                    });
        }
    }

    @Override
    public void show() {
        loadPlayer();
        stateTime = 0;
        batch = new SpriteBatch();
        stg = new Stage(new ExtendViewport(480f, 300f));
        font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
        friends = new ArrayList<FacebookUser>();


        button = new TextButton("Play", SharedResource.skin);
        button.getLabel().setFontScale(0.3f);
        button.setSize(150, 36);
        button.setPosition(stg.getWidth() / 2 - button.getWidth() / 2, stg.getHeight() / 2 - button.getHeight() / 2);
        button.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Player starts at (240, 150), the centre of the 480x300 minimum world, with the
                // sprite sheet of the current character choice.
                player = new Player(new Vector2(240, 150), spritesheet);
                player.setPlayerData(playerData);
                // A score above zero opens the level selection window; with score 0 the game
                // starts directly, the same way the Level 1 button does.
                if (playerData.getmFacebookUser().getScore() > 0) {
                    showLevelSelectionWindow();
                } else {
                    game.setScreen(new GameScreen(game, player, true));
                    stg.clear();
                }

            }
        });
        // Repeats for as long as the menu lives: each one-second step grows the button from 150x36
        // to 154x38 while the paired moveBy shifts it by (-2, -1), keeping its centre in place,
        // then both reverse.
        button.addAction(Actions.repeat(99999999,
                Actions.sequence(Actions.sizeTo(154, 38, 1, Interpolation.elastic), Actions.sizeTo(150, 36, 1, Interpolation.elastic))));
        button.addAction(Actions.repeat(99999999,
                Actions.sequence(Actions.moveBy(-2, -1, 1, Interpolation.elastic), Actions.moveBy(2, 1, 1, Interpolation.elastic))));
        final Button facebookLoginButton = new Button(SharedResource.skin.get("facebook_login_button", Button.ButtonStyle.class));
        facebookLoginButton.setSize(146, 32);
        // Sits 10 units below Play; on a 480x300 stage Play's y is 150 - 18 = 132, so this
        // button's y is 132 - 32 - 10 = 90.
        facebookLoginButton.setPosition(stg.getWidth() / 2 - facebookLoginButton.getWidth() / 2, button.getY() - facebookLoginButton.getHeight() - 10);
        // The same pulse as Play, delayed 0.1 s so the two pulse out of phase. Its first sizeTo
        // starts from 146x32, so after one cycle it swings between 150x36 and 154x38.
        facebookLoginButton.addAction(
                Actions.sequence(Actions.delay(0.1f),
                        Actions.repeat(99999999,
                                Actions.sequence(Actions.sizeTo(154, 38, 1, Interpolation.elastic), Actions.sizeTo(150, 36, 1, Interpolation.elastic)))));
        facebookLoginButton.addAction(Actions.sequence(Actions.delay(0.1f),
                Actions.repeat(99999999,
                        Actions.sequence(Actions.moveBy(-2, -1, 1, Interpolation.elastic), Actions.moveBy(2, 1, 1, Interpolation.elastic)))));

        facebookLoginButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                ((MyGdxGame) game).getActionResolver().isNetworkOn(new Interface.NetworkStatusListener() {
                    @Override
                    public void isNetworkOn(boolean status) {
                        // The loading window covers the wait for the login callback; the failure
                        // and success paths both hide it again.
                        if (status) {
                            showLoadingWindow();
                            ((MyGdxGame) game).getActionResolver().facebookLogin(new Interface.AndroidCallBackListener() {

                                @Override
                                public void onLoginFailed(String message) {
                                    hideLoadingWindow();
                                    ((MyGdxGame) game).getActionResolver().showToast("Facebook login failed", 1);
                                }


                                @Override
                                public void onLoginComplete(FacebookUser gameUser) {
                                    System.out.println("Game User");
                                    System.out.println(gameUser.toString());
                                    // Only a first login links the account: with no stored user id
                                    // the returned user replaces the stored one, guest mode ends
                                    // and the score board and mail buttons are added. When an id
                                    // is already stored the saved user is kept and only the button
                                    // is hidden and the data saved.
                                    if (playerData.getmFacebookUser().getUserId() == null) {
                                        playerData.setmFacebookUser(gameUser);
                                        playerData.setGuest(false);
                                        createScoreBoardButton();
                                        createMailBoxButton();
                                        publishScore();
                                    }
                                    facebookLoginButton.setVisible(false);
                                    DBHelper.savePlayerData(playerData);
                                    hideLoadingWindow();

                                }
                            });
                        } else {
                            // If the connection is fail the program will show the following text
                            msgDialog = new MessageDialog("No network connection!", "no_wifi", stg);
                        }
                    }
                });


            }
        });
        lblTitle = new Label("Nynja Ninja", SharedResource.skin);
        lblTitle.setFontScale(0.6f);
        lblTitle.pack();
        // Dividing by 2.2 instead of 2 shifts the title right of centre by width/2 - width/2.2,
        // about 10 units for a 220-wide label; the y puts its bottom one title height above Play's
        // bottom.
        lblTitle.setPosition(stg.getWidth() / 2 - lblTitle.getWidth() / 2.2f, button.getY() + lblTitle.getHeight());
        // Added first, so the stage draws it beneath every other actor; setFillParent keeps it
        // sized to the stage.
        Image backgroundImage = new Image(keep(new Texture(Gdx.files.internal("texture/beach.jpg"))));
        backgroundImage.setFillParent(true);
        stg.addActor(backgroundImage);
        stg.addActor(button);
        stg.addActor(lblTitle);


        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Closes the first visible window in this order: score board, mail box, level
                // selection; only with none of them open does ESCAPE or BACK quit the app. The
                // loading window is not checked.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    System.out.println("yeah");
                    if (scoreBoardWindow.isVisible()) {
                        hideScoreBoardWindow();
                    } else if (requestWindow.isVisible()) {
                        hideRequestWindow();
                    } else if (levelSelectionWindow.isVisible()) {
                        hideLevelSelectionWindow();
                    } else {
                        Gdx.app.exit();
                    }

                }
                return false;
            }
        };
        // backProcessor comes first: a modal window that has the stage's keyboard focus marks every
        // key handled. backProcessor always returns false, so the stage still sees every key.
        final InputMultiplexer multiplexer = new InputMultiplexer(backProcessor, stg);
        Gdx.input.setInputProcessor(multiplexer);
        characterSelectionBox = new Table();
        Texture luffySpriteTexture = keep(new Texture(Gdx.files.internal("data/luffyspritesheet.png")));
        luffySpriteTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The sheet is cut into a 4x4 grid of equal cells and only the first row of four frames is
        // used; a 256x256 sheet gives 64x64 cells.
        TextureRegion[][] splittedLuffyTextureRegion = TextureRegion.split(luffySpriteTexture, luffySpriteTexture.getWidth() / 4, luffySpriteTexture.getHeight() / 4);
        TextureRegion[] luffyWalkFrames = new TextureRegion[4];
        int i;
        for (i = 0; i < 4; i++) {
            luffyWalkFrames[i] = splittedLuffyTextureRegion[0][i];
        }
        // 0.2 s per frame, so one loop of the walk lasts 0.8 s.
        luffyAnimation = new Animation<TextureRegion>(0.2f, luffyWalkFrames);
        luffyAnimation.setPlayMode(Animation.PlayMode.LOOP);
        luffyCurrentTexture = luffyAnimation.getKeyFrame(0.0f);
        Image luffyImage = new Image(luffyCurrentTexture);
        // The button holds only the stacked image, which render swaps every frame.
        luffyBtn = new Button(SharedResource.skin);
        luffyBtn.stack(luffyImage);
        Texture choperSpriteTexture = keep(new Texture(Gdx.files.internal("data/choperspritesheet.png")));
        choperSpriteTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion[][] splittedChoperTextureRegion = TextureRegion.split(choperSpriteTexture, choperSpriteTexture.getWidth() / 4, choperSpriteTexture.getHeight() / 4);
        TextureRegion[] choperWalkFrames = new TextureRegion[4];
        for (i = 0; i < 4; i++) {
            choperWalkFrames[i] = splittedChoperTextureRegion[0][i];
        }
        choperAnimation = new Animation<TextureRegion>(0.2f, choperWalkFrames);
        choperAnimation.setPlayMode(Animation.PlayMode.LOOP);
        choperCurrentTexture = choperAnimation.getKeyFrame(0.0f);
        Image choperImage = new Image(choperCurrentTexture);
        choperBtn = new Button(SharedResource.skin);
        choperBtn.stack(choperImage);
        characterSelectionBox.defaults().pad(10).width(50);
        // The table has not been laid out yet, so its width and height read 0 here and the
        // position becomes (stage width / 2, facebook button y - 50).
        characterSelectionBox.setPosition(stg.getWidth() / 2 - characterSelectionBox.getWidth() / 2, facebookLoginButton.getY() - characterSelectionBox.getHeight() / 2 - 50);
        characterSelectionBox.add(luffyBtn);
        characterSelectionBox.add(choperBtn);
        luffyBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                spritesheet = "data/luffyspritesheet.png";
                selectedCharacter = Character.Luffy;
            }
        });
        choperBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                spritesheet = "data/choperspritesheet.png";
                selectedCharacter = Character.Choper;
            }
        });
        stg.addActor(facebookLoginButton);
        // Default choice; these two values must match what the first character button's listener
        // sets.
        selectedCharacter = Character.Luffy;
        spritesheet = "data/luffyspritesheet.png";
        SharedResource.bgmMenuScreen.play();
        // Only Android asks the resolver for an existing login session; every other platform runs
        // as guest.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            if (((MyGdxGame) game).getActionResolver().isFacebookLogin()) {
                facebookLoginButton.setVisible(false);
                playerData.setGuest(false);
                createScoreBoardButton();
                createMailBoxButton();
                publishScore();
            } else {
                playerData.setGuest(true);
            }
        } else {
            playerData.setGuest(true);
        }

        dialog = new DialogWindow("Loading", stg);
        stg.addActor(dialog);
        createShopButton();
        // The stage draws actors in the order they were added, so these windows lie above the
        // buttons added earlier. createRequestWindow reads scoreBoardWindow's size, so
        // createScoreBoardWindow must run before it.
        createLoadingWindow();
        createScoreBoardWindow();
        createRequestWindow();
        createLevelSelectionWindow();
        ((MyGdxGame) game).getActionResolver().showRateMeDialog(playerData);
    }

    /**
     * Builds the modal loading window: a pinned title and a sprite that crosses the window and
     * fades at both edges. It is 1/1.2 by 1/1.4 of the stage, 400x214 on a 480x300 stage, and its
     * first action moves it one stage width left and hides it.
     */
    public void createLoadingWindow() {
        loadingWindow = new Window("", SharedResource.skin.get("bluesky", Window.WindowStyle.class));
        loadingWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        loadingWindow.setPosition(stg.getWidth() / 2 - loadingWindow.getWidth() / 2, stg.getHeight() / 2 - loadingWindow.getHeight() / 2);
        loadingWindow.top().center();
        loadingWindow.setModal(true);
        Texture texture = keep(new Texture(Gdx.files.internal("spritesheet/Eclipse_noBG.png")));

        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Cells are a fixed 58x68 pixels; row 1 supplies the four idle frames.
        TextureRegion[][] region = TextureRegion.split(texture, 58, 68);
        TextureRegion[] idleTextureRegion = new TextureRegion[]{
                region[1][0],
                region[1][1],
                region[1][2],
                region[1][3]
        };

        // Each frame is mirrored horizontally; flip toggles, so flipping the same region again
        // would restore it.
        idleTextureRegion[0].flip(true, false);
        idleTextureRegion[1].flip(true, false);
        idleTextureRegion[2].flip(true, false);
        idleTextureRegion[3].flip(true, false);


        final Animation<TextureRegion> anim = new Animation<TextureRegion>(0.2f, idleTextureRegion);
        anim.setPlayMode(Animation.PlayMode.LOOP);

        // Overrides act without calling super, so this label runs no actions; each frame it pins
        // itself 53 units below the window's top edge.
        Label lblTitle = new Label("Loading...", SharedResource.skin.get("window", Label.LabelStyle.class)) {
            @Override
            public void act(float delta) {
                setY(loadingWindow.getHeight() - 53);
            }
        };
        // newX is a field, shared with the image below and reset by showLoadingWindow, so each
        // showing starts the sprite at the left edge.
        newX = 0f;


        lblTitle.setFontScale(0.35f);
        Image loadingImage = new Image(anim.getKeyFrame(0)) {
            float loadingStateTime = 0f;

            // Moves the sprite right at 100 units per second and wraps it to 0 past the window
            // width. Alpha climbs from 0 to 1 over the first 100 units and drops near the right
            // edge: for a 400-wide window, newX 320 gives (400 - 320 - 50) / 100 = 0.3 and
            // anything past 350 gives 0. Between those bands alpha keeps its last value.
            @Override
            public void act(float delta) {
                loadingStateTime += delta;
                newX += delta * 100f;
                if (newX > loadingWindow.getWidth()) {
                    newX = 0;
                }
                setX(newX);
                if (newX > loadingWindow.getWidth() - 100) {
                    getColor().a = Math.max(0, (loadingWindow.getWidth() - newX - 50) / 100);
                }
                if (newX < 100) {
                    getColor().a = newX / 100;
                }

                // A new drawable each frame carries the key frame for the image's own elapsed
                // time.
                setDrawable(new TextureRegionDrawable(anim.getKeyFrame(loadingStateTime)));


            }
        };
        loadingWindow.add(lblTitle).padBottom(20).row();
        loadingWindow.add(loadingImage).padBottom(20).padTop(10).row();

        // Lets the slide actions park the window fully outside the stage.
        loadingWindow.setKeepWithinStage(false);
        // Runs on the first stage act: moveTo without a duration jumps at once, so on a 480-wide
        // stage the window goes from x 40 to -440 and is hidden there until showLoadingWindow
        // slides it back.
        loadingWindow.addAction(Actions.sequence(
                Actions.moveTo(loadingWindow.getX() - stg.getWidth(),
                        loadingWindow.getY()), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        loadingWindow.setVisible(false);
                    }
                })
        ));
        stg.addActor(loadingWindow);
    }

    /**
     * Shared by every Accept button in the mail box; built in show.
     */
    DialogWindow dialog;
    /**
     * X of the loading sprite inside the loading window, in stage units.
     */
    float newX;

    /**
     * Adds the shop button 55 units below the top-right corner, between the score board button in
     * the corner and the mail button 110 below it. It also counts active skills the score has
     * reached but the player has not learned, badges the button with that count, and shows a
     * one-time prompt for each such skill.
     */
    public void createShopButton() {
        Button button = new Button(SharedResource.skin.get("shop_button", Button.ButtonStyle.class));
        button.setSize(50, 40);
        button.setPosition(stg.getWidth() - button.getWidth(), stg.getHeight() - button.getHeight() - 55);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StateUpgradeScreen(game));
                stg.clear();
            }
        });
        int count = 0;
        try {
            ArrayList<Skill> skillList = DBHelper.loadSkill();
            for (Skill skill : skillList) {
                // A skill counts when the score reaches its unlock level and it is neither passive
                // nor learned; score 3 counts a skill with unlock level 2 but not one with level
                // 4. Skills whose prompt was already shown still count.
                if (playerData.getmFacebookUser().getScore() >= skill.getUnlockLevel() && !skill.isPassive() && !skill.isUnlocked()) {
                    count++;
                }

            }
            for (Skill skill : skillList) {
                if (playerData.getmFacebookUser().getScore() >= skill.getUnlockLevel() && !skill.isPassive() && !skill.isUnlocked()) {
                    // isDialogShow limits each prompt to one appearance; the flag is set after
                    // showing and stored by saveState below, so later showings skip it.
                    if (!skill.isDialogShow()) {
                        // The icon name is the image path with its folder prefix and extension
                        // stripped, so skilltexture/abc.png becomes abc.
                        skillMsgDialog = new MessageDialog(skill.getSkillName() + " are ready to be learn.", skill.getImagePath().replace("skilltexture/", "").replace(".png", ""), stg) {
                            @Override
                            public void initialLayoutDesign() {
                                super.initialLayoutDesign();
                                lblMessage.setFontScale(0.2f);
                                // The close button is relabelled Learn, and the added listener
                                // also switches to the upgrade screen.
                                btnClose.setText("Learn");
                                btnClose.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        game.setScreen(new StateUpgradeScreen(game));

                                    }
                                });
                            }
                        };
                        skillMsgDialog.show();
                        skill.setDialogShow(true);
                    }
                }

            }
            DBHelper.saveState(skillList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Label lblIndicator = new Label(count + "", SharedResource.skin.get("indicator", Label.LabelStyle.class));
        lblIndicator.setFontScale(0.2f);
        lblIndicator.setAlignment(Align.center);
        // The badge is stacked only when the count is above zero, so otherwise the button stays
        // plain.
        if (count > 0) {
            button.stack(lblIndicator).size(15, 15).expand().top().right();
        }

        stg.addActor(button);
    }

    /**
     * Top-right corner button; the score board opens only after the network check reports a
     * connection, otherwise a no-network MessageDialog is built on the stage.
     */
    public void createScoreBoardButton() {
        Button button = new Button(SharedResource.skin.get("scoreBoard_button", Button.ButtonStyle.class));
        button.setSize(50, 50);
        button.setPosition(stg.getWidth() - button.getWidth(), stg.getHeight() - button.getHeight());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((MyGdxGame) game).getActionResolver().isNetworkOn(new Interface.NetworkStatusListener() {
                    @Override
                    public void isNetworkOn(boolean status) {
                        if (status) {
                            showScoreBoardWindow();
                        } else {
                            // If the connection is fail the program will show the following text
                            msgDialog = new MessageDialog("No network connection!", "no_wifi", stg);
                        }
                    }
                });
            }
        });
        stg.addActor(button);
    }

    /**
     * Same network gate as the score board button; passing true makes showRequestWindow fetch
     * fresh requests before sliding in.
     */
    public void createMailBoxButton() {
        Button button = new Button(SharedResource.skin.get("mail_button", Button.ButtonStyle.class));
        button.setSize(50, 50);
        button.setPosition(stg.getWidth() - button.getWidth(), stg.getHeight() - button.getHeight() - 110);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((MyGdxGame) game).getActionResolver().isNetworkOn(new Interface.NetworkStatusListener() {
                    @Override
                    public void isNetworkOn(boolean status) {
                        if (status) {
                            showRequestWindow(true);
                        } else {
                            // If the connection is fail the program will show the following text
                            msgDialog = new MessageDialog("No network connection!", "no_wifi", stg);
                        }
                    }
                });
            }
        });
        stg.addActor(button);
    }

    /**
     * Builds the modal score board: a title with a close button on the same row, a 150-unit
     * vertically scrolling list of friend rows, and a blinking status label. Its first action
     * moves it right by its own width and hides it; showScoreBoardWindow slides it back to the
     * centre.
     */
    public void createScoreBoardWindow() {
        int topPadding = 25;
        scoreBoardWindow = new Window("", SharedResource.skin.get("bluesky", Window.WindowStyle.class));
        scoreBoardWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        scoreBoardWindow.setPosition(stg.getWidth() / 2 - scoreBoardWindow.getWidth() / 2, stg.getHeight() / 2 - scoreBoardWindow.getHeight() / 2);
        scoreBoardWindow.top().padTop(topPadding);
        scoreBoardWindow.setModal(true);
        scoreBoardWindow.setMovable(false);
        scoreBoardWindow.setKeepWithinStage(false);
        // Layout is skipped while lblUpdate is visible, so rows added during a reload are not laid
        // out until the reload finishes.
        scoreBoardContainer = new Table() {
            @Override
            public void layout() {
                if (!lblUpdate.isVisible()) {
                    super.layout();
                }
            }
        };
        scoreBoardContainer.top();

        Label lblTitle = new Label("Score Board", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblTitle.setFontScale(0.35f);

        scoreBoardWindow.add(lblTitle).row();

        Button button = new Button(SharedResource.skin.get("round_close_button", Button.ButtonStyle.class));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideScoreBoardWindow();
            }
        });
        // A negative top pad equal to the title's height lifts the button onto the title's row,
        // and expandX().right() pushes it to the right edge.
        scoreBoardWindow.add(button).size(32).padTop(-lblTitle.getPrefHeight()).expandX().right().row();

        ScrollPane panel = new ScrollPane(scoreBoardContainer) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                try {
                    super.draw(batch, parentAlpha);
                } catch (Exception e) {
                    System.out.println("Panel Draw Error");
                }
            }
        };
        // Horizontal scrolling is off; only vertical scrolling is allowed.
        panel.setScrollingDisabled(true, false);
        scoreBoardWindow.add(panel).height(150).row();


        lblUpdate = new Label("Updating...", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblUpdate.setFontScale(0.2f);
        // Fades out and in over 0.8 s each, a 1.6 s blink that shows only while the label is
        // visible.
        lblUpdate.addAction(Actions.repeat(99999999,
                Actions.sequence(Actions.fadeOut(0.8f), Actions.fadeIn(0.8f))));
        lblUpdate.setVisible(false);
        scoreBoardWindow.add(lblUpdate).padTop(-10).expandX().right();


        stg.addActor(scoreBoardWindow);
        // On the first act this jumps right by the window's width, from x 40 to 440 on a 480-wide
        // stage, and then hides the window.
        scoreBoardWindow.addAction(Actions.sequence(

                Actions.moveTo(scoreBoardWindow.getX() + scoreBoardWindow.getWidth(),
                        scoreBoardWindow.getY()), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        scoreBoardWindow.setVisible(false);
                    }
                })

        ));
    }

    /**
     * Builds the mail box window with the same layout as the score board, plus a no-mail label
     * above the 145-unit list that rebuildRequestContainer reveals when the list is empty.
     */
    public void createRequestWindow() {
        int topPadding = 25;
        requestWindow = new Window("", SharedResource.skin.get("bluesky", Window.WindowStyle.class));
        requestWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        // Centres using scoreBoardWindow's size, which equals this window's size, so
        // createScoreBoardWindow must already have run.
        requestWindow.setPosition(stg.getWidth() / 2 - scoreBoardWindow.getWidth() / 2, stg.getHeight() / 2 - scoreBoardWindow.getHeight() / 2);
        requestWindow.top().padTop(topPadding);
        requestWindow.setModal(true);
        requestWindow.setMovable(false);
        requestWindow.setKeepWithinStage(false);
        // Layout exceptions are printed and swallowed instead of propagating out of the stage.
        requestContainer = new Table() {
            @Override
            public void layout() {
                try {
                    super.layout();
                } catch (Exception e) {
                    System.out.println("Table layout error");
                }
            }
        };
        requestContainer.top();
        requestContainer.defaults().pad(3);
        Label lblTitle = new Label("Mail Box", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblTitle.setFontScale(0.35f);
        requestWindow.add(lblTitle).row();

        Button button = new Button(SharedResource.skin.get("round_close_button", Button.ButtonStyle.class));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideRequestWindow();
            }
        });
        requestWindow.add(button).size(32).padTop(-lblTitle.getPrefHeight()).expandX().right().row();

        ScrollPane panel = new ScrollPane(requestContainer) {
            @Override
            public void layout() {
                try {
                    super.layout();
                } catch (Exception e) {
                    System.out.println("panel layout error");
                }
            }
        };

        panel.setScrollingDisabled(true, false);
        // Hidden at first; only an empty result makes it visible.
        lblRequestMessage = new Label("You have no mail.", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblRequestMessage.setFontScale(0.4f);
        requestWindow.add(lblRequestMessage).expand().padBottom(-20).row();
        lblRequestMessage.setVisible(false);
        requestWindow.add(panel).height(145).row();


        lblRequestUpdate = new Label("Loading...", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblRequestUpdate.setFontScale(0.2f);
        lblRequestUpdate.addAction(Actions.repeat(99999999,
                Actions.sequence(Actions.fadeOut(0.8f), Actions.fadeIn(0.8f))));
        lblRequestUpdate.setVisible(false);
        requestWindow.add(lblRequestUpdate).padTop(-10).expandX().right();

        stg.addActor(requestWindow);
        // Same startup step as the score board: jump right by its own width, then hide.
        requestWindow.addAction(Actions.sequence(

                Actions.moveTo(requestWindow.getX() + requestWindow.getWidth(),
                        requestWindow.getY()), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        requestWindow.setVisible(false);
                    }
                })

        ));
    }

    /**
     * Builds one score board row: rank, profile picture with a frame laid over it, name and score.
     * The picture arrives later, after a download or at once from cached bytes, and the frame
     * drawable is set at the same moment, so a row without a picture shows no frame.
     */
    public Table createScoreRow(final FacebookUser user, int rank) {
        Table row = new Table();
        final Image img = new Image();
        final Image frame = new Image();
        Label lblNo = new Label(rank + "", SharedResource.skin);
        lblNo.setFontScale(0.5f);

        // The download callback reads the bytes back from the user object, so they must be stored
        // there before onDownloadCompleted runs.
        if (user.getThumbnailByte() == null) {
            ((MyGdxGame) game).getActionResolver().downloadProfilePicture(user, new Interface.AndroidDownloadProfilePictureCallBackListener() {

                @Override
                public void onDownloadCompleted() {
                    try {
                        final byte[] bytes = user.getThumbnailByte();
                        // The Pixmap is decoded on the callback's thread; only Texture creation,
                        // which needs the GL context, is posted to the render thread. A null or
                        // undecodable array throws here and is caught, leaving the image empty.
                        final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                        Gdx.app.postRunnable(new Runnable() {
                            TextureRegion imgTexture;

                            @Override
                            public void run() {
                                // keep registers the texture for dispose; the Pixmap is freed as
                                // soon as its pixels are uploaded.
                                imgTexture = new TextureRegion(keep(new Texture(pixmap)), 0, 0, pixmap.getWidth(), pixmap.getHeight());
                                pixmap.dispose();
                                img.setDrawable(new TextureRegionDrawable(imgTexture));
                                frame.setDrawable(SharedResource.skin.getDrawable("pic_frame"));
                            }
                        });
                    } catch (Exception e) {
                        System.out.println("download error");
                    }
                }
            });
        } else {
            // Cached bytes skip the download but still post, because the Texture must be created
            // on the render thread.
            try {
                final byte[] bytes = user.getThumbnailByte();
                final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                Gdx.app.postRunnable(new Runnable() {
                    TextureRegion imgTexture;

                    @Override
                    public void run() {
                        imgTexture = new TextureRegion(keep(new Texture(pixmap)), 0, 0, pixmap.getWidth(), pixmap.getHeight());
                        pixmap.dispose();
                        img.setDrawable(new TextureRegionDrawable(imgTexture));
                        frame.setDrawable(SharedResource.skin.getDrawable("pic_frame"));
                    }
                });
            } catch (Exception e) {
                System.out.println("download error");
            }
        }

        Label lblName = new Label(user.getName(), SharedResource.skin.get("window", Label.LabelStyle.class));
        Label lblScore = new Label(user.getScore() + "", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblName.setFontScale(0.3f);
        // Long names are cut with an ellipsis to fit the 120-unit cell.
        lblName.setEllipsis(true);
        lblScore.setFontScale(0.3f);
        row.defaults().pad(5);
        row.add(lblNo);
        row.add(img).size(32);
        // The 38-unit frame is pulled 38.5 units left so it overlaps the 32-unit picture instead
        // of sitting beside it.
        row.add(frame).size(38).padLeft(-38.5f);
        row.add(lblName).width(120);
        row.add(lblScore).width(30);
        return row;
    }

    /**
     * Builds one mail row: material icon over a wooden background, sender picture with frame,
     * sender name and message, and an action button. When isRequest is true the button is Help,
     * which deletes the request and sends the material to the sender; otherwise it is Accept,
     * which deletes it and adds the material to playerData.
     */
    public Table createRequestRow(final FacebookRequest request) {
        Table row = new Table();
        row.left();
        final Table textRow = new Table();
        row.setBackground(SharedResource.skin.getDrawable("transparent_black"));
        Image itemBack = new Image();
        itemBack.setDrawable(SharedResource.skin.getDrawable("woody_background"));

        Image item = new Image();
        // The material's image url is used as a skin drawable name, so a drawable with that name
        // must exist in SharedResource.skin.
        item.setDrawable(SharedResource.skin.getDrawable(request.getMaterial().getImageUrl()));
        final Image userImg = new Image();
        final Image userFrame = new Image();
        final Label lblRequestTitle = new Label(request.getUser().getName(), SharedResource.skin);
        lblRequestTitle.setFontScale(0.35f);
        final Label lblRequestMessage = new Label(request.getMessage(), SharedResource.skin);
        lblRequestMessage.setFontScale(0.2f);
        final TextButton btnRequest;
        if (request.isRequest()) {
            // Request user
            btnRequest = new TextButton("Help", SharedResource.skin.get("blue", TextButton.TextButtonStyle.class));
            btnRequest.getLabel().setFontScale(0.2f);
            btnRequest.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ((MyGdxGame) game).getActionResolver().deleteAppRequest(request.getRequestId(), new Interface.AndroidDeleteRequestCallBackListener() {

                        @Override
                        public void onRequestCompleted() {
                            ((MyGdxGame) game).getActionResolver().sendRequest(request.getMaterial(), false, request.getUser().getUserId(), new Interface.AndroidSendRequestCallBackListener() {
                                @Override
                                public void onRequestCompleted(List<String> ids) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                            System.out.println("delete Success");
                            requests.remove(request);
                            rebuildRequestContainer();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });
        } else {
            // Accept material
            btnRequest = new TextButton("Accept", SharedResource.skin.get("blue", TextButton.TextButtonStyle.class));
            btnRequest.getLabel().setFontScale(0.2f);
            btnRequest.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // showWindow gets two runnables: one hides the mail box, the other performs
                    // the delete and the material grant.
                    dialog.showWindow(new Runnable() {
                        @Override
                        public void run() {
                            hideRequestWindow();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ((MyGdxGame) game).getActionResolver().deleteAppRequest(request.getRequestId(), new Interface.AndroidDeleteRequestCallBackListener() {

                                @Override
                                public void onRequestCompleted() {
                                    System.out.println("delete Success");
                                    // The material is added and saved before the row is removed;
                                    // showRequestWindow(false) then reopens the mail box without
                                    // refetching, since the local requests list already lacks this
                                    // entry.
                                    playerData.addMaterial(request.getMaterial());
                                    DBHelper.savePlayerData(playerData);
                                    requests.remove(request);
                                    rebuildRequestContainer();
                                    dialog.hideWindow(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRequestWindow(false);
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    // On failure nothing changes locally, and the mail box reopens
                                    // with the same rows.
                                    dialog.hideWindow(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRequestWindow(false);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }


        if (request.getUser().getThumbnailByte() == null) {
            ((MyGdxGame) game).getActionResolver().downloadProfilePicture(request.getUser(), new Interface.AndroidDownloadProfilePictureCallBackListener() {

                @Override
                public void onDownloadCompleted() {
                    try {
                        Gdx.app.postRunnable(new Runnable() {
                            TextureRegion imgTexture;
                            // These field initialisers run when the Runnable is built, on the
                            // callback's thread inside the try, so a null or bad byte array is
                            // caught there; run then only creates the texture.
                            byte[] bytes = request.getUser().getThumbnailByte();
                            final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);

                            @Override
                            public void run() {
                                imgTexture = new TextureRegion(keep(new Texture(pixmap)), 0, 0, pixmap.getWidth(), pixmap.getHeight());
                                pixmap.dispose();
                                userImg.setDrawable(new TextureRegionDrawable(imgTexture));
                                userFrame.setDrawable(SharedResource.skin.getDrawable("pic_frame"));
                            }
                        });
                    } catch (Exception e) {
                        System.out.println("download error");
                    }
                }
            });
        } else {
            try {
                Gdx.app.postRunnable(new Runnable() {
                    TextureRegion imgTexture;
                    byte[] bytes = request.getUser().getThumbnailByte();
                    final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);

                    @Override
                    public void run() {
                        imgTexture = new TextureRegion(keep(new Texture(pixmap)), 0, 0, pixmap.getWidth(), pixmap.getHeight());
                        pixmap.dispose();
                        userImg.setDrawable(new TextureRegionDrawable(imgTexture));
                        userFrame.setDrawable(SharedResource.skin.getDrawable("pic_frame"));
                    }
                });
            } catch (Exception e) {
                System.out.println("download error");
            }
        }

        // Negative left pads lay the 36-unit item over its 40-unit background and, below, the
        // 38-unit frame over the 32-unit picture.
        row.add(itemBack).size(40).pad(0, 4, 0, 4);
        row.add(item).size(36).pad(0, -42, 0, 4);
        row.add(userImg).size(32).pad(0, 4, 0, 4);
        row.add(userFrame).size(38).pad(0, -39, 0, 4);
        textRow.left();
        textRow.add(lblRequestTitle).height(20).expandX().left().row();
        textRow.add(lblRequestMessage).height(20);
        row.add(textRow).pad(0, 4, 0, 4);
        row.add(btnRequest).size(50, 25).expandX().pad(0, 10, 0, 10).right();

        return row;
    }

    /**
     * Shows the status label, which also freezes the container's layout, then asks the resolver
     * for friends' scores, passing the current list. The text reads Loading... when nothing is
     * cached and Updating... while earlier rows are still shown.
     */
    public void reloadScoreBoardData() {
        lblUpdate.setVisible(true);
        if (friends.size() == 0) {
            lblUpdate.setText("Loading...");
        } else {
            lblUpdate.setText("Updating...");
        }
        getFriendsScoreListener = new Interface.AndroidGetFriendsScoreCallBackListener() {

            @Override
            public void onFriendsRetrieved(final ArrayList<FacebookUser> players) {
                System.out.println("User's Friends");
                System.out.println("User's Friends" + players.size());
                // The new list replaces the static cache and is what the next reload passes to the
                // resolver.
                friends = players;
                // The rows are cleared and rebuilt on the render thread. Hiding lblUpdate there
                // re-enables the container's layout.
                if (friends != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            scoreBoardContainer.clear();
                            // Ranks follow the order the resolver returned, starting at 1.
                            for (int i = 0; i < players.size(); ++i) {
                                System.out.println(players.get(i).toString());
                                scoreBoardContainer.add(createScoreRow(players.get(i), i + 1)).row();
                            }
                            lblUpdate.setVisible(false);
                        }
                    });
                }
            }
        };
        ((MyGdxGame) game).getActionResolver().getFriendsScore(friends, getFriendsScoreListener);
    }

    /**
     * Static list of mail entries from the last fetch; Help and Accept remove entries from it
     * before rebuilding the rows.
     */
    static ArrayList<FacebookRequest> requests;

    public void rebuildRequestContainer() {
        // Resolver callbacks call this off the render thread, so the container changes there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                lblRequestUpdate.setVisible(false);
                requestContainer.clear();
                // An empty list only reveals the no-mail label; reloadRequestData hides it again
                // before the next fetch.
                if (requests.size() == 0) {
                    lblRequestMessage.setVisible(true);
                }
                for (FacebookRequest request : requests) {
                    // Each row is the window width / 1.3 by 50, about 308 x 50 for a 400-wide
                    // window.
                    requestContainer.add(createRequestRow(request)).size(requestWindow.getWidth() / 1.3f, 50).row();
                }
            }
        });
    }

    /**
     * Clears the rows and shows Loading... before fetching; the result is always stored in
     * requests, but rows are built only if the mail box is visible when it arrives.
     */
    public void reloadRequestData() {
        lblRequestUpdate.setVisible(true);
        lblRequestMessage.setVisible(false);
        requestContainer.clear();
        ((MyGdxGame) game).getActionResolver().getAppRequest(new Interface.AndroidGetRequestCallBackListener() {

            @Override
            public void onRequestCompleted(ArrayList<FacebookRequest> returnedRequests) {
                requests = returnedRequests;
                if (requestWindow.isVisible()) {
                    rebuildRequestContainer();
                }
            }
        });
    }

    /**
     * Visibility is set before the move so the slide is seen; the window moves horizontally to
     * centre with its y unchanged, in 0.25 s against the 1 s elastic slides of the other windows.
     */
    public void showLoadingWindow() {
        newX = 0;
        loadingWindow.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        loadingWindow.setVisible(true);
                    }
                }),
                Actions.moveTo(stg.getWidth() / 2 - loadingWindow.getWidth() / 2, loadingWindow.getY(), 0.25f)));
    }

    /**
     * Slides one stage width left and hides at the end; from the centred x 40 on a 480-wide stage
     * it ends at -440.
     */
    public void hideLoadingWindow() {
        loadingWindow.addAction(Actions.sequence(
                Actions.moveTo(loadingWindow.getX() - stg.getWidth(), loadingWindow.getY(), 0.25f),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        loadingWindow.setVisible(false);
                    }
                })));
    }

    /**
     * Moves one stage width right on an elastic curve, then hides; the window stays on the stage,
     * so showScoreBoardWindow can slide it back.
     */
    public void hideScoreBoardWindow() {
        scoreBoardWindow.addAction(Actions.sequence(Actions.moveTo(scoreBoardWindow.getX() + stg.getWidth(), scoreBoardWindow.getY(), 1, Interpolation.elastic),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        scoreBoardWindow.setVisible(false);
                    }
                })));
    }

    /**
     * Every opening refetches scores, so rows may be replaced while the window slides in.
     */
    public void showScoreBoardWindow() {
        reloadScoreBoardData();
        scoreBoardWindow.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        scoreBoardWindow.setVisible(true);
                    }
                }),
                Actions.moveTo(stg.getWidth() / 2 - scoreBoardWindow.getWidth() / 2, scoreBoardWindow.getY(), 1, Interpolation.elasticOut)));
    }

    /**
     * reload false reopens without fetching, which the Accept path uses once its local list is
     * current.
     */
    public void showRequestWindow(boolean reload) {
        if (reload) {
            reloadRequestData();
        }
        requestWindow.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        requestWindow.setVisible(true);
                    }
                }),
                Actions.moveTo(stg.getWidth() / 2 - requestWindow.getWidth() / 2, requestWindow.getY(), 1, Interpolation.elasticOut)));
    }

    public void hideRequestWindow() {
        requestWindow.addAction(Actions.sequence(
                Actions.moveTo(requestWindow.getX() + stg.getWidth(), requestWindow.getY(), 1, Interpolation.elastic), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        requestWindow.setVisible(false);
                    }
                })));
    }

    /**
     * Builds the level choice window reached from Play when the score is above 0: Level 1 starts
     * GameScreen with true, and the second button starts it with false and is labelled one past
     * the score, so score 4 gives Level 5. Unlike the other windows it is hidden directly instead
     * of by a startup action.
     */
    public void createLevelSelectionWindow() {
        levelSelectionWindow = new Window("", SharedResource.skin.get("bluesky", Window.WindowStyle.class));
        levelSelectionWindow.setSize(stg.getWidth() / 1.2f, stg.getHeight() / 1.4f);
        // start off-screen to the right
        levelSelectionWindow.setPosition(levelSelectionWindow.getX() + stg.getWidth(), stg.getHeight() / 2 - levelSelectionWindow.getHeight() / 2);
        levelSelectionWindow.setModal(true);
        levelSelectionWindow.setKeepWithinStage(false);
        levelSelectionWindow.defaults().pad(0);
        Label lblLevelSelection = new Label("Level Selection", SharedResource.skin.get("window", Label.LabelStyle.class)) {
            @Override
            public void act(float delta) {
                // Pinned 55 units below the window top each frame; act does not call super.
                setY(levelSelectionWindow.getHeight() - 55);
            }
        };
        lblLevelSelection.setFontScale(0.4f);
        levelSelectionWindow.add(lblLevelSelection).row();
        Button button = new Button(SharedResource.skin.get("round_close_button", Button.ButtonStyle.class));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideLevelSelectionWindow();
            }
        });
        // padTop(-100) pulls the close button up toward the title row.
        levelSelectionWindow.add(button).size(32).padTop(-100).expandX().right().row();

        TextButton btnFirstLevel = new TextButton("Level 1", SharedResource.skin);
        btnFirstLevel.getLabel().setFontScale(0.3f);
        btnFirstLevel.pack();
        btnFirstLevel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Uses the player built by the Play listener, so this window must be reached
                // through Play.
                game.setScreen(new GameScreen(game, player, true));
                stg.clear();
            }
        });
        levelSelectionWindow.add(btnFirstLevel).size(150, 30).pad(2).row();
        // The label is fixed when show builds the window; a score change while the menu stays open
        // would not update it.
        TextButton btnNextLevel = new TextButton("Level " + (playerData.getmFacebookUser().getScore() + 1), SharedResource.skin);
        btnNextLevel.getLabel().setFontScale(0.3f);
        btnNextLevel.pack();
        btnNextLevel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new GameScreen(game, player, false));
                stg.clear();
            }
        });

        Label lblNote = new Label("Note : You may play from level 1 or direct to the higher level that you reach.", SharedResource.skin.get("window", Label.LabelStyle.class));
        lblNote.setFontScale(0.2f);
        lblNote.setAlignment(Align.center);
        lblNote.setWrap(true);
        levelSelectionWindow.add(btnNextLevel).size(150, 30).pad(2).row();
        // The wrapped note spans 1/1.4 of the window width, about 286 units for a 400-wide window.
        levelSelectionWindow.add(lblNote).width(levelSelectionWindow.getWidth() / 1.4f).padBottom(-30).row();

        levelSelectionWindow.setVisible(false);
        stg.addActor(levelSelectionWindow);
    }

    public void showLevelSelectionWindow() {
        levelSelectionWindow.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                levelSelectionWindow.setVisible(true);
            }
        }), Actions.moveTo(stg.getWidth() / 2 - levelSelectionWindow.getWidth() / 2, levelSelectionWindow.getY(), 1, Interpolation.elasticOut)));
    }

    public void hideLevelSelectionWindow() {
        levelSelectionWindow.addAction(Actions.sequence(Actions.moveTo(levelSelectionWindow.getX() + stg.getWidth(), levelSelectionWindow.getY(), 1, Interpolation.elastic), Actions.run(new Runnable() {

            @Override
            public void run() {
                levelSelectionWindow.setVisible(false);
            }
        })));
    }

    /**
     * Disposing on hide frees the stage, fonts and textures once another screen is set; showing
     * this screen again relies on show creating them anew.
     */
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
        // Stops the menu music that show started.
        SharedResource.bgmMenuScreen.stop();
        batch.dispose();
        stg.dispose();
        font.dispose();
        // Frees every texture passed through keep, including profile pictures added by posted
        // runnables.
        for (Texture texture : textures) {
            texture.dispose();
        }
    }

    /**
     * Records a texture for release in dispose and returns it unchanged so it can wrap a
     * constructor call inline.
     */
    Texture keep(Texture texture) {
        textures.add(texture);
        return texture;
    }

    /**
     * The two selectable characters; render animates the one held in selectedCharacter.
     */
    public enum Character {
        Luffy, Choper
    }

    /**
     * On either exception playerData keeps its previous value, or is a new PlayerData the first
     * time.
     */
    public void loadPlayer() {
        try {
            this.playerData = DBHelper.loadPlayerData();
        } catch (IOException e) {
            System.out.println("error");
        } catch (ClassNotFoundException e) {
            System.out.println("error");
            e.printStackTrace();
        }
        // show and createLevelSelectionWindow call methods on playerData directly, so a new
        // PlayerData stands in whenever nothing was loaded.
        if (playerData == null) {
            playerData = new PlayerData();
        }
    }

}
