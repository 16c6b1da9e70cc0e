/*
 * Stand-in for Google Play's in-app billing service (API v3), which needs the Play Store app: a store
 * that sells chicken_butt, owns nothing and refuses every buy, so everything stays unpaid. Only a
 * test's own markOwned call makes an item owned. Bind its binder() for ACTION in package
 * com.android.vending.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class StoreStandIn extends IInAppBillingService.Stub {

	public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	/** Billing response codes: OK, billing unavailable, developer error, error. */
	private static final int OK = 0, UNAVAILABLE = 3, DEVELOPER_ERROR = 5, ERROR = 6;
	private static final Map<String, String> CATALOGUE = new TreeMap<String, String>();
	static {
		CATALOGUE.put("chicken_butt", "{\"productId\":\"chicken_butt\",\"type\":\"inapp\",\"price\":\"$0.99\","
				+ "\"title\":\"Mini-game pack\",\"description\":\"Unlocks the Blowing, Typing and Dice mini-games.\"}");
	}
	private static final Set<String> owned = new LinkedHashSet<String>();
	private static StoreStandIn instance;

	private StoreStandIn() {
	}

	/** The billing service's binder (one per process). */
	public static synchronized IBinder binder() {
		if (instance == null) {
			instance = new StoreStandIn();
		}
		return instance;
	}

	/** For tests only: the store now reports sku as bought. */
	public static synchronized void markOwned(String sku) {
		owned.add(sku);
	}

	/** For tests only: nothing is owned again. */
	public static synchronized void reset() {
		owned.clear();
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? OK : UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (isBillingSupported(apiVersion, packageName, type) != OK) {
			return response(UNAVAILABLE);
		}
		if (skus == null) {
			return response(DEVELOPER_ERROR);
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			if (CATALOGUE.containsKey(sku)) {
				details.add(CATALOGUE.get(sku));
			}
		}
		Bundle b = response(OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	/** Every buy is refused. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(ERROR);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		if (isBillingSupported(apiVersion, packageName, type) != OK) {
			return response(UNAVAILABLE);
		}
		ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		synchronized (StoreStandIn.class) {
			for (String sku : owned) {
				items.add(sku);
				data.add("{\"orderId\":\"stand-in." + items.size() + "\",\"packageName\":" + JSONObject.quote(packageName)
						+ ",\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":0,\"developerPayload\":\"\"}");
				signatures.add("");
			}
		}
		Bundle b = response(OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}
}
