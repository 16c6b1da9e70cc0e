package com.evnovik.colorbomb.helper.iabutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU, as read from the billing service.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/** Only completed purchases (purchaseState 0) count as owned. */
	void add(Purchase purchase) {
		if (purchase.purchaseState == 0) {
			purchases.put(purchase.getSku(), purchase);
		}
	}
}
