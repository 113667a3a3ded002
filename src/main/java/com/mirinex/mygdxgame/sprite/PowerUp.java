/*
 * A pickup that sits at a fixed spot for six seconds, blinks during its last two, and buffs the
 * player who touches it. checkCollision stores that player and plays the pickup sound. activeBuff
 * and deactiveBuff act on the stored player, so they need a successful checkCollision first. The
 * buff length depends on the type: 10 for speed and armor, 0 for HP.
 */
package com.mirinex.mygdxgame.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.SharedResource;

public class PowerUp {
	public enum POWERUP {
		SPEED,
		HP,
		ARMOR,
	}

	Vector2 position;
	Texture texture;
	POWERUP powerUp;
	float lifeTime;
	float fadeTime;
	float alpha;
	float stateTime;
	boolean isExpired;
	Rectangle bounds;
	Player player;
	float powerUpDuration;

	public PowerUp(Vector2 position, Texture texture, PowerUp.POWERUP powerUp) {
		this.position = position;
		this.texture = texture;
		this.powerUp = powerUp;
		fadeTime = 2;
		lifeTime = 6;
		alpha = 1;
		isExpired = false;
		stateTime = 0;
		// The bounds use the texture's pixel size and are fixed here; setPosition does not move
		// them.
		bounds = new Rectangle(position.x, position.y, texture.getWidth(), texture.getHeight());
		if (this.powerUp == POWERUP.SPEED) {
			powerUpDuration = 10;
		} else if (this.powerUp == POWERUP.HP) {
			powerUpDuration = 0;
		} else if (this.powerUp == POWERUP.ARMOR) {
			powerUpDuration = 10;
		}
	}

	public void update(float delta) {
		stateTime += delta;
		if (stateTime >= lifeTime) {
			isExpired = true;
		}

		//duration for fading
		float timeLeft = lifeTime - stateTime;
		if (  timeLeft <= fadeTime) {
			// Blinking steps of 0.1 s: timeLeft 1.55 gives step 15 (odd, shown), and 1.45 gives
			// step 14 (even, hidden).
			int i = (int)(timeLeft / 0.1);
			if (i % 2 == 0) {
				alpha = 0;
			} else {
				alpha = 1;
			}
		} 

	}

	public void draw(SpriteBatch batch) {
		// Only the alpha is changed, keeping the batch's tint, and it is set back to 1 so later
		// draws are unaffected.
		batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, alpha);
		batch.draw(texture, position.x, position.y);
		batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1);
	}

	public void activeBuff() {
		if (powerUp == POWERUP.SPEED) {
			// Only speed and HP do anything here; other types fall through.
			player.activeSpeedUpBuff();
		} else if (powerUp == POWERUP.HP) {
			player.heal();
		}
	}

	public void deactiveBuff() {
		if (powerUp == POWERUP.SPEED) {
			player.deactiveSpeedUpBuff();
		}
	}

	public boolean checkCollision(Player player) {
		if (player.getBounds().overlaps(bounds)) {
			this.player = player;
			SharedResource.sdPickUp.stop();
			SharedResource.sdPickUp.play();
			return true;
		}
		return false;
	}
	
	public void dispose(){
		texture.dispose();
	}

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public POWERUP getPowerUp() {
		return powerUp;
	}

	public void setPowerUp(POWERUP powerUp) {
		this.powerUp = powerUp;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public float getPowerUpDuration() {
		return powerUpDuration;
	}

	public void setPowerUpDuration(float powerUpDuration) {
		this.powerUpDuration = powerUpDuration;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}



}
