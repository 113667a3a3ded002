/*
 * A spinning throwing-star projectile that stays hidden and still until gameTime reaches
 * readyTime, then steers each update toward whichever guide point is set. Later checks overwrite
 * the direction: the homing target comes first, then the storm center, then the charging point.
 * checkCollision damages an overlapping enemy at most once per dmgCD seconds per enemy. An
 * uncharged star reports the hit so the caller can drop it, while a charged one passes through.
 * setPosition must run before update or checkCollision, because it creates the bound rectangle.
 */
package com.mirinex.mygdxgame.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.SharedResource;

import java.util.HashMap;

public class Bullet {
	Vector2 position;
	Vector2 velocity;
	float lifeTime;
	boolean isExpired;
	Texture texture;
	Texture bigTexture;
	Texture smallTexture;
		
	Enemy target;
	
	float speed;
	int bulletDamage;
	boolean isCharged;
	float dmgCD;
	float scale;
	Rectangle bound;
	float gameTime;
	Vector2 centerOfStorm;
	Vector2 chargingPoint;
	float readyTime;
	boolean isFireSoundPlayed;
	TextureRegion textureRegion;
	ParticleEffect lightEffect;
	
	/**
	 * Last gameTime each enemy took damage from this star, used for the per-enemy damage cooldown.
	 */
	HashMap<Enemy, Float> hittedEnemy = new HashMap<Enemy, Float>();
	
	public Bullet(float speed, int bulletDamage) {
		smallTexture = new Texture(Gdx.files.internal("skilltexture/ninja_star_small.png"));
		bigTexture = new Texture(Gdx.files.internal("skilltexture/shadowstar.png"));
		texture = smallTexture;
		this.speed =  speed*3;
		velocity = new Vector2(1,0);
		// The filter is set only on the small texture, which is the one current at this point.
		texture.setFilter(Texture.TextureFilter.Linear , Texture.TextureFilter.Linear);
		lifeTime = 2;
		isExpired = false;
		this.bulletDamage = bulletDamage;
		this.isCharged = false;
		dmgCD = .5f;
		this.scale = 1;
		readyTime = 0;
		isFireSoundPlayed = false;

	}

	public void update(float delta) {
		gameTime+=delta;
		//check life time
		if (gameTime >= lifeTime + readyTime) {
			isExpired = true;
		}
		if (gameTime >= readyTime) {
			// The fire sound plays once, at the moment the star becomes active; stopping first
			// restarts a sound that is already playing.
			if (!isFireSoundPlayed) {
				isFireSoundPlayed = true;
				SharedResource.smallStarFire.stop();
				SharedResource.smallStarFire.play();
			}
			if(target!= null && !isCharged){
				// Homing direction as a unit vector from the star's corner position to the
				// target's origin, recomputed every frame.
				float angle = (float)Math.atan2(target.getOrigin().y - position.y,target.getOrigin().x - position.x);
				velocity.x = (float)Math.cos(angle);
				velocity.y = (float)Math.sin(angle);
			}
			// Only uncharged stars die with their target.
			if(target!= null && target.isDeath() && !isCharged){
				isExpired = true;
			}
			
			// Assigned after homing, so a storm center overrides the target direction.
			if (centerOfStorm!=null) {
				//angle =  arctan(y/x)
				float angle = (float)Math.atan2(centerOfStorm.y - position.y,centerOfStorm.x - position.x);
				velocity.x = (float)Math.cos(angle);
				velocity.y = (float)Math.sin(angle);
			}
			

			if (chargingPoint!=null) {
				// Within 5 units of the charging point on both axes the star stops; otherwise it
				// heads there, overriding both earlier directions.
				if (Math.abs(chargingPoint.y-getOrigin().y)<5 && Math.abs(chargingPoint.x-getOrigin().x)<5) {
					velocity.x = 0;
					velocity.y = 0;
				} else {
					//angle =  arctan(y/x)
					float angle = (float)Math.atan2(chargingPoint.y - getOrigin().y,chargingPoint.x - getOrigin().x);
					velocity.x = (float)Math.cos(angle);
					velocity.y = (float)Math.sin(angle);
				}
			}
			// The direction is a unit or zero vector, so speed is in units per second.
			position.x += velocity.x * speed * delta; 
			position.y += velocity.y * speed * delta; 
			
			// Reaching the storm center within 5 units on both axes ends the star.
			if(centerOfStorm != null && Math.abs(centerOfStorm.x - position.x) < 5 && Math.abs(centerOfStorm.y - position.y) < 5 )
				isExpired = true;
				
			bound.set(position.x, position.y,getSize().x,getSize().y);
		}
	}
	
	
	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public void draw(SpriteBatch batch) {
		if (gameTime >= readyTime)	{
			float rotation;
			if (isCharged) {
				// Negative angles spin clockwise: 400 degrees per second when charged, 960
				// otherwise.
				rotation = -(gameTime * 400) % 360;
			} else {
				rotation = -(gameTime * 960) % 360;
			}
			batch.draw(texture, 
					position.x, position.y, 
					getSize().x/2, getSize().y/2, 
					getSize().x, getSize().y, 
					1, 1, 
					rotation, 
					0, 0, 
					texture.getWidth(), texture.getHeight(), 
					false, false);
		} 
	}
	
	public Vector2 getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector2 velocity) {
		this.velocity = velocity;
	}

	public boolean checkCollision(Enemy enemy){
		if(bound.overlaps(enemy.getBounds())){
			if (hittedEnemy.containsKey(enemy)) {
				// Repeat damage waits out dmgCD: after a hit at gameTime 1.0 with dmgCD 0.5, the
				// next one lands only once gameTime passes 1.5.
				if (gameTime - hittedEnemy.get(enemy) > dmgCD) {
					SharedResource.impactEnemy.stop();
					SharedResource.impactEnemy.play();
					enemy.getHitted(bulletDamage);
					hittedEnemy.put(enemy, gameTime);
				}
			} else {
				// The first contact with an enemy always deals damage and records the time.
				SharedResource.impactEnemy.play();
				enemy.getHitted(bulletDamage);
				hittedEnemy.put(enemy, gameTime);
			}
			// An uncharged star returns true on any overlap, even when the cooldown skipped the
			// damage.
			if(!isCharged){				
				return true;
			}
			
		}
		return false;
	}

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
		this.bound = new Rectangle(position.x, position.y,getSize().x,getSize().y);
	}
	
	public Vector2 getSize(){
		// Integer division by 5 comes before scaling: a 64-pixel-wide texture gives 12 * scale,
		// not 12.8.
		return new Vector2(texture.getWidth()/5*scale,texture.getHeight()/5*scale);
	}

	public boolean isCharged() {
		return isCharged;
	}

	public void setCharged(boolean isCharged) {
		this.isCharged = isCharged;
		// The big texture is swapped in whatever the argument is, which also changes getSize and
		// the bound.
		texture = bigTexture;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getReadyTime() {
		return readyTime;
	}

	public void setReadyTime(float readyTime) {
		this.readyTime = readyTime;
	}

	public void dispose() {
		bigTexture.dispose();
		smallTexture.dispose();
		texture.dispose();
	}

	public void setTarget(Enemy target) {
		this.target = target;
	}
	
	public Vector2 getCenterOfStorm() {
		return centerOfStorm;
	}

	public void setCenterOfStorm(Vector2 centerOfStorm) {
		this.centerOfStorm = centerOfStorm;
	}

	public Vector2 getChargingPoint() {
		return chargingPoint;
	}

	public void setChargingPoint(Vector2 chargingPoint) {
		this.chargingPoint = chargingPoint;
	}

	public Vector2 getOrigin(){
		// Center of the scaled drawn size, used for charging-point distance checks.
		return new Vector2(position.x + getSize().x/2, position.y + getSize().y/2);
	}
}
