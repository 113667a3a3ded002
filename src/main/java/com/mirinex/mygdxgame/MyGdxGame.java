/*
 * Entry point of the game. create shows the splash screen, catches the back key and, on Android,
 * asks the ActionResolver about Facebook login. The resolver stays reachable through
 * getActionResolver, and dispose releases the shared resources after the base class has hidden the
 * current screen.
 */
package com.mirinex.mygdxgame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.mirinex.mygdxgame.screen.SplashScreen;

public class MyGdxGame extends Game {

	//Interface variable
	ActionResolver actionResolver;
	
	Game game;
	/**
	 * Leaves actionResolver null, yet on Android create dereferences it, so one must be set before
	 * create runs.
	 */
	public MyGdxGame(){
		super();
	}
		
	public MyGdxGame(ActionResolver actionResolver){
		super();
		this.actionResolver = actionResolver;
	}
	
	@Override
	public void create(){
		game = this;
		this.setScreen(new SplashScreen());	
		// Stops the system from acting on the back key itself, so the game has to react to it.
		Gdx.input.setCatchBackKey(true);
		
		if(Gdx.app.getType() == Application.ApplicationType.Android){
			if(actionResolver.isFacebookLogin()){
				System.out.println("isFacebookLogin");
			}
		}

	}
	
	@Override
	public void setScreen(Screen screen){
		super.setScreen(screen);
	}
	
	public ActionResolver getActionResolver(){
		return actionResolver;
	}

	public void setActionResolver(ActionResolver actionResolver){
		this.actionResolver = actionResolver;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// A failure while releasing shared resources is only printed, so shutdown carries on.
		try{
			SharedResource.dispose();
			System.out.println("Shared resource success to dispose");
		}catch(Exception e){
			System.out.println("Shared resource failed to dispose");
		}		
	}

	@Override
	public void render() {		
		super.render();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	
	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}




}
