/*
 * Pairs a Material with a count as a Serializable line of a cart; the material is fixed at
 * construction, while setQuantity() can change the count later.
 */
package com.mirinex.mygdxgame.data;

import java.io.Serializable;

public class MaterialCart implements Serializable{

	private static final long serialVersionUID = 1L;
	Material material;
	int quantity;

	public MaterialCart(Material material, int quantity) {
		this.material = material;
		this.quantity = quantity;
	}

	public Material getMaterial() {
		return material;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
