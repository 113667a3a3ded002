/*
 * Lays out a name label, a ProgressBar and a value label in one Table row, with 5 units of padding
 * on either side of the bar. setValue() writes both the bar and the value label, so the text
 * follows each new value.
 */
package com.mirinex.mygdxgame.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A progress bar between a name label and a label showing the bar's current value.
 */
public class TextProgressBar extends Table {
	Label labelName;
	ProgressBar progressBar;
	Label labelValue;

	public TextProgressBar(String name, float min, float max, float stepSize, boolean vertical,
			ProgressBar.ProgressBarStyle progressBarStyle, Label.LabelStyle labelStyle) {
		labelName = new Label(name, labelStyle);
		progressBar = new ProgressBar(min, max, stepSize, vertical, progressBarStyle);
		// The value label starts from the bar's starting value, cut to a whole number by the int
		// cast.
		labelValue = new Label((int) progressBar.getValue() + "", labelStyle);

		add(labelName).padRight(5);
		add(progressBar);
		add(labelValue).padLeft(5);
	}

	public void setValue(float value) {
		progressBar.setValue(value);
		// The label shows the value passed in, cut toward zero (2.9 shows 2), not a value read
		// back from the bar.
		labelValue.setText((int) value + "");
	}

	public void setAnimateDuration(float duration) {
		progressBar.setAnimateDuration(duration);
	}

	public Label getLabelName() {
		return labelName;
	}

	public Label getLabelValue() {
		return labelValue;
	}
}
