package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * STAND-IN for the store's in-app billing service, which is not available here.
 * It answers unpaid: nothing is owned and a purchase flow ends without payment (user canceled).
 * Only a test's own call to recordPurchase() makes a product owned.
 */
public class InAppBillingService {
	// owned products per installed app (its application context), kept only while it runs
	private static final WeakHashMap purchases = new WeakHashMap();

	private ArrayList owned;

	private InAppBillingService(ArrayList owned) {
		this.owned = owned;
	}

	public static synchronized InAppBillingService bind(Context context) {
		Context app = context.getApplicationContext();
		ArrayList owned = (ArrayList) purchases.get(app);
		if (owned == null) {
			owned = new ArrayList();
			purchases.put(app, owned);
		}
		return new InAppBillingService(owned);
	}

	/** Test use only: records that the app owns the product. */
	public static void recordPurchase(Context context, String sku) {
		bind(context).owned.add(sku);
	}

	public int isBillingSupported(String packageName) {
		return 0;
	}

	public Bundle getPurchases(String packageName) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		// Play's billing service also returns purchase data and signatures; here only product ids
		// come back.
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList(owned));
		return bundle;
	}

	/** No store screen here: an owned product answers 7 (already owned), any other 1 (canceled, unpaid). */
	public Bundle getBuyIntent(String packageName, String sku) {
		Bundle bundle = new Bundle();
		// Play answers an unowned product with 0 and a BUY_INTENT; no intent is ever given here.
		bundle.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 1);
		return bundle;
	}
}
