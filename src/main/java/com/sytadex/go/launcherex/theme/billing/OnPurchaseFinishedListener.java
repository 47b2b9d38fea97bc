/*
 * Callback that receives a purchase attempt's result and the purchase it produced.
 */
package com.sytadex.go.launcherex.theme.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
