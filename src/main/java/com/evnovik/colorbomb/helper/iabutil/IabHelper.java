/*
 * Talks to Google Play's billing service through its AIDL interface. startSetup binds the service
 * and sets setupDone only when in-app billing v3 is supported; queryInventory and
 * launchPurchaseFlow both refuse to run before that. A purchase is split in two steps:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult, called from
 * the activity, matches the code, builds the Purchase and hands it to the listener once. dispose
 * unbinds and resets all this state, and a connection that arrives after dispose is ignored.
 */
package com.evnovik.colorbomb.helper.iabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Client of Google Play's in-app billing service (API v3, in-app items only): binds the service,
 * reads the owned items and runs the purchase flow. Purchases are not checked against the key.
 */
public class IabHelper {

	/** Billing response codes used here. */
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6;
	/**
	 * The item type sent with every call, and the bundle key that carries the service's response
	 * code.
	 */
	private static final String INAPP = "inapp", RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Null until the service connects, and null again after a disconnect or dispose.
	 */
	protected IInAppBillingService mService;
	private final Context context;
	private final String publicKey;
	private ServiceConnection connection;
	/**
	 * setupDone is true only while a connected service has reported billing as supported.
	 */
	private boolean setupDone, debug;
	/**
	 * The pending purchase's request code and listener. A null listener means no purchase is
	 * pending.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx;
		publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	private void logd(String msg) {
		if (debug) {
			Log.d("IabHelper", msg);
		}
	}

	/** Binds the billing service; the listener hears whether in-app billing v3 is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection replaced or cleared by dispose no longer matches this one and is
				// dropped.
				if (connection != this) {
					return; // disposed meanwhile
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				// A null binder counts as unavailable, and a remote error counts as ERROR.
				int response = BILLING_UNAVAILABLE; // also for a null binder
				try {
					if (mService != null) {
						response = mService.isBillingSupported(3, context.getPackageName(), INAPP);
					}
				} catch (RemoteException e) {
					response = ERROR;
				}
				setupDone = response == OK;
				IabResult result = new IabResult(response, setupDone ? "Setup successful" : "In-app billing v3 unavailable");
				logd(result.toString());
				listener.onIabSetupFinished(result);
			}

			@Override public void onServiceDisconnected(ComponentName name) {
				mService = null;
				setupDone = false;
			}
		};
		// setPackage makes the bind resolve only within the Play Store package.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		boolean bound;
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// When the bind fails, the listener hears at once and no connection is kept, so dispose
		// skips unbinding.
		if (!bound) {
			connection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/** The owned in-app items; SKU details are not queried here (the lists and flag are unused). */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		if (!setupDone) {
			throw new IabException(ERROR, "Billing not set up");
		}
		try {
			// Passing null as the continuation token reads only the first page of owned items.
			Bundle owned = mService.getPurchases(3, context.getPackageName(), INAPP, null);
			int response = responseOf(owned);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// A bundle that says OK but lacks one of the lists is still an error, and is reported
			// as ERROR rather than OK.
			if (response != OK || owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") == null || data == null || signatures == null) {
				throw new IabException(response == OK ? ERROR : response, "Could not read owned items");
			}
			Inventory inventory = new Inventory();
			// Data and signatures are paired by index. Inventory keeps only completed purchases,
			// keyed by SKU.
			for (int i = 0; i < data.size(); i++) {
				inventory.add(new Purchase(INAPP, data.get(i), signatures.get(i)));
			}
			return inventory;
		} catch (RemoteException e) {
			throw new IabException(ERROR, "Billing service failed: " + e);
		} catch (JSONException e) {
			throw new IabException(ERROR, "Bad purchase data: " + e);
		}
	}

	/**
	 * Starts buying sku; the store's answer comes back through handleActivityResult to the listener,
	 * or the listener hears at once that the store refused.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Calling this before setup throws, whereas a store refusal reaches the listener.
		if (!setupDone) {
			throw new IllegalStateException("Billing not set up");
		}
		IabResult failure;
		try {
			Bundle buy = mService.getBuyIntent(3, context.getPackageName(), sku, INAPP, extraData);
			int response = responseOf(buy);
			if (response == OK) {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				// Stored before the store UI starts, so that the result can be matched when it
				// returns.
				purchaseRequestCode = requestCode;
				purchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy " + sku);
		} catch (RemoteException e) {
			failure = new IabResult(ERROR, "Billing service failed: " + e);
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(ERROR, "Could not start the purchase: " + e);
		}
		// Any failure clears the pending purchase and is reported with a null Purchase.
		purchaseListener = null;
		logd(failure.toString());
		listener.onIabPurchaseFinished(failure, null);
	}

	/** Finishes a purchase started here; false when the result is not this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if (listener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		// Cleared before the listener runs, so a repeated result with the same code returns false.
		purchaseListener = null;
		// For example, a cancelled activity with no RESPONSE_CODE extra reads OK from responseOf,
		// and the next step turns that into USER_CANCELED.
		int response = data == null ? ERROR : responseOf(data.getExtras());
		if (resultCode != Activity.RESULT_OK && response == OK) {
			response = USER_CANCELED;
		}
		Purchase purchase = null;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		try {
			if (response == OK && json != null) {
				purchase = new Purchase(INAPP, json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			}
		} catch (JSONException e) {
			logd("Bad purchase data: " + e);
		}
		// An OK response without usable purchase JSON becomes ERROR, so a success always comes
		// with a Purchase.
		if (purchase == null && response == OK) {
			response = ERROR;
		}
		IabResult result = new IabResult(response, purchase != null ? "Purchase successful" : "Purchase failed");
		logd(result.toString());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Unbinds the billing service. */
	public void dispose() {
		// Unbinds only when a bind succeeded. A second call only resets the fields.
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		mService = null;
		setupDone = false;
		purchaseListener = null;
	}

	/** A bundle's RESPONSE_CODE (Integer or Long); OK when absent, ERROR without a bundle. */
	private static int responseOf(Bundle b) {
		if (b == null) {
			return ERROR;
		}
		Object code = b.get(RESPONSE_CODE);
		// The service may send the code as an Integer or a Long; 0L, for example, becomes OK.
		return code instanceof Number ? ((Number) code).intValue() : OK;
	}
}
