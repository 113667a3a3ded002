/*
 * Shows a modal guide window for one skill: its name, a close button, a strip of the how-to image,
 * an arrow and the result image, then its wrapped guide text. The constructor stores the stage and
 * skill, builds the layout, and ends by sliding the window in from the right. The close button
 * slides it back out.
 */
package com.mirinex.mygdxgame.custom;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.SharedResource;

public class SkillGuideWindow extends Window {
    Stage parent;

    Label lblTitle;
    Table listViewContainer;
    ScrollPane listView;

    Button btnClose;

    float windowBottomPadding, windowTopPadding;

    Skill skill;
    /**
     * Both fields are set before the layout is built, because initialLayoutDesign and both slides
     * read parent and skill.
     */
    public SkillGuideWindow(Skill skill, Stage stage) {
        super("", SharedResource.skin.get("bluesky", Window.WindowStyle.class));
        this.parent = stage;
        this.skill = skill;

        initialLayoutDesign();
    }


    /**
     * Only passes title and skin to Window; parent and skill stay null and no layout is built.
     */
    public SkillGuideWindow(String title, Skin skin) {
        super(title, skin);
    }

    public void initialLayoutDesign() {
        windowTopPadding = 39;
        windowBottomPadding = 85;

        // The size is a fraction of the stage. On a 1280x720 stage this gives about 1067 by 514,
        // and the y below centers it vertically at about 103.
        setSize(parent.getWidth() / 1.2f, parent.getHeight() / 1.4f);
        // The x is offset by a full stage width, so the window starts past the right edge and
        // showWindow has a distance to slide in from.
        setPosition(getX() + parent.getWidth(),
                (parent.getHeight() / 2) - (getHeight() / 2) );
        top().padTop(windowTopPadding);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        // Title
        lblTitle = new Label(skill.getSkillName(), SharedResource.skin.get("window", Label.LabelStyle.class));
        lblTitle.setFontScale(0.5f);
        add(lblTitle).row();

        // ----- Close button -----
        btnClose = new Button(SharedResource.skin.get("round_close_button", Button.ButtonStyle.class));
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideWindow();
            }
        });
        // The negative top pad lifts the 48-pixel close button up beside the title; a 40-pixel
        // title gives a pad of -35.
        add(btnClose).size(48).padTop(-lblTitle.getPrefHeight() + 5).expandX().right().row();


        Table imgContainer = new Table();
        imgContainer.defaults().pad(5);
        imgContainer.setWidth(getWidth() - 50);
            Image imgHow = new Image(SharedResource.skin.getDrawable(skill.getImgHowUrl()));
            Image imgResult = new Image(SharedResource.skin.getDrawable(skill.getImgResultUrl()));
            Image imgArrow = new Image(SharedResource.skin.getDrawable("right_arrow"));

            imgContainer.add(imgHow).expand();
            imgContainer.add(imgArrow).size(30, 15);
            imgContainer.add(imgResult).expand();
            imgContainer.setBackground(SharedResource.skin.getDrawable("transparent_black"));

        add(imgContainer).size(550, 150).row();

        Label lblHelp = new Label(skill.getGuideText(), SharedResource.skin.get("window", Label.LabelStyle.class));
        lblHelp.setFontScale(0.3f);
        lblHelp.setWrap(true);


        add(lblHelp).width(getWidth() - 100).padLeft(20);

        setVisible(false);
        showWindow();
    }

    /**
     * Slides one stage width right of the current x over one second, then hides. The window stays
     * on the stage.
     */
    public void hideWindow() {
        addAction(Actions.sequence(
                Actions.moveTo(getX() + parent.getWidth(), getY(), 1, Interpolation.elastic),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
    }

    /**
     * Turns visibility on first, then slides to stage width/2 - window width/2 at the current y.
     * For the 1280 stage and 1067 window that is about 107.
     */
    public void showWindow() {
        addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(true);
                    }
                }),
                Actions.moveTo((parent.getWidth() / 2) - (getWidth() / 2), getY(), 1,  Interpolation.elasticOut)));
    }
}
