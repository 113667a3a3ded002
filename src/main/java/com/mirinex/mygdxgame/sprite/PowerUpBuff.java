/*
 * A table showing a power-up's icon with a label of the whole seconds remaining, ticking once per
 * act call. When the time runs out it deactivates the buff through the power-up, removes itself
 * from the world's buff list and has the world redisplay the remaining buffs. addDuration extends
 * a running buff without resetting its elapsed time.
 */
package com.mirinex.mygdxgame.sprite;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.SharedResource;

public class PowerUpBuff extends Table {
	Label remainTimeLbl;
	PowerUp powerUp;
	float duration;
	float stateTime;
	World world;

	public PowerUpBuff(PowerUp powerUp, World world) {
		this.powerUp = powerUp;
		this.duration = powerUp.getPowerUpDuration();
		stateTime = 0;
		this.world = world;

		remainTimeLbl = new Label(duration +"", SharedResource.blackLabelStyle);
		remainTimeLbl.setFontScale(.5f);
		stack(remainTimeLbl);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		batch.draw(powerUp.getTexture(), getX(), getY());
		super.draw(batch, parentAlpha);
	}

	@Override
	public void act(float delta) {
		// The label is set before time advances and rounds up: 10 - 0.3 = 9.7 shows 10.
		int remainTime  = (int)Math.ceil(duration - stateTime);
		remainTimeLbl.setText(remainTime+"");
		
		stateTime += delta;
		// On expiry the buff is switched off first, then removed and redrawn by the world.
		if (stateTime >= duration) {
			powerUp.deactiveBuff();
			world.getPowerUpBuffs().remove(this);
			world.showPowerUpBuffs();
		}
	}

	public PowerUp getPowerUp() {
		return powerUp;
	}

	public void setPowerUp(PowerUp powerUp) {
		this.powerUp = powerUp;
	}

	/**
	 * Stacking adds to the total: a 10 s buff that is 4 s in, plus 10, becomes 20 with 16 seconds
	 * left.
	 */
	public void addDuration(float duration) {
		this.duration += duration;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}



}
