/*
 * Runs one frame of game logic for the given world: update keeps a running clock, and after a
 * three-second lead-in, while the world is Running, it advances the game clock, spawns power-ups,
 * fires the player's shots, and resolves enemy attacks, power-up pickups and bullet hits. Damage
 * values queued on the player become fading labels. The timer text, health bar and stage are
 * refreshed on every call, in any state.
 */
package com.mirinex.mygdxgame.Controller;

import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirinex.mygdxgame.Enemy;
import com.mirinex.mygdxgame.Model.Player;
import com.mirinex.mygdxgame.Model.World;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.GameLevel;
import com.mirinex.mygdxgame.sprite.Bullet;
import com.mirinex.mygdxgame.sprite.PowerUp;

public class WorldController {

	World world;
	Player player;
	float gameLimit;
	float gameTime;
	GameLevel level;
	FPSLogger logger;
	float lastSpawnTime;
	/**
	 * Counts all elapsed time, including the lead-in and non-running states; it is unset in the
	 * constructor, so it starts at 0.
	 */
	float startingTime;

	public WorldController(World world) {
		super();
		this.world = world;
		player = world.getPlayer();
		gameLimit = 20f;
		gameTime = 0f;
		logger = new FPSLogger();
		lastSpawnTime = 0;
	}

	public void update(float deltaTime) {	
		startingTime += deltaTime;
		// The label shows only game time: for example, 125.7 s gives minute 2 and sec 5, printed
		// as 02:05.
		int minute = (int)(gameTime / 60);
		int sec = (int)( gameTime % 60);			
		world.getLblGameTime().setText(String.format("%02d:%02d", minute,sec));		
		
		if(startingTime >= 3){
			if(world.getGameState() == World.GameState.Running){
				if (!SharedResource.bgmGameScreen.isPlaying())
					SharedResource.bgmGameScreen.play();
				
				gameTime += deltaTime;		
				if (world.getEnemies().size() == 0) {				
					if (world.isReady()) {
						world.runWaveIndicatorWindow();
					}
				}
				// With lastSpawnTime at 0, a power-up spawns once gameTime reaches 5 s, and then
				// again 5 s or more after each spawn.
				if(gameTime - lastSpawnTime >= 5){
					lastSpawnTime = gameTime;
					world.spawnPowerUp();
				}
					
				player.update(deltaTime);

				if (world.isOnFire() && player.canFire()) {
					player.findTarget(world.getEnemies());
					if (player.getTarget() != null) 
						world.addBulletList(player.normalFire());				
				}							
				
				// Removing an element shifts the next one into index i, so i steps back to reach it.
				for (int i = 0; i < world.getEnemies().size(); i++) {
					Enemy curEnemy = world.getEnemies().get(i);			
					curEnemy.update(deltaTime);
					// A dead enemy stays in the list and keeps being updated until its death
					// completes; only then is it disposed and removed.
					if(curEnemy.isDeath()){
						if(curEnemy.isCompletedDeath()){
							curEnemy.dispose();
							world.getEnemies().remove(curEnemy);								
							i--;
						}		
					}else{
						if(curEnemy.isSpawned()){
							if (player.getAttackableBounds().overlaps(curEnemy.getBounds())) {							
								curEnemy.setNearPlayer(true);
								if (curEnemy.canAttack()) {		
									player.getDamaged(curEnemy.getDamage());
									// Stopping before playing restarts the attack sound instead of
									// layering copies when several enemies hit in one frame.
									SharedResource.sdAttack.stop();
									SharedResource.sdAttack.play();
									
									// Game over is signalled inside the loop, and the remaining
									// enemies are still processed this frame.
									if(player.getHealth() <= 0)
										world.GameComplete();								
								}	
							}else
								curEnemy.setNearPlayer(false);						
						}										
					}								
				}	
				
				for (int i = 0; i < world.getPowerUps().size(); i++) {
					PowerUp curPowerUp = world.getPowerUps().get(i);	
					if(curPowerUp.isExpired()){
						world.getPowerUps().remove(curPowerUp);
						i--;
					}else{
						curPowerUp.update(deltaTime);
						boolean collided = curPowerUp.checkCollision(player);					
						if(collided){
							world.addPowerUpBuff(curPowerUp);
							world.getPowerUps().remove(curPowerUp);
							i--;
						}	
					}						
				}			
				
				for (int i = 0; i < world.getBullets().size(); i++) {
					Bullet curBullet = world.getBullets().get(i);
					curBullet.update(deltaTime);	
					if(curBullet.isExpired()){
						curBullet.dispose();
						world.getBullets().remove(curBullet);
						i--;
					}else{
						// Dead enemies are skipped, so coins are credited only on the hit that
						// kills. The break keeps one bullet from hitting more than one enemy.
						for (int j = 0; j < world.getEnemies().size(); j++) {
							Enemy curEnemy = world.getEnemies().get(j);
							if(!curEnemy.isDeath()){
								if(curEnemy.isSpawned()){
									boolean hitted = curBullet.checkCollision(curEnemy);
									if(curEnemy.isDeath()){
										world.addCoinEarned(curEnemy.getCoinCarry());
									}
									if (hitted) {
										curBullet.dispose();
										world.getBullets().remove(curBullet);
										i--;
										break;
									}									
								}
							}
						}			
					}			
				}
				// Update the actor which display on top of the player		
				world.getDamageContainer().setPosition(player.getPosition().x  + player.getBounds().width, player.getPosition().y
								+ player.getBounds().getHeight() / 4);	
				int tempIndex = 0;
				for (int dmg : player.getDamagedList()) {
					tempIndex++;
					Label dmgLabel;
					// A damage of 0 shows "miss", -1 shows "block", and any other value is shown
					// negated, so 7 appears as -7.
					if (dmg == 0) {
						dmgLabel = new Label("miss",
								SharedResource.damagelabelStyle);
					} else if (dmg == -1) {
						dmgLabel = new Label("block",
								SharedResource.damagelabelStyle);					
					} else {
						dmgLabel = new Label("-" + dmg,
								SharedResource.damagelabelStyle);						
					}							
					dmgLabel.getColor().a = 0f;		
					// tempIndex staggers the fade-ins (0.1 s, 0.2 s and 0.3 s for three hits), and
					// removeActor drops each label after it drifts, so the container does not
					// grow.
					dmgLabel.addAction(Actions.sequence(Actions.fadeIn(0.1f * tempIndex),Actions.moveBy(10, 10, 0.3f),Actions.removeActor()));
					dmgLabel.setFontScale(0.7f);					
					world.getDamageContainer().addActor(dmgLabel);
				}		
				player.getDamagedList().clear();					
			}			

		}

		// Runs on every call, even during the lead-in, so the health bar and stage actions stay
		// current.
		world.getBar().setValue(player.getHealth());		
		world.getStg().act();		
	}

	

}
