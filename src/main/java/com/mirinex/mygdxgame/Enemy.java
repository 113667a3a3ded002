/*
 * A melee enemy that fades in, walks toward the player one axis at a time, plays an attack
 * animation when its attack cooldown is claimed, and fades out once its hit points reach zero. The
 * caller runs update each frame before draw, marks closeness with setNearPlayer, asks canAttack
 * whether an attack may start, and reports hits with getHitted. stateTime is the single clock for
 * spawning, animation, attack cooldown and the death fade. Each instance loads its own textures
 * and particle effect, which dispose releases.
 */
package com.mirinex.mygdxgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mirinex.mygdxgame.Model.Player;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

public class Enemy {
	/**
	 * Shared with the caller: the constructor and setPosition store the given vector itself, and
	 * update moves it in place.
	 */
	private Vector2 position;
	private Texture texture;
	Texture shadow;
	Animation<TextureRegion> idleAnimation;
	Animation<TextureRegion> attackAnimation;
	TextureRegion curFrame;
	Rectangle bounds;
	int damage;
	/**
	 * Minimum seconds of stateTime between two successful canAttack calls.
	 */
	float damageCountDown;
	/**
	 * stateTime at the last successful canAttack; the attack animation is timed from this moment.
	 */
	float lastDamageTime;
	Vector2 velocity;
	/**
	 * When false, update keeps the current region flipped horizontally; when true, it unflips it.
	 * The flip is stored on the shared TextureRegion, so update checks it again each frame.
	 */
	boolean flipX;
	float stateTime;
	boolean isNearPlayer;
	float speed;
	boolean death;
	int coinCarry;
	float maxHp;
	float spawnTime;
	float curHp;
	float rotation;
	float deathDuration;
	float deathTime;
	ProgressBar hpBar;
	Player player;
	boolean isSpawned;
	/**
	 * Draw opacity: rises from 0 to 1 while spawning and falls back to 0 after death.
	 */
	float alpha;
	ParticleEffect hurtEffect;
	boolean isCompletedDeath;
	public Enemy()
	{
		
	}
	
	public Enemy(Vector2 position,Player player)
	{
		this.position = position;
		this.player = player;
		stateTime =0;
		deathDuration = 0.5f;
		texture = new Texture(Gdx.files.internal("spritesheet/mushroom_spritesheet2.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		shadow = new Texture("data/shadow.png");
		shadow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Cuts the sheet into 50 by 57 cells indexed [row][column]; idle frames come from column 0
		// and the four attack frames from column 1.
		TextureRegion[][] region = TextureRegion.split(texture, 50, 57);
		TextureRegion[] idleTextureRegion=new TextureRegion[3];
		idleTextureRegion[0] = region[1][0];
		idleTextureRegion[1] = region[0][0];
		idleTextureRegion[2] = region[1][0];
		idleTextureRegion[2] = region[2][0];
		
		TextureRegion[] attackTextureRegion=new TextureRegion[4];
		attackTextureRegion[0] = region[0][1];
		attackTextureRegion[1] = region[1][1];
		attackTextureRegion[2] = region[2][1];
		attackTextureRegion[3] = region[3][1];
		
		// Idle loops at 0.2 s per frame. The attack keeps the default normal mode, so it plays
		// once and lasts 4 × 0.15 = 0.6 s, shorter than the 1 s attack cooldown.
		idleAnimation = new Animation<TextureRegion>(0.2f,idleTextureRegion);
		idleAnimation.setPlayMode(Animation.PlayMode.LOOP);
		attackAnimation = new Animation<TextureRegion>(0.15f,attackTextureRegion);
		
		curFrame = idleAnimation.getKeyFrame(0);
		// The hit box is the half-scale sprite centered in the cell. For a 50 by 57 frame it is 25
		// by 28.5 at offset (12.5, 14.25), matching the 0.5 scale used in draw.
		bounds = new Rectangle(position.x+curFrame.getRegionWidth() *0.5f / 2 ,position.y+curFrame.getRegionHeight()*0.5f/2,curFrame.getRegionWidth()*0.5f,curFrame.getRegionHeight()*0.5f);
		
		damage = 10;
		damageCountDown = 1f;
		lastDamageTime =0;
		velocity = new Vector2 (0,0);
		flipX = false;
		isNearPlayer = false;
		speed = 40;
		death=false;
		coinCarry = 10;
		maxHp = 30;
		spawnTime = 1;
		curHp = maxHp;
		hpBar = new ProgressBar(0,maxHp, 1, false, SharedResource.skin.get("small_hp_bar", ProgressBar.ProgressBarStyle.class));
		hpBar.setWidth(bounds.getWidth());
		// Centers the bar over the cell using the integer half width (25) and sets it 10 below the
		// cell top, at y + 47.
		hpBar.setPosition(position.x+curFrame.getRegionWidth()/2-hpBar.getWidth()/2,position.y+curFrame.getRegionHeight()-10);
		hpBar.setValue(maxHp);
		isSpawned=false;
	    hurtEffect = new ParticleEffect();
		hurtEffect.load(Gdx.files.internal("data/blood.p"),Gdx.files.internal("data"));
	}

	
	public void update(float delta)
	{
			stateTime +=delta;
			if(isSpawned){
			/*Setting facing direction of the frame*/
			if(!flipX)
				{
					if(!curFrame.isFlipX())
						curFrame.flip(true, false);
						
				}else{
					if(curFrame.isFlipX())
						curFrame.flip(true, false);
					}
					
				    if(isDeath()){
				    	// Fades out over deathDuration from deathTime: 0.25 s after death with a
				    	// 0.5 duration gives alpha 0.5. isCompletedDeath is set once alpha reaches
				    	// 0.
				    	alpha = Math.max(0f, 1 - (stateTime-deathTime) / deathDuration);
				    	if(alpha==0)
				    		isCompletedDeath=true;
				    }
					// Walks only when not next to the player, not mid-attack and alive. It moves
					// along the axis where the player's position is farther away, by speed × delta
					// each frame, e.g. 40 × 0.016 = 0.64 units.
					if(!isNearPlayer && attackAnimation.isAnimationFinished(stateTime-lastDamageTime) && !isDeath()){
						curFrame = idleAnimation.getKeyFrame(stateTime);				
						if(Math.abs(player.getPosition().x-position.x)>Math.abs(player.getPosition().y-position.y))
						{
							// The x step aims at the player's attackable bounds, while the axis
							// choice above compares the player's position.
							if(player.getAttackableBounds().x-position.x >1){					
								velocity.x=1;
								position.x += speed*delta;
								flipX= false;
							}else if(player.getAttackableBounds().x-position.x<=1){
								position.x -= speed*delta;
								velocity.x=-1;
								flipX=true;
							}
						}else{
							if(player.getAttackableBounds().y >bounds.y){
								velocity.y=1;
								position.y += speed*delta;
							}else if(player.getAttackableBounds().y <bounds.y){
								position.y -= speed*delta;
								velocity.y=-1;
							}
						}
						
						rotation=0;
					}else if(!attackAnimation.isAnimationFinished(stateTime-lastDamageTime)){
						curFrame = attackAnimation.getKeyFrame(Math.max(0,stateTime-lastDamageTime));
					}else{				
						curFrame = idleAnimation.getKeyFrame(stateTime);
					}
					
					
					// Bounds and bar follow the moved position and the size of the new frame.
					bounds.set(position.x+curFrame.getRegionWidth() *0.5f / 2 ,position.y+curFrame.getRegionHeight()*0.5f/2,curFrame.getRegionWidth()*0.5f,curFrame.getRegionHeight()*0.5f);
					hpBar.setPosition(position.x+curFrame.getRegionWidth()/2-hpBar.getWidth()/2,position.y+curFrame.getRegionHeight()-10);
					hpBar.setValue(curHp);
				}else{
					// Fades in over spawnTime, which is 1 s by default, so alpha is 0.5 at 0.5 s.
					// Movement and the hp bar wait until alpha reaches 1.
					alpha=Math.min(1, stateTime /spawnTime);
					if(alpha==1)
						isSpawned=true;
			    }
			    // The blood effect is updated and moved to the sprite center in every state,
			    // including while spawning.
			    hurtEffect.update(delta);
				hurtEffect.setPosition(getOrigin().x, getOrigin().y);
	}
	public void draw(SpriteBatch batch)
	{
			if(isSpawned && !isDeath())
				hpBar.draw(batch, 1);
			// Applies the fade alpha while keeping the batch's current tint, then resets alpha to
			// 1 afterward so later draws are unaffected.
			batch.setColor(batch.getColor().r, batch.getColor().g ,batch.getColor().b, alpha);
			batch.draw(curFrame, position.x,position.y,curFrame.getRegionWidth()/2,curFrame.getRegionHeight()/2, curFrame.getRegionWidth(),curFrame.getRegionHeight(), 0.5f, 0.5f, rotation);
			hurtEffect.draw(batch);
		    batch.setColor(batch.getColor().r, batch.getColor().g ,batch.getColor().b,1);
	}
	
	public boolean isSpawned(){
		return isSpawned;
	}

	public float getSpeed() {
		return speed;
	}


	public void setSpeed(float speed) {
		this.speed = speed;
	}


	public void getHitted(int damage)
	{
		// Restarts the blood effect on every hit. HP stops at 0, so with 30 max HP, three hits of
		// 10 bring it to 0 and call death.
		hurtEffect.reset();
		curHp = Math.max(0, curHp - damage);
		if(curHp == 0)
			death();
	}


	public int getCoinCarry() {
		return coinCarry;
	}


	public void setCoinCarry(int coinCarry) {
		this.coinCarry = coinCarry;
	}

	public int getDamage() {
		return damage;
	}


	public void setDamage(int damage) {
		this.damage = damage;
	}


	public float getDamageCountDown() {
		return damageCountDown;
	}


	public void setDamageCountDown(float damageCountDown) {
		this.damageCountDown = damageCountDown;
	}



	public float getLastDamageTime() {
		return lastDamageTime;
	}


	public void setLastDamageTime(float lastDamageTime) {
		this.lastDamageTime = lastDamageTime;
	}


	/**
	 * Claims the attack slot: it returns true at most once per damageCountDown seconds and, when
	 * it does, sets lastDamageTime, which also starts the attack animation in update. A call made
	 * only to check therefore uses up the cooldown.
	 */
	public boolean canAttack()
	{
		boolean result=false;
		if(stateTime-lastDamageTime>damageCountDown){
			lastDamageTime=stateTime;
			result=true;
		}
		return result;
	}

	public boolean isNearPlayer() {
		return isNearPlayer;
	}

	public void setNearPlayer(boolean isNearPlayer) {
		this.isNearPlayer = isNearPlayer;
	}


	public Rectangle getBounds() {
		return bounds;
	}


	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}


	public void death()
	{
		// Records when death began so update can time the fade-out.
		deathTime=stateTime;
		death=true;
	}

	public boolean isDeath() {
		return death;
	}


	public void setDeath(boolean death) {
		this.death = death;
	}


	public float getMaxHp() {
		return maxHp;
	}


	/**
	 * Refills current HP and rebuilds the bar for the new range. It reads bounds, position and
	 * curFrame, so it needs an enemy made with the two-argument constructor.
	 */
	public void setMaxHp(float maxHp) {
		this.maxHp = maxHp;
		curHp = maxHp;
		hpBar = new ProgressBar(0,maxHp, 1, false, SharedResource.skin.get("small_hp_bar", ProgressBar.ProgressBarStyle.class));
		hpBar.setWidth(bounds.getWidth());
		hpBar.setPosition(position.x+curFrame.getRegionWidth()/2-hpBar.getWidth()/2,position.y+curFrame.getRegionHeight()-10);
		hpBar.setValue(maxHp);
	}


	public boolean isCompletedDeath() {
		return isCompletedDeath;
	}


	public void setCompletedDeath(boolean isCompletedDeath) {
		this.isCompletedDeath = isCompletedDeath;
	}


	public Vector2 getPosition() {
		return position;
	}


	public void setPosition(Vector2 position) {
		this.position = position;
	}
	
	public Vector2 getOrigin()
	{
		// Returns a new vector at the cell's center using integer half sizes: 25 and 28 for a 50
		// by 57 frame.
		return new Vector2(position.x+curFrame.getRegionWidth()/2,position.y+curFrame.getRegionHeight()/2);
	}


	/**
	 * Releases the textures and particle effect this instance loaded in its constructor.
	 */
	public void dispose() {
		texture.dispose();
		shadow.dispose();
		hurtEffect.dispose();
	}
}
