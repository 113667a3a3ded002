/*
 * Draws a 25x25 skill icon under a dark mask whose height shrinks to zero as the skill's cooldown
 * runs out, and keeps the skill's ready flag in step with it. reset() starts a cooldown and clears
 * the flag, act advances the clock and works out what share of the cooldown is left, and draw
 * renders the three layers and sets the flag again once nothing is left. The constructor sets the
 * clock to the full duration, so the skill starts ready and unmasked.
 */
package com.mirinex.mygdxgame.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirinex.mygdxgame.Model.Skill;

public class AnimatedSkillLabel extends Actor {
	Skill skill;
	Texture skillTexture;
	Texture background;
	Texture mask;


	float coolDownDuration;
	float maskPercentage;
	float stateTime;

	public AnimatedSkillLabel(Skill skill) {
		this.skill = skill;
		this.skillTexture = new Texture(Gdx.files.internal(skill.getImagePath()));
		this.background = new Texture(Gdx.files.internal("data/skill_background.png"));
		this.mask = new Texture(Gdx.files.internal("data/transparent_black.png"));

		coolDownDuration = skill.getSkillCDDuration();
		maskPercentage = 0;
		stateTime = coolDownDuration;
		skill.setReady(true);
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		// Share of the cooldown still to run, clamped at zero: with a duration of 4 and stateTime
		// 1, (4 - 1) / 4 = 0.75 of the icon is masked.
		maskPercentage = Math.max(0, coolDownDuration - stateTime) / coolDownDuration;

		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(background,getX(), getY(), 25, 25);
		batch.draw(skillTexture, getX()+2.5f, getY()+2.5f, 20, 20);
		// The mask starts at the bottom edge and its height scales with the fraction, so it
		// shrinks downward as the cooldown ends.
		batch.draw(mask, getX(), getY(), 25, 25 * maskPercentage);
		
		// Readiness comes back only here, so it needs the actor to be drawn and not just acted.
		if(maskPercentage == 0)
			skill.setReady(true);
	}
	
	public void reset(){
		stateTime = 0;
		skill.setReady(false);
	}

	public void dispose(){
		skillTexture.dispose();
		background.dispose();
		mask.dispose();
	}
}
