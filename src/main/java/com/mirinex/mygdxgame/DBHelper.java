/*
 * Keeps the player's save data, a per-day map of excluded ids and the skill upgrade list as
 * Java-serialized objects in three local files, and builds the default skill set. Each save method
 * turns its object into bytes and overwrites the whole file. Each load method reads the file back
 * and casts the result, or builds a default when the file does not exist. Player data and excluded
 * ids go through this class's serialize/deserialize pair, while skills go through
 * SharedResource's. The skill factory methods supply the seven starting skills that loadSkill
 * returns when no saved list exists.
 */
package com.mirinex.mygdxgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.data.MaterialCart;
import com.mirinex.mygdxgame.data.PlayerData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DBHelper {
	/**
	 * Overwrites playerData.dat with the serialized object, since append is false. A failure is
	 * only printed, and the saved message prints either way, so the caller cannot tell whether the
	 * write succeeded.
	 */
	public static void savePlayerData(PlayerData playerData)
	{
		FileHandle playerDataFile = Gdx.files.local("playerData.dat");
		OutputStream out = null;
		try 
		{
			playerDataFile.writeBytes(serialize(playerData), false);
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) { }
		}
		System.out.println("PlayerData  Saved");
	}

	//load player data
	public static PlayerData loadPlayerData() throws IOException, ClassNotFoundException
	{
		// This default is returned as it is when no save file exists; the first-bonus grant below
		// runs only on a loaded file.
		PlayerData playerData = new PlayerData();
		FileHandle playerDataFile = Gdx.files.local("playerData.dat");
		if (playerDataFile.exists()) {
			playerData = (PlayerData)deserialize(playerDataFile.readBytes());
			// Grants the one-time starter bonus to a loaded save that has not had it. The values
			// are set, not added, so a save holding 5 diamonds and 200 gold ends with 36 and 1000.
			// The flag is changed only on this object and is kept only once savePlayerData is
			// called with it.
			if(!playerData.isFirstBonus()){
				playerData.setFirstBonus(true);
				playerData.setDiamond(36);
				playerData.setGold(1000);
			}
			
			System.out.println("PlayerData loaded");
			System.out.println(playerData.getmFacebookUser().toString());
			System.out.println(playerData.getGold()+"");
		} else {
			System.out.println("PlayerData File Not Found");
		}
		return playerData;
	}
	
	public static HashMap<String, ArrayList<String>> loadExcludeID() throws ClassNotFoundException, IOException{
		//key is the date, so each day starts with an empty exclude list
		String todayDate=DateFormat.getDateInstance().format(new Date(System.currentTimeMillis()));
		System.out.println(todayDate);
		HashMap<String, ArrayList<String>> excludeIDHash=new HashMap<String, ArrayList<String>>();
		FileHandle excludeIdFile = Gdx.files.local("excludeId.dat");
		if (excludeIdFile.exists()) {
			// Lists for earlier dates stay in the map; only today's list is added if absent, so
			// the returned map always holds a key for today.
			excludeIDHash = (HashMap<String, ArrayList<String>>) deserialize(excludeIdFile.readBytes());
			if(!excludeIDHash.containsKey(todayDate)){
				excludeIDHash.put(todayDate, new ArrayList<String>());
			}
		}else{
			
			excludeIDHash.put(todayDate, new ArrayList<String>());
		}
		
		
		return excludeIDHash;
		
	}
	
	/**
	 * Overwrites excludeId.dat with the whole map, including every past date's list; exceptions
	 * are printed, not thrown.
	 */
	public static void saveExcludeID(HashMap<String, ArrayList<String>> excludeIdHash)
	{
		FileHandle excludeIdFile = Gdx.files.local("excludeId.dat");
		OutputStream out = null;
		try 
		{
			excludeIdFile.writeBytes(serialize(excludeIdHash), false);
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) { }
		}
		System.out.println("ExcludedID  Saved");
	}
	
	/**
	 * Reads the saved list from stateUpgrade.dat. With no file, it builds the default seven in a
	 * fixed order: Power, Soul, Armor, Star, Barrier, Illusion, Storm. A new default list is built
	 * on each such call, and nothing reaches the file until saveState runs.
	 */
	public static ArrayList<Skill> loadSkill() throws IOException, ClassNotFoundException
	{
		ArrayList<Skill> skillList = new ArrayList<Skill>();
		FileHandle stateFile = Gdx.files.local("stateUpgrade.dat");
		if (stateFile.exists()) {
			skillList = (ArrayList<Skill>)SharedResource.deserialize(stateFile.readBytes());	
		}else{
			 skillList.add(shadowPower());
			 skillList.add(shadowSoul());
			 skillList.add(shadowArmor());
			 skillList.add(shadowStar());
			 skillList.add(shadowBarrier());
			 skillList.add(shadowIllusion());
			 skillList.add(shadowStorm());
		}
		
		return skillList;
	
	}
	
	/**
	 * Although declared to throw IOException, every exception from the write is caught and printed
	 * here, so none reaches the caller.
	 */
	public static void saveState(ArrayList<Skill> stateList) throws IOException
	{
		FileHandle stateFile = Gdx.files.local("stateUpgrade.dat");
		OutputStream out = null;
		try 
		{
			stateFile.writeBytes(SharedResource.serialize(stateList), false);
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) { }
		}
		System.out.println("State Upgrade  Saved");
	}
	
	//shadow star
		public static Skill shadowStar() 
	    { 
			// Active skill with no duration, only a cooldown: base 6.8 with a 0.2 step stored. It
			// has unlock level 5, a level cap of 20 and a cost of 1000 gold with a 1000 increment,
			// and needs 2 trunk and 1 star.
			Skill skill = new Skill();
			skill.setSkillName("Shadow Star");
			skill.setSkillDescription("Release a large throwing star to targeted point and hit any enemies around it.");
			skill.setImagePath("skilltexture/ninja_star_big.png");
			skill.setSkillDuration(0);
			skill.setDurationPerlevel(0);
			skill.setSkillCDDuration(6.8f);
			skill.setCdDurationPerlevel(0.2f);
			skill.setBasicGold(1000);
			skill.setIncrementGold(1000);
			skill.setMaxLevel(20);			
			skill.setPassive(false);
			skill.setUnlockLevel(5);
			ArrayList<MaterialCart> materials = new ArrayList<MaterialCart>();
			materials.add(new MaterialCart(SharedResource.trunk,2));
			materials.add(new MaterialCart(SharedResource.star,1));
			skill.setMaterials(materials);	
			
			skill.setImgHowUrl("shadowstar_how");
			skill.setImgResultUrl("shadowstar_result");
			String guideText ="1 .Long pressed on Screen until a dotted line is shown." +
					          "\n2. Move around on the screen to find the best path and target point." +
					          "\n3. Release your finger and a Shadow Star will be thrown towards your targeted point!";
			skill.setGuideText(guideText);
			return skill;
	    }
	
	//Create shadow barrier
		public static Skill shadowBarrier()
	    { 
		  // Timed active skill: duration 5.25 and cooldown 19.75, each with a 0.25 step, unlock
		  // level 10. It needs one each of scroll, snail shell and round shield.
		  Skill skill = new Skill();
		  skill.setSkillName("Shadow Barrier");
		  skill.setSkillDescription("A barrier will appear surrounded and protect you from damages.");
		  skill.setImagePath("skilltexture/magic_sheild.png");
		  skill.setSkillDuration(5.25f);
		  skill.setDurationPerlevel(0.25f);
		  skill.setSkillCDDuration(19.75f);
		  skill.setCdDurationPerlevel(0.25f);
		  skill.setBasicGold(1000);
		  skill.setIncrementGold(1500);
		  skill.setMaxLevel(20);			
		  skill.setPassive(false);  
		  skill.setUnlockLevel(10);
		  ArrayList<MaterialCart> materials = new ArrayList<MaterialCart>();
		  materials.add(new MaterialCart(SharedResource.scroll,1));
		  materials.add(new MaterialCart(SharedResource.snailshell,1));
		  materials.add(new MaterialCart(SharedResource.roundshield,1));
		  skill.setMaterials(materials);	
		  skill.setImgHowUrl("shadowbarrier_how");
		  skill.setImgResultUrl("shadowbarrier_result");
		  String guideText = "1. Touch and draw a circle at the center of the screen." +
						     "\n2. A circle line indicator will appear when it's over 180 degree." +
						     "\n3. Once the circle is completed, the Shadow Barrier will be activated!";
		  skill.setGuideText(guideText);
		  return skill;
	    } 
	
	//Create shadow illusion
		public static Skill shadowIllusion()
	    {  
		  // Timed active skill with unlock level 15, a 0.15 duration step and a 0.25 cooldown
		  // step; it needs two each of scroll, star and trunk.
		  Skill skill = new Skill();
		  skill.setSkillName("Shadow Illusion");
		  skill.setSkillDescription("Create an illusion which enable you to throw double throwing star.");
		  skill.setImagePath("skilltexture/shadowIllusion.png");
		  skill.setSkillDuration(5.15f);
		  skill.setDurationPerlevel(0.15f);
		  skill.setSkillCDDuration(15.75f);
		  skill.setCdDurationPerlevel(0.25f);
		  skill.setBasicGold(1000);
		  skill.setIncrementGold(2000);
		  skill.setMaxLevel(20);			
		  skill.setPassive(false);  
		  skill.setUnlockLevel(15);
		  ArrayList<MaterialCart> materials = new ArrayList<MaterialCart>();
		  materials.add(new MaterialCart(SharedResource.scroll,2));
		  materials.add(new MaterialCart(SharedResource.star,2));
		  materials.add(new MaterialCart(SharedResource.trunk,2));
		  skill.setMaterials(materials);
		  
		  skill.setImgHowUrl("shadowillusion_how");
		  skill.setImgResultUrl("shadowillusion_result");
		  String guideText = "1 .Double tap on screen to activate Shadow Illusion." +
			          		 "\n2. An illusion will cloned behind of your character.\n";
		  skill.setGuideText(guideText);
		  return skill;
	    }
	
	//create shadow power
		public static Skill shadowPower() 
	    {  
		  // The passive stat skills (this one, Soul and Armor) set a base value and an increment
		  // instead of duration and cooldown. They start at level 1, already unlocked with unlock
		  // level 0, allow 50 levels and need no materials.
		  Skill skill = new Skill();
		  skill.setSkillName("Shadow Power");
		  skill.setSkillDescription("The power which deal damages to enemies.");
		  skill.setImagePath("skilltexture/cross_sword.png");
		  skill.setBasicValue(10);
		  skill.setIncrementValue(5);
		  skill.setBasicGold(500);
		  skill.setIncrementGold(500);
		  skill.setMaxLevel(50);
		  skill.setStateLabel("Power");
		  skill.setPassive(true);
		  skill.setUnlocked(true);
		  skill.setUnlockLevel(0);	
		  skill.setLevel(1);
		  return skill;
	    }
	//shadow storm
			public static Skill shadowStorm()
		    {  
			  // Has the highest unlock level of the set (20), the largest material need (1 scroll,
			  // 5 stars, 5 trunks) and the largest cooldown step (0.5).
			  Skill skill = new Skill();
			  skill.setSkillName("Shadow Storm");
			  skill.setSkillDescription("15 continuous throwing stars will release towards the targeted point.");
			  skill.setImagePath("skilltexture/shadowStorm.png");
			  skill.setSkillDuration(0);
			  skill.setDurationPerlevel(0);
			  skill.setSkillCDDuration(12.5f);
			  skill.setCdDurationPerlevel(0.5f);
			  skill.setBasicGold(1000);
			  skill.setIncrementGold(2200);
			  skill.setMaxLevel(20);			
			  skill.setPassive(false);  
			  skill.setUnlockLevel(20);
			  ArrayList<MaterialCart> materials = new ArrayList<MaterialCart>();
			  materials.add(new MaterialCart(SharedResource.scroll,1));
			  materials.add(new MaterialCart(SharedResource.star,5));
			  materials.add(new MaterialCart(SharedResource.trunk,5));
			  skill.setMaterials(materials);
			  
			  skill.setImgHowUrl("shadowstorm_how");
			  skill.setImgResultUrl("shadowstorm_result");
			  String guideText = "1 .Place two finger on your screen, a target point will appear." +
				          		 "\n2. Adjust it by expanding or collapsing your fingers and move around to find your desire target point." +
				          		 "\n3. Release both finger at same time and Shadow Storm will activated.";
			  skill.setGuideText(guideText);
			  return skill;
		    }
	//create shadow soul
		public static Skill shadowSoul() 
	    {  
		  Skill skill = new Skill();
		  skill.setSkillName("Shadow Soul");
		  skill.setSkillDescription("The soul that represent your life!");
		  skill.setImagePath("skilltexture/stateHeart.png");
		  skill.setBasicValue(50);
		  skill.setIncrementValue(100);
		  skill.setBasicGold(500);
		  skill.setIncrementGold(500);
		  skill.setMaxLevel(50);
		  skill.setStateLabel("Health");
		  skill.setPassive(true);
		  skill.setUnlocked(true);
		  skill.setUnlockLevel(0);	
		  skill.setLevel(1);
		  return skill;
	    }
	
	//create shadow armor
		public static Skill shadowArmor() 
	    {  
		 Skill skill = new Skill();
		 skill.setSkillName("Shadow Armor");
		 skill.setSkillDescription("The armor that reduce the damages received.");
		 skill.setImagePath("skilltexture/stateArmor.png");
		 skill.setBasicValue(5);
		 skill.setIncrementValue(5);
		 skill.setBasicGold(500);
		 skill.setIncrementGold(500);
		 skill.setMaxLevel(50);
		 skill.setStateLabel("Armor");
		 skill.setPassive(true);		
		 skill.setUnlocked(true);
		 skill.setUnlockLevel(0);
		 skill.setLevel(1);
		 return skill;
	    }
	
	//Serialize an object to a byte array and back
		public static byte[] serialize(Object obj) throws IOException {
	        // Standard Java object serialization: obj and everything it references must be
	        // Serializable, or writeObject throws NotSerializableException.
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        ObjectOutputStream os = new ObjectOutputStream(out);
	        os.writeObject(obj);
	        return out.toByteArray();
	    }
	    /**
	     * Returns whatever object graph the bytes hold; callers cast it to the type they saved,
	     * and ClassNotFoundException arises if that class cannot be loaded.
	     */
	    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
	        ByteArrayInputStream in = new ByteArrayInputStream(data);
	        ObjectInputStream is = new ObjectInputStream(in);
	        return is.readObject();
	    }
}
