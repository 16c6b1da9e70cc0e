/*
 * Starts in-app billing setup on construction and, once setup succeeds, loads the purchase
 * inventory and the store details of a fixed SKU list. hasPurchase and getSkuDetails read those
 * results. Both can be called before loading has finished: hasPurchase then reports false, and
 * getSkuDetails returns an empty string.
 */
package com.evnovik.colorbomb.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.evnovik.colorbomb.helper.iabutil.IabException;
import com.evnovik.colorbomb.helper.iabutil.IabHelper;
import com.evnovik.colorbomb.helper.iabutil.IabResult;
import com.evnovik.colorbomb.helper.iabutil.Inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIabHelper extends IabHelper {
	
	private Inventory inv;
	private static final ArrayList<String> SKU_DETAILS_TO_QUERY = new ArrayList<String>(
            Arrays.asList("chicken_butt"));
	/**
	 * Maps each productId to the full JSON details object returned by the store, and is filled
	 * only by querySkuDetails.
	 */
	private HashMap<String, JSONObject> skuDetails = new HashMap<>();

	public MyIabHelper(final Context ctx, String base64PublicKey) {
		super(ctx, base64PublicKey);
		enableDebugLogging(false);

        // Setup completes asynchronously, so the inventory and SKU queries run only from this
        // listener and only when setup reports success.
        startSetup(new IabHelper.OnIabSetupFinishedListener() {
        	@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
		        	Log.d("tag",  "Problem setting up In-app Billing: " + result);
		        } else {
		        	queryInventory();
		        	querySkuDetails(ctx);
		        }
			}
        });
	}
	
	public void queryInventory() {
		try {
			// On IabException, inv keeps its previous value, which is null if the inventory was
			// never loaded.
			inv = queryInventory(true, null, null);
		} catch (IabException e) {
			e.printStackTrace();
		}
	}
	
	public boolean hasPurchase(String sku) {
		return inv == null ? false : inv.hasPurchase(sku);
	}
	
	public void querySkuDetails(Context ctx) {
		Bundle querySkus = new Bundle();
        // Uses the billing service's version 3 getSkuDetails call for "inapp" products. Each
        // DETAILS_LIST entry in the reply is one product's details as a JSON string.
        querySkus.putStringArrayList("ITEM_ID_LIST", SKU_DETAILS_TO_QUERY);

        try {
			Bundle skuDetails = mService.getSkuDetails(3, ctx.getPackageName(),
			            "inapp", querySkus);
	        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	        
	        // An entry that fails to parse or lacks productId is skipped, and the remaining
	        // entries are still stored.
	        for (String thisResponse : responseList) {
				JSONObject jsDetails;
				try {
					jsDetails = new JSONObject(thisResponse);
					String sku = jsDetails.getString("productId");
					this.skuDetails.put(sku, jsDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the item property of the stored details for sku. If the sku has no details, or the
	 * property is missing, it returns an empty string.
	 */
	public String getSkuDetails(String sku, String item) {
		JSONObject jsDetails = this.skuDetails.get(sku);
		String prop = "";
		
		try {
			prop = jsDetails.getString(item);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return prop;
	}
}
