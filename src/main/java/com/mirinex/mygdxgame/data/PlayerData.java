/*
 * The player's serializable save data: gold, diamonds, a Facebook user, one quantity cart for each
 * of five shared materials, and bonus, guest, publish and rating flags. The material methods look
 * up carts by name or material id.
 */
package com.mirinex.mygdxgame.data;

import com.mirinex.mygdxgame.SharedResource;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerData implements Serializable{

    /**
     * A fixed id that Java serialization checks when reading saved objects back against this
     * class.
     */
    private static final long serialVersionUID = 1L;
    int gold;
	int diamond;
    FacebookUser mFacebookUser;
	ArrayList<MaterialCart> materials;
	boolean isFirstBonus;
	boolean isGuest;
    boolean isPublish;
    boolean isRated;
    int lastRateScore;

	public PlayerData(){
        materials = new ArrayList<>();

		gold = 0;
		diamond = 0;
        materials.add(new MaterialCart(SharedResource.trunk, 0));
        materials.add(new MaterialCart(SharedResource.scroll, 0));
        materials.add(new MaterialCart(SharedResource.star, 0));
        materials.add(new MaterialCart(SharedResource.snailshell, 0));
        materials.add(new MaterialCart(SharedResource.roundshield, 0));

        // These overwrite the zeros set above, so a new player starts with 36 diamonds and 1000
        // gold.
        diamond = 36;
        gold = 1000;

        isFirstBonus = true;
        isGuest = false;
        isPublish = false;
        lastRateScore = 0;

        mFacebookUser = new FacebookUser();
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public boolean isGuest() {
		return isGuest;
	}

	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public FacebookUser getmFacebookUser() {
		return mFacebookUser;
	}

	/**
	 * Copies only name and userId into the existing user object; the passed object itself is not
	 * kept.
	 */
	public void setmFacebookUser(FacebookUser mFacebookUser) {
		this.mFacebookUser.name = mFacebookUser.name;
		this.mFacebookUser.userId = mFacebookUser.userId;
	}

    public boolean isPublish() {
        return isPublish;
    }

    public void setPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public void addGold(int gold) {
        this.gold += gold;
    }

    public void minusGold(int gold) {
        this.gold -= gold;
    }

	/**
	 * A linear search with exact, case-sensitive name matching; it returns null when no cart
	 * matches.
	 */
	public MaterialCart findMaterialWithName(String name) {
        for (MaterialCart material : materials) {
            if (material.getMaterial().getName().equals(name)) {
                return material;
            }
        }
        return null;
    }

    /**
     * Subtracts the given cart's quantity from the first cart with the same material id, with no
     * lower bound: 2 minus 3 gives -1. An unknown id changes nothing.
     */
    public void reduceMaterial(MaterialCart inMaterial) {
        for (MaterialCart material : materials) {
            if (material.getMaterial().getId() == inMaterial.getMaterial().getId()) {
                material.setQuantity(material.getQuantity() - inMaterial.getQuantity());
                break;
            }
        }
    }

    /**
     * Adds exactly one to the matching cart; an unknown id changes nothing.
     */
    public void addMaterial(Material inMaterial) {
        for (MaterialCart material : materials) {
            if (material.getMaterial().getId() == inMaterial.getId()) {
                material.setQuantity(material.getQuantity()+1);
                break;
            }
        }
    }

    public boolean isFirstBonus() {
        return isFirstBonus;
    }

    public void setFirstBonus(boolean isFirstBonus) {
        this.isFirstBonus = isFirstBonus;
    }

    public boolean isRated() {
        return isRated;
    }

    public void setRated(boolean isRated) {
        this.isRated = isRated;
    }

    public int getLastRateScore() {
        return lastRateScore;
    }

    public void setLastRateScore(int lastRateScore) {
        this.lastRateScore = lastRateScore;
    }
}
