/*
 * A small 150x150 modal loading window with a title and a spinning star. It is built hidden just
 * past the right edge of the stage. showWindow first runs a caller-supplied action, waits 0.8 s,
 * then shows the window, slides it to the centre and finally runs execute. hideWindow slides it
 * back out, hides it and then runs a follow-up action, so the two Runnables let callers chain this
 * window with other windows.
 */
package com.mirinex.mygdxgame.custom;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.mirinex.mygdxgame.SharedResource;

public class DialogWindow extends Window{

    Stage parent;
    
    Label lblTitle;
    Button btnClose;
    ScrollPane listView;
    Table listViewContainer;
    String title;

    float scale;

    float windowTopPadding;
    float windowBottomPadding;

    /**
     * Leaves parent unset, so only the Stage constructor prepares the window for showWindow and
     * hideWindow.
     */
    public DialogWindow(String title, Window.WindowStyle style) {
        super(title, style);
    }

    public DialogWindow(String title, Stage parent) {
        super("", SharedResource.skin.get("bluesky", WindowStyle.class));
        this.parent = parent;
        this.title = title;
        initialLayoutDesign();
    }

    public void initialLayoutDesign() {
        windowTopPadding = 16;
        windowBottomPadding = 85;
        setSize(150, 150);
        // Starts off the right edge; with a 480-high stage y is (480 - 150) / 2 = 165.
        setPosition(this.getX() + parent.getWidth(), parent.getHeight() / 2f - this.getHeight() / 2f);
        top().padTop(windowTopPadding);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        lblTitle = new Label(title, SharedResource.skin.get("window", Label.LabelStyle.class));

        System.out.println(" Height :" + lblTitle.getHeight());
        System.out.println("  PreHeight :" + lblTitle.getPrefHeight());
        System.out.println(" maxHeight :" + lblTitle.getMaxHeight());
        System.out.println(" minheight :" + lblTitle.getMinHeight());

        lblTitle.setFontScale(0.25f);
 
        // spinning star shown while waiting
        Image loadingImage = new Image(SharedResource.skin.getDrawable("ninja_star_big"))
        {
            @Override
            public void act(float delta) {
               super.act(delta);
               // The origin is reset on every frame so the rotation always pivots near the centre
               // of the 64-unit image.
               this.setOrigin(31.3f, 32);
               // Turns -270 degrees per second, e.g. a 1/60 s frame rotates it by -4.5 degrees.
               rotateBy(-delta*(180+90));
            }

        };
        add(lblTitle).row();
        // expandY gives the star all the height left under the title.
        add(loadingImage ).size(64).expandY().center().row();

        this.setVisible(false);
    }

    /**
     * The given Runnable runs only after the window has finished sliding out and has been hidden.
     */
    public void hideWindow(Runnable showWindow) {

        this.addAction(
                sequence(
                        moveTo(this.getX() + parent.getWidth(), this.getY(), 1, Interpolation.elastic),
                        run(new Runnable() {

                            @Override
                            public void run() {
                                setVisible(false);
                            }
                        }),
                        run(showWindow)));
    }

    /**
     * hideWindow runs at once, and this window appears only after the 0.8 s delay; execute runs
     * once the 1 s slide-in has finished.
     */
    public void showWindow(Runnable hideWindow, Runnable execute) {

        this.addAction(
                    sequence(
                        run(hideWindow),
                        delay(0.8f),
                        run(new Runnable() {

                            @Override
                            public void run() {

                                setVisible(true);
                            }
                        }),
                        moveTo(parent.getWidth() / 2f - getWidth() / 2f, getY(), 1, Interpolation.elasticOut),
                        run(execute)));
    }

}
