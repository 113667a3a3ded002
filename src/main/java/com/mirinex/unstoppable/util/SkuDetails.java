/*
 * Keeps one product listing as five immutable strings, which IabHelper fills from a BillingService
 * product during an inventory query. Only this package can create one, and each field has a
 * getter.
 */
package com.mirinex.unstoppable.util;

/**
 * A store product as the billing service lists it. The description is the amount the product
 * gives, as a whole number.
 */
public class SkuDetails {

	private final String sku;
	private final String type;
	private final String price;
	private final String title;
	private final String description;

	SkuDetails(String sku, String type, String price, String title, String description) {
		this.sku = sku;
		this.type = type;
		this.price = price;
		this.title = title;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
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
}
