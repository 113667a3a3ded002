/*
 * A modal window with a title, a round close button and a vertically scrolling list that callers
 * fill through addItemRow. The Stage constructor builds the layout, parks the window just past the
 * right edge of the stage and leaves it hidden. showWindow makes it visible and then slides it to
 * the horizontal centre. hideWindow slides it back off to the right, then empties the list and
 * hides it, so rows have to be added again before each showing.
 */
package com.mirinex.mygdxgame.custom;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirinex.mygdxgame.SharedResource;

public class CustomWindow extends Window {

    Stage parent;
    
    Label lblTitle;
    Button btnClose;
    ScrollPane listView;
    Table listViewContainer;
    String title;

    float windowTopPadding;
    float windowBottomPadding;

    /**
     * Skips initialLayoutDesign, so parent and the child widgets stay null; showWindow, hideWindow
     * and addItemRow depend on the Stage constructor.
     */
    public CustomWindow(String title, Window.WindowStyle style) {
        super(title, style);
    }

    public CustomWindow(String title, Stage parent) {
        // The Window's own title is left empty because the title text is shown through lblTitle
        // instead.
        super("", SharedResource.skin.get("bluesky", WindowStyle.class));
        this.parent = parent;
        this.title = title;
        initialLayoutDesign();
    }

    public void initialLayoutDesign() {
        // Both paddings are taken off the window height to size the list, e.g. a height of 342.86
        // leaves 342.86 - 39 - 85 = 218.86.
        windowTopPadding = 39;
        windowBottomPadding = 85;
        // Size is a fraction of the stage, e.g. an 800x480 stage gives about 666.67 x 342.86.
        setSize(parent.getWidth()/1.2f, parent.getHeight()/1.4f);
        // A new actor's x is 0, so x equals the stage width and the window starts just off the
        // right edge; y centres it vertically, e.g. (480 - 342.86) / 2 = 68.57.
        setPosition(this.getX() + parent.getWidth(), parent.getHeight() / 2f - this.getHeight() / 2f);
        top().padTop(windowTopPadding);
        setModal(true);
        setMovable(false);
        // Needed so the window may rest outside the stage while hidden or sliding.
        setKeepWithinStage(false);

        lblTitle = new Label(title, SharedResource.skin.get("window", Label.LabelStyle.class));

        System.out.println(" Height :" + lblTitle.getHeight());
        System.out.println("  PreHeight :" + lblTitle.getPrefHeight());
        System.out.println(" maxHeight :" + lblTitle.getMaxHeight());
        System.out.println(" minheight :" + lblTitle.getMinHeight());

        lblTitle.setFontScale(0.5f);

        System.out.println(" After Scale :");
        System.out.println(" Height :" + lblTitle.getHeight());
        System.out.println("  PreHeight :" + lblTitle.getPrefHeight());
        System.out.println(" maxHeight :" + lblTitle.getMaxHeight());
        System.out.println(" minheight :" + lblTitle.getMinHeight());


        System.out.println(" After Layout :");
        System.out.println(" Height :" + lblTitle.getHeight());
        System.out.println("  PreHeight :" + lblTitle.getPrefHeight());
        System.out.println(" maxHeight :" + lblTitle.getMaxHeight());
        System.out.println(" minheight :" + lblTitle.getMinHeight());


        add(lblTitle).row();

        btnClose = new Button(SharedResource.skin.get("round_close_button", Button.ButtonStyle.class));
        btnClose.addListener(new ClickListener()
        {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                hideWindow();

            }

        });
        // The negative top pad lifts the close button into the title's row by the title's
        // preferred height minus 5, and expandX().right() pushes it to the right edge.
        add(btnClose).size(48).padTop(-lblTitle.getPrefHeight() + 5).expandX().right().row();

        // Any exception thrown during the table's layout is caught and printed, and that layout
        // pass is left as it stood.
        listViewContainer = new Table() {
            @Override
            public void layout() {
                try {
                    super.layout();
                } catch (Exception ex) {
                    System.out.println("Table layout error");
                }
            }
        };

        listViewContainer.top();

        listView = new ScrollPane(listViewContainer) {
            @Override
            public void layout() {
                try {
                    super.layout();
                } catch (Exception ex) {
                    System.out.println("Panel layout error");
                }
            }
        };

        // Horizontal scrolling is off and vertical scrolling is on, so rows only stack downward.
        listView.setScrollingDisabled(true, false);
        // Uses the size already set on the window, so setSize has to run before this call.
        add(listView).size(this.getWidth(), this.getHeight() - windowTopPadding - windowBottomPadding);

        // Stays hidden until showWindow runs.
        this.setVisible(false);
    }

    public void hideWindow() {

        // The target x is computed when this is called, as the current x plus the stage width,
        // e.g. 66.67 + 800 = 866.67, which is off the right edge.
        this.addAction(
                sequence(
                        moveTo(this.getX() + parent.getWidth(), this.getY(), 1, Interpolation.elastic),
                        run(new Runnable() {

                            @Override
                            public void run() {
                                // Rows are cleared only after the slide-out ends, so they stay
                                // visible while the window moves away.
                                listViewContainer.clear();

                                setVisible(false);
                            }
                        })));
    }

    public void showWindow() {

        // Visibility is set first so the slide-in is seen; the target x centres it, e.g. 800/2 -
        // 666.67/2 = 66.67.
        this.addAction(
                sequence(
                        run(new Runnable() {

                            @Override
                            public void run() {

                                setVisible(true);
                            }
                        }),
                        moveTo(parent.getWidth() / 2f - getWidth() / 2f, getY(), 1, Interpolation.elasticOut)));
    }

    public void addItemRow(Actor itemRow) {
        // Each item gets its own row with 2 units of padding above and below.
        listViewContainer.add(itemRow).pad(2, 0, 2, 0).row();

    }
}
