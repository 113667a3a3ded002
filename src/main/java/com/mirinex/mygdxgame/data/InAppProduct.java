/*
 * Holds one in-app product offer in fields that the constructor sets once and nothing changes
 * later. itemCategory sorts the offer into diamonds or coins, and type is stored but has no
 * getter.
 */
package com.mirinex.mygdxgame.data;

public class InAppProduct {

	/**
	 * The two categories an offer can belong to.
	 */
	public enum ITEMCATEGORY {
		DIAMOND, COIN
	}

	String sku;
	String type;
	String price;
	String title;
	String description;	// the amount the product gives
	ITEMCATEGORY itemCategory;

	public InAppProduct(String sku, String type, String price, String title, String description,
			ITEMCATEGORY itemCategory) {
		this.sku = sku;
		this.type = type;
		this.price = price;
		this.title = title;
		this.description = description;
		this.itemCategory = itemCategory;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public ITEMCATEGORY getItemCategory() {
		return itemCategory;
	}
}
