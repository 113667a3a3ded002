/*
 * Holds the game's global assets as static fields, which loadResource fills and dispose releases,
 * so loadResource must run before any field is used. It builds the atlas first, then the skin on
 * that atlas, then fonts and styles from the skin, then sounds, music and materials. It also keeps
 * the level list, which is read from the local file gameLevel.dat through Java serialization or
 * generated fresh, and written back by saveGameLevelList.
 */
package com.mirinex.mygdxgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mirinex.mygdxgame.data.GameLevel;
import com.mirinex.mygdxgame.data.Material;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SharedResource {
	public static Sound sdPickUp;
	public static Sound sdAttack;
	public static TextureAtlas textureAtlas;
	public static BitmapFont font;
	public static Skin skin;
	public static Sound smallStarFire;
	public static Sound sdReadyGo;
	public static Sound sdDie;
	public static Music bgmGameScreen;
	public static Music bgmMenuScreen;
	public static Music bgmSkillScreen;
	public static Sound impactEnemy;
	public static ArrayList<GameLevel> gameLevelList;
	public static Vector2 UIGameScreen; // 800 x 480 world units based on this
										// vector

	public static TextButton.TextButtonStyle commonTextButtonStyle;
	public static Button.ButtonStyle commonButtonStyle;
	public static Label.LabelStyle damagelabelStyle;
	public static Label.LabelStyle whiteLabelStyle;
	public static Label.LabelStyle blackLabelStyle;
	
	public static Material trunk;
	public static Material scroll;
	public static Material snailshell;
	public static Material star;
	public static Material roundshield;
	
	public static void loadResource(){
		textureAtlas = new TextureAtlas(Gdx.files.internal("data/texturepack.pack"));
		
		// Linear filtering on each region's texture smooths sprites when they are scaled.
		for (int i = 0; i < textureAtlas.getRegions().size; i++) {
		    textureAtlas.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// The skin must be built after the atlas because its drawables are looked up there, and
		// the fonts and styles below are taken from the skin.
		skin = new Skin(Gdx.files.internal("skin/skinJson.json"),
				textureAtlas);
		font = skin.getFont("default");
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
		damagelabelStyle = new Label.LabelStyle(skin.getFont("white32"),
				Color.RED);
		whiteLabelStyle = new Label.LabelStyle(skin.getFont("white32"),
				Color.WHITE);
		blackLabelStyle = new Label.LabelStyle(skin.getFont("white32"),
				Color.BLACK);
		
		// If loading throws, only the stack trace is printed and gameLevelList keeps its previous
		// value, which is null on the first call.
		try {
			gameLevelList = loadGameLevelList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}				
		
		UIGameScreen = new Vector2(800, 480);
		commonTextButtonStyle = new TextButton.TextButtonStyle();
		commonTextButtonStyle.up = skin.getDrawable("button");
		commonTextButtonStyle.down = skin.getDrawable("button_pressed");
		// Hover uses the pressed image, so hovering looks the same as pressing.
		commonTextButtonStyle.over = skin.getDrawable("button_pressed");
		commonTextButtonStyle.font = font;	
		
		commonButtonStyle = new Button.ButtonStyle();
		commonButtonStyle.up = skin.getDrawable("button");
		commonButtonStyle.down = skin.getDrawable("button_pressed");
		commonButtonStyle.over= skin.getDrawable("button_pressed");
		
		smallStarFire = Gdx.audio.newSound(Gdx.files
				.internal("audio/firebullet.wav"));
		bgmGameScreen = Gdx.audio.newMusic(Gdx.files
				.internal("audio/SummerNight.wav"));
		// The background tracks loop until they are stopped.
		bgmGameScreen.setLooping(true);
		bgmMenuScreen = Gdx.audio.newMusic(Gdx.files
				.internal("audio/menuscreen.mp3"));
		bgmMenuScreen.setLooping(true);
		bgmSkillScreen = Gdx.audio.newMusic(Gdx.files
				.internal("audio/skillscreen.wav"));
		bgmSkillScreen.setLooping(true);
		sdDie = Gdx.audio.newSound(Gdx.files
				.internal("audio/gamecomplete.mp3"));
		sdAttack = Gdx.audio.newSound(Gdx.files
				.internal("audio/enemy_attack.wav"));		
		sdReadyGo = Gdx.audio.newSound(
				Gdx.files.internal("data/readysteadygo.mp3"));
		sdPickUp = Gdx.audio.newSound(
				Gdx.files.internal("audio/pickup.wav"));
		impactEnemy = Gdx.audio.newSound(
				Gdx.files.internal("audio/impact_enemy.mp3"));
		
		trunk = new Material("Trunk","trunk32",0,12);
		scroll = new Material("Scroll","scroll32",1,15);
		snailshell = new Material("Snail Shell","snaillshell32",2,13);
		star = new Material("Star","star32",3,12);
		roundshield = new Material("Round Shield","roundshield32",4,13);
	}
	

	public SharedResource() {

	}

	/**
	 * These instance accessors read and write the static skin, so every instance shares one value.
	 */
	public Skin getSkin() {
		return skin;
	}

	public void setSkin(Skin skin) {
		SharedResource.skin = skin;
	}
	
	/**
	 * Replaces the file with the whole serialized list (append is false). Exceptions from
	 * serializing or writing are caught and printed rather than thrown to the caller.
	 */
	public static void saveGameLevelList() throws IOException{
		FileHandle file = Gdx.files.local("gameLevel.dat");
		
        OutputStream out=null;
        try {
            file.writeBytes(serialize(gameLevelList),false);
        } catch (Exception ex) {
        	System.out.println(ex.toString());
        } finally {
        	if(out!=null) out = null;
        }		
        System.out.println("Game Level  Saved");
	}

	/**
	 * Releases the atlas, skin, font, each sound and each music track loaded above. Calling it
	 * before loadResource fails on a null field, and the game's dispose catches and prints that
	 * failure.
	 */
	public static void dispose() {
		textureAtlas.dispose();
		skin.dispose();
		font.dispose();
		smallStarFire.dispose();
		sdReadyGo.dispose();
		bgmGameScreen.dispose();
		impactEnemy.dispose();
		bgmMenuScreen.dispose();
		bgmSkillScreen.dispose();
		sdDie.dispose();
		sdAttack.dispose();
		sdPickUp.dispose();
	}
	
	/**
	 * Without a saved file it creates 999 levels, with level i built from i * 10 (level 3 gets
	 * 30). On either path the first level is then unlocked, so a saved empty list would throw
	 * here.
	 */
	public static ArrayList<GameLevel> loadGameLevelList() throws IOException, ClassNotFoundException{	
		ArrayList<GameLevel> gameLevelList = new ArrayList<GameLevel>();
		FileHandle file = Gdx.files.local("gameLevel.dat");
		if(file.exists()){
			// Unchecked cast, so the file must hold the ArrayList written by saveGameLevelList.
			gameLevelList = (ArrayList<GameLevel>)deserialize(file.readBytes());
		}else{
			for (int i = 1; i <= 999; i++){
				gameLevelList.add(new GameLevel(i ,i * 10));
			}
		}
		gameLevelList.get(0).setLock(false);
		
		return gameLevelList;
	}
	
	/**
	 * Writes the whole object graph, so every object reachable from the list must be Serializable.
	 */
	public static byte[] serialize(Object obj) throws IOException {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    ObjectOutputStream o = new ObjectOutputStream(b);
	    o.writeObject(obj);
	    return b.toByteArray();
	}

	/**
	 * Reverses serialize. A changed GameLevel class can make an older saved file fail to load with
	 * an exception.
	 */
	public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
	     ByteArrayInputStream b = new ByteArrayInputStream(bytes);
	     ObjectInputStream o = new ObjectInputStream(b);
	     return o.readObject();
	}
	
	//BILLING 
	public static String SKU_DIAMOND1 = "diamond1"; //Diamond 
	public static String SKU_DIAMOND2 = "diamond2"; //Diamond 
	public static String SKU_DIAMOND3 = "diamond3"; //Diamond 
	public static String SKU_DIAMOND4 = "diamond4"; //Diamond 
	public static String SKU_DIAMOND5 = "diamond5"; //Diamond 
	
	public static String SKU_COIN1 = "coin1"; // Coin
	public static String SKU_COIN2 = "coin2"; // Coin
	public static String SKU_COIN3 = "coin3"; // Coin
	public static String SKU_COIN4 = "coin4"; // Coin
	public static String SKU_COIN5 = "coin5"; // Coin
			

}
