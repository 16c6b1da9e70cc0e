/*
 * Parses one purchase's JSON as the billing service sends it. productId is required and throws
 * JSONException when missing, while orderId, purchaseState and developerPayload fall back to empty
 * or zero.
 */
package com.evnovik.colorbomb.helper.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON data and signature.
 */
public class Purchase {

	final String itemType;
	final String signature;
	/**
	 * 0 means purchased, and Inventory counts only those. A missing field reads as 0.
	 */
	final int purchaseState;
	private final String sku;
	private final String orderId;
	private final String developerPayload;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.signature = signature;
		sku = o.getString("productId");
		orderId = o.optString("orderId");
		purchaseState = o.optInt("purchaseState");
		developerPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
