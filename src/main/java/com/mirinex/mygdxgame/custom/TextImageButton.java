/*
 * A button in the shared skin's blue text-button style that lays out a 0.3-scale title label
 * followed by a 28-pixel icon looked up by drawable name in the same skin.
 */
package com.mirinex.mygdxgame.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mirinex.mygdxgame.SharedResource;

public class TextImageButton extends Button {
    String title, imageName;
    public TextImageButton(String title, String imageName) {
        super(SharedResource.skin.get("blue", TextButton.TextButtonStyle.class));

        Label lblTitle = new Label(title, SharedResource.skin.get("window", Label.LabelStyle.class));
        lblTitle.setFontScale(0.3f);
        Image imgIcon = new Image(SharedResource.skin.getDrawable(imageName));

        add(lblTitle);
        add(imgIcon).size(28).padLeft(5);
    }
}
