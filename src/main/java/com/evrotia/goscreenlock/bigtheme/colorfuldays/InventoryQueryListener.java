/*
 * Handles the result of a billing inventory query for a PaidDialog. A failed query is only logged.
 * If the dialog's product is already owned, the dialog is closed through finishWithResponse;
 * otherwise the purchase flow is started from that same dialog.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.util.Log;

import com.sytadex.go.launcherex.theme.billing.BillingInventory;
import com.sytadex.go.launcherex.theme.billing.BillingResult;
import com.sytadex.go.launcherex.theme.billing.OnInventoryQueryListener;

class InventoryQueryListener implements OnInventoryQueryListener {
    final PaidDialog dialog;

    InventoryQueryListener(PaidDialog dl) {
        this.dialog = dl;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result,
            BillingInventory inventory) {
        Log.i("TEST", "Query inventory finished.");

        if (result.isFailure()) {
            Log.i("TEST", "Failed to query inventory: " + result);
            return;
        } else {
            Log.i("TEST", "Query inventory was successful.");

            // The product id is read from the dialog when the callback runs, not copied when the
            // listener is built.
            boolean isPurchased = inventory.hasPurchase(dialog.productId);
            Log.i("TEST", "User is " + (isPurchased ? "PREMIUM" : "NOT PREMIUM"));

            if (isPurchased) {
                dialog.finishWithResponse();
            } else {
                // The dialog is passed as the activity for the flow, together with the request
                // code 10001. The dialog's billingPurchaseListener receives the outcome.
                dialog.billingHelper.launchPurchaseFlow(dialog,
                        dialog.productId, 10001, dialog.billingPurchaseListener);
            }
            Log.i("TEST", "Initial inventory query finished; enabling main UI.");
        }

    }
}
