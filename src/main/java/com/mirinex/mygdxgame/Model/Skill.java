/*
 * Holds one upgradable skill's tuning and state and derives its current numbers from the level.
 * Value, gold cost, duration and cooldown are linear in level: a base amount plus (level − 1)
 * times a per-level step, so at level 1 each equals its base, while the cooldown shrinks as level
 * rises. A skill starts at level 0; unlockSkill spends its material list from PlayerData and moves
 * it to level 1, after which upgrade raises the level. It is Serializable with a fixed
 * serialVersionUID, so instances can go through Java serialization.
 */
package com.mirinex.mygdxgame.Model;

import com.mirinex.mygdxgame.data.MaterialCart;
import com.mirinex.mygdxgame.data.PlayerData;

import java.io.Serializable;
import java.util.ArrayList;

public class Skill implements Serializable{
	private static final long serialVersionUID = 1L;
	int level;
	float basicValue;
	float incrementValue;
	int basicGold;
	int incrementGold;
	int maxLevel;
	String imagePath;
	
	String skillName;
	String skillDescription;
	float skillDuration;
	float durationPerlevel;
	float skillCDDuration;
	float cdDurationPerlevel;
	
	boolean isPassive;
	String stateLabel;
	String imgHowUrl;
	String imgResultUrl;
	String guideText;
	
	int unlockLevel;
	boolean isUnlocked, isReady, isDialogShow;

	ArrayList<MaterialCart> materials;
	
	/**
	 * Default state: level 0, locked, ready to use, with isDialogShow left false.
	 */
	public Skill() {
		super();
		level = 0;
		isUnlocked = false;
		isReady = true;
	}

	/**
	 * Sets only the cost and value curves; isUnlocked and isReady keep Java's default false, and
	 * name, durations and materials stay null or zero until set.
	 */
	public Skill(float basicValue, float incrementValue, int basicGold, int incrementGold, int maxLevel, String imagePath) {
		super();
		this.basicValue = basicValue;
		this.incrementValue = incrementValue;
		this.basicGold = basicGold;
		this.incrementGold = incrementGold;
		this.maxLevel = maxLevel;
		this.imagePath = imagePath;
		this.level = 0;
	}
	
	public boolean isMaxLevel() {
		// Compares with ==, so it is true only at exactly maxLevel; upgrade applies no cap of its
		// own.
		return level == maxLevel;
	}
	
	public int upgrade(){
		// Post-increment: it returns the level before raising it, e.g. returns 2 and leaves level
		// at 3.
		return this.level++;
	}
	
	public int goldNeeded(){
		// Cost grows by incrementGold per level above 1: basicGold 100, incrementGold 50 and level
		// 3 give 100 + 2*50 = 200; at level 0 the result is basicGold − incrementGold.
		return basicGold + (level-1)*incrementGold;
	}
	
	public float getStateValue() {
		// Same linear form: level 1 gives basicValue and each further level adds incrementValue.
		return basicValue + (level-1)*incrementValue;
	}
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public float getBasicValue() {
		return basicValue;
	}
	public void setBasicValue(float basicValue) {
		this.basicValue = basicValue;
	}
	public float getIncrementValue() {
		return incrementValue;
	}
	public void setIncrementValue(float incrementValue) {
		this.incrementValue = incrementValue;
	}
	public int getBasicGold() {
		return basicGold;
	}
	public void setBasicGold(int basicGold) {
		this.basicGold = basicGold;
	}
	public int getIncrementGold() {
		return incrementGold;
	}
	public void setIncrementGold(int incrementGold) {
		this.incrementGold = incrementGold;
	}
	public int getMaxLevel() {
		return maxLevel;
	}
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public String getSkillName() {
		return skillName;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public String getSkillDescription() {
		return skillDescription;
	}

	public void setSkillDescription(String skillDescription) {
		this.skillDescription = skillDescription;
	}

	public float getSkillDuration() {
		// Returns the scaled duration, while setSkillDuration stores the base; base 5, step 0.5
		// and level 3 give 5 + 2*0.5 = 6.
		return skillDuration + (level-1)*durationPerlevel;
	}

	public void setSkillDuration(float skillDuration) {
		this.skillDuration = skillDuration;
	}

	public float getDurationPerlevel() {
		return durationPerlevel;
	}

	public void setDurationPerlevel(float durationPerlevel) {
		this.durationPerlevel = durationPerlevel;
	}

	public float getSkillCDDuration() {
		// Cooldown falls by cdDurationPerlevel per level above 1: base 10, step 1 and level 4 give
		// 10 − 3 = 7.
		return skillCDDuration - (level-1)*cdDurationPerlevel;
	}

	public void setSkillCDDuration(float skillCDDuration) {
		this.skillCDDuration = skillCDDuration;
	}

	public float getCdDurationPerlevel() {
		return cdDurationPerlevel;
	}

	public void setCdDurationPerlevel(float cdDurationPerlevel) {
		this.cdDurationPerlevel = cdDurationPerlevel;
	}

	public boolean isPassive() {
		return isPassive;
	}

	public void setPassive(boolean isPassive) {
		this.isPassive = isPassive;
	}

	public String getStateLabel() {
		return stateLabel;
	}

	public void setStateLabel(String stateLabel) {
		this.stateLabel = stateLabel;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public void setUnlockLevel(int unlockLevel) {
		this.unlockLevel = unlockLevel;
	}

	public boolean isUnlocked() {
		return isUnlocked;
	}

	public void setUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}

	public ArrayList<MaterialCart> getMaterials() {
		return materials;
	}

	public void setMaterials(ArrayList<MaterialCart> materials) {
		this.materials = materials;
	}

	public void unlockSkill(PlayerData data) {
		// Deducts each required material from the player's stock; quantities are checked only by
		// isUnlockable, not here.
		for(MaterialCart material: materials)
			data.reduceMaterial(material);
		
		isUnlocked = true;
		// Level is set to 1 rather than incremented, so the derived values start at their base
		// amounts.
		level = 1;
	}

	public boolean isUnlockable(PlayerData data) {
		// Returns false at the first material whose stock, looked up by the material's name, is
		// below the required quantity; an empty material list returns true.
		for(MaterialCart material: materials)
			if(data.findMaterialWithName(material.getMaterial().getName()).getQuantity() < material.getQuantity())
				return false;
		
		return true;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public String getImgHowUrl() {
		return imgHowUrl;
	}

	public void setImgHowUrl(String imgHowUrl) {
		this.imgHowUrl = imgHowUrl;
	}

	public String getImgResultUrl() {
		return imgResultUrl;
	}

	public void setImgResultUrl(String imgResultUrl) {
		this.imgResultUrl = imgResultUrl;
	}

	public String getGuideText() {
		return guideText;
	}

	public void setGuideText(String guideText) {
		this.guideText = guideText;
	}

	public boolean isDialogShow() {
		return isDialogShow;
	}

	public void setDialogShow(boolean isDialogShow) {
		this.isDialogShow = isDialogShow;
	}
}
