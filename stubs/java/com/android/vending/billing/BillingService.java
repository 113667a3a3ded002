/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. It holds the
 * store's product list (read from /billing_products.json on the classpath) and answers every
 * purchase unpaid: it never takes payment by itself. Only a test may set it to answer paid,
 * through setPaidForTest.
 */
package com.android.vending.billing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {

	/** One product of the store, as listed in the data file. */
	public static class Product {
		public final String sku;
		public final String type;
		public final String price;
		public final String title;
		public final String description;

		Product(JSONObject obj) throws JSONException {
			sku = obj.getString("sku");
			type = obj.getString("type");
			price = obj.getString("price");
			title = obj.getString("title");
			description = obj.getString("description");
		}
	}

	private static final String PRODUCTS_FILE = "/billing_products.json";

	private static volatile boolean paid = false;

	private final Map<String, Product> products;
	private final Map<String, String> unconsumed = new HashMap<String, String>();
	private int lastOrder = 0;

	/**
	 * Test-only: makes purchases answer paid (true) or unpaid (false). Nothing else calls it. A new
	 * BillingService (one for each new IabHelper) starts unpaid, so call this after the app has
	 * made its IabHelper, and set it back to false when the test is done.
	 */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public BillingService() {
		paid = false;
		products = loadProducts();
	}

	/** Returns the store's product with this SKU, or null when the store has none. */
	public synchronized Product getProduct(String sku) {
		return products.get(sku);
	}

	/**
	 * Buys a known product. Returns the order id when paid, or null when the payment was not
	 * completed.
	 */
	public synchronized String purchase(String sku) {
		// Payment here depends only on the static paid flag and no purchase screen appears,
		// whereas Google Play billing asks the user to confirm and pay.
		if (!paid || !products.containsKey(sku)) {
			return null;
		}
		lastOrder++;
		String orderId = "order." + lastOrder;
		unconsumed.put(orderId, sku);
		return orderId;
	}

	/** Consumes a paid purchase. True the first time for a purchase of this service, else false. */
	public synchronized boolean consume(String orderId, String sku) {
		if (orderId == null || sku == null || !sku.equals(unconsumed.get(orderId))) {
			return false;
		}
		unconsumed.remove(orderId);
		return true;
	}

	private static Map<String, Product> loadProducts() {
		Map<String, Product> map = new HashMap<String, Product>();
		// Product details come from a classpath file, whereas Google Play serves them from its own
		// servers.
		InputStream in = BillingService.class.getResourceAsStream(PRODUCTS_FILE);
		if (in == null) {
			throw new IllegalStateException(PRODUCTS_FILE + " is not on the classpath");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			JSONArray list = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < list.length(); i++) {
				Product product = new Product(list.getJSONObject(i));
				map.put(product.sku, product);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + PRODUCTS_FILE, e);
		} catch (JSONException e) {
			throw new IllegalStateException("Bad " + PRODUCTS_FILE, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return map;
	}
}
