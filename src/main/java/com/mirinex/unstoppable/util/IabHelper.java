/*
 * Each call does its billing work at once on the calling thread, builds an IabResult with an
 * optional payload, and hands the listener call to post(), which queues it on the main looper. The
 * service field doubles as the live flag: checkNotDisposed() guards every call, and post() tests
 * it again when the queued answer runs.
 */
package com.mirinex.unstoppable.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the store's products, buys and consumes them through the billing service. Every answer
 * reaches its listener on the Android main thread. Answers still pending when the helper is
 * disposed are dropped, and calls after dispose() throw IllegalStateException.
 */
public class IabHelper {

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Bound to the main Looper, so answers reach the UI thread whichever thread made the helper.
	 */
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private BillingService service;

	/** ctx is the launcher activity; the billing service needs nothing from it. */
	public IabHelper(Context ctx) {
		service = new BillingService();
	}

	public void dispose() {
		service = null;
	}

	/**
	 * Answers the details of the SKUs in skus when querySkuDetails is true (an empty inventory
	 * otherwise). A SKU the store does not list fails the whole query.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			final QueryInventoryFinishedListener listener) {
		BillingService billing = checkNotDisposed();
		IabResult result = new IabResult(true, "Inventory refresh successful");
		Inventory inv = new Inventory();
		// With querySkuDetails false or skus null, the answer is a success with an empty
		// Inventory.
		if (querySkuDetails && skus != null) {
			for (String sku : new ArrayList<String>(skus)) {
				BillingService.Product product = billing.getProduct(sku);
				// The first unknown SKU ends the loop with a failure and a null Inventory, and
				// later SKUs are not looked up, so a listener must expect a null inventory on
				// failure.
				if (product == null) {
					result = new IabResult(false, "Unknown product: " + sku);
					inv = null;
					break;
				}
				inv.addSkuDetails(new SkuDetails(product.sku, product.type, product.price,
						product.title, product.description));
			}
		}

		final IabResult answer = result;
		final Inventory answerInv = inv;
		post(new Runnable() {

			@Override
			public void run() {
				listener.onQueryInventoryFinished(answer, answerInv);
			}
		});
	}

	/**
	 * Buys one unit of sku. The answer is a failure unless the billing service took payment.
	 * activity and requestCode are taken as callers pass them; the answer goes to the listener.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		BillingService billing = checkNotDisposed();
		IabResult result;
		Purchase purchase = null;
		// An unknown SKU fails before any payment is tried; a known one fails only when purchase()
		// returns no order id.
		if (billing.getProduct(sku) == null) {
			result = new IabResult(false, "Unknown product: " + sku);
		} else {
			String orderId = billing.purchase(sku);
			if (orderId == null) {
				result = new IabResult(false, "Payment not completed");
			} else {
				result = new IabResult(true, "Purchase successful");
				// The order id kept here is what consumeAsync() later passes to consume().
				purchase = new Purchase(sku, orderId);
			}
		}

		final IabResult answer = result;
		final Purchase answerPurchase = purchase;
		post(new Runnable() {

			@Override
			public void run() {
				listener.onIabPurchaseFinished(answer, answerPurchase);
			}
		});
	}

	/** Consumes a paid purchase so its SKU can be bought again. It succeeds once per purchase. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		BillingService billing = checkNotDisposed();
		final IabResult result;
		// A null purchase and a refused consume give the same failure message, and the listener
		// gets back the purchase it passed, which may be null.
		if (purchase != null && billing.consume(purchase.getOrderId(), purchase.getSku())) {
			result = new IabResult(true, "Successful consume of sku " + purchase.getSku());
		} else {
			result = new IabResult(false, "Purchase not owned or already consumed");
		}

		post(new Runnable() {

			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	private BillingService checkNotDisposed() {
		if (service == null) {
			throw new IllegalStateException("IabHelper was disposed");
		}
		return service;
	}

	private void post(final Runnable answer) {
		mainThread.post(new Runnable() {

			@Override
			public void run() {
				// Tested when the answer runs, not when it was queued, so a dispose() in between
				// drops it.
				if (service != null) {
					answer.run();
				}
			}
		});
	}
}
