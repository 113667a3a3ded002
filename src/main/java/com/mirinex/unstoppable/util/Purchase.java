/*
 * Holds the SKU and order id of one purchase as immutable fields; only this package creates one,
 * and consuming it needs both values.
 */
package com.mirinex.unstoppable.util;

/** A paid purchase of one SKU, identified by its order id, until it is consumed. */
public class Purchase {

	private final String sku;
	private final String orderId;

	Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}
}
