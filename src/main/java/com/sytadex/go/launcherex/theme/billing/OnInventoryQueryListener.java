/*
 * Callback that receives an inventory query's result and the owned items.
 */
package com.sytadex.go.launcherex.theme.billing;

public interface OnInventoryQueryListener {
	void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
}
