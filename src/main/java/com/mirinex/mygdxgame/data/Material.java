/*
 * Describes one material as a Serializable value of name, image key, numeric id and diamond cost,
 * all fixed by the constructor and only read afterwards.
 */
package com.mirinex.mygdxgame.data;

import java.io.Serializable;

public class Material implements Serializable{

	private static final long serialVersionUID = 1L;
	String name;
	String imageUrl;	// atlas region name
	int id;
	int diamondCost;

	public Material(String name, String imageUrl, int id, int diamondCost) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.id = id;
		this.diamondCost = diamondCost;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getId() {
		return id;
	}

	public int getDiamondCost() {
		return diamondCost;
	}
}
