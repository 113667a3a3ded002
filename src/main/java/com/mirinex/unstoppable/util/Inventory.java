/*
 * Indexes SkuDetails by their SKU as the inventory query adds them. Only this package can add
 * entries, and a second entry for the same SKU replaces the first.
 */
package com.mirinex.unstoppable.util;

import java.util.HashMap;
import java.util.Map;

/** The answer to an inventory query: the details of the SKUs that were asked for. */
public class Inventory {

	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	/** Returns the details of this SKU, or null when the query did not ask for it. */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
