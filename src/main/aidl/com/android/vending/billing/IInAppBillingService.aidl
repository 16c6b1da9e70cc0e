/*
 * Interface of Google Play's in-app billing service, API v3: only the calls this app makes, in the
 * service's order (transaction codes follow declaration order).
 */
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    /** 0 when the given billing API version and item type ("inapp") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** Details of the skus in skusBundle's "ITEM_ID_LIST": "RESPONSE_CODE" and "DETAILS_LIST". */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    /** "RESPONSE_CODE" and, when 0, the "BUY_INTENT" PendingIntent that runs the purchase. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload);

    /** Owned items: "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST". */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}
