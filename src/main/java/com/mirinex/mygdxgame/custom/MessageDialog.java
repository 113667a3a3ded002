/*
 * A small message box that shows itself when it is built. The Stage constructor lays out the
 * message, an icon and a Close button, adds the window to the stage and starts the slide-in from
 * the right edge. Close slides it back out and then hides it.
 */
package com.mirinex.mygdxgame.custom;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirinex.mygdxgame.SharedResource;

public class MessageDialog extends Window{

    Stage parent;
    
    protected Label lblMessage;
    protected TextButton btnClose;
    Image imgIcon;
    
    String msg,iconUrl;

    public MessageDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }

    public MessageDialog(String msg, String iconUrl, Stage parent) {
        super("", SharedResource.skin.get("message_dialog", WindowStyle.class));
        this.parent = parent;
        this.msg = msg;
        this.iconUrl = iconUrl;

        initialLayoutDesign();
        // The dialog adds itself to the stage, so callers don't add it; hide only makes it
        // invisible and leaves it on the stage.
        parent.addActor(this);
    }

    public void initialLayoutDesign() {

        setSize(150, 120);
        // Starts off the right edge; with a 480-high stage y is (480 - 120) / 2 = 180.
        setPosition(this.getX() + parent.getWidth(), parent.getHeight() / 2f - this.getHeight() / 2f);
        top();
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        lblMessage = new Label(msg, SharedResource.skin);
        lblMessage.setAlignment(Align.center);
        // Wrapping combined with expand().fill() below lets long messages break inside the window
        // width instead of widening it.
        lblMessage.setWrap(true);
        lblMessage.setFontScale(0.3f);

        btnClose = new TextButton("Close", SharedResource.skin);
        btnClose.getLabel().setFontScale(0.25f);
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // iconUrl is looked up as a drawable name in the shared skin; libGDX throws if the skin
        // has no drawable by that name.
        imgIcon = new Image(SharedResource.skin.getDrawable(iconUrl));

        add(lblMessage).expand().fill().center().row();

        add(imgIcon).size(32).center().row();
        add(btnClose).expand().size(90,30).center().row();

        // Hidden here, then show makes it visible in the first step of its action sequence.
        this.setVisible(false);

        show();
    }

    public void show() {

        // Slides to the horizontal centre over 1 s, e.g. 800/2 - 150/2 = 325 on an 800-wide stage.
        this.addAction(
                    sequence(
                        run(new Runnable() {

                            @Override
                            public void run() {
                                setVisible(true);
                            }
                        }),
                        moveTo(parent.getWidth() / 2f - getWidth()/2f, getY(), 1, Interpolation.elasticOut)));
    }

    public void hide() {

        // Slides out in 0.5 s, half the time the slide-in takes, then hides.
        this.addAction(sequence(
                        moveTo(this.getX() + parent.getWidth(), this.getY(), 0.5f, Interpolation.elasticIn),
                        run(new Runnable() {

                            @Override
                            public void run() {
                                setVisible(false);
                            }
                        })
            ));
    }
}
