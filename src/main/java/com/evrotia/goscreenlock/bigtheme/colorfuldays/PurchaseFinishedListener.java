/*
 * Receives the outcome of a purchase flow for a PaidDialog. The dialog is closed through
 * finishWithResponse only when the purchase succeeded and its SKU equals the dialog's productId; a
 * failure is only logged and leaves the dialog open.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.util.Log;

import com.sytadex.go.launcherex.theme.billing.BillingPurchase;
import com.sytadex.go.launcherex.theme.billing.BillingResult;
import com.sytadex.go.launcherex.theme.billing.OnPurchaseFinishedListener;

class PurchaseFinishedListener implements OnPurchaseFinishedListener {
    final PaidDialog dialog;

    PurchaseFinishedListener(PaidDialog dl) {
        this.dialog = dl;
    }

    @Override
    public void onPurchaseFinished(BillingResult result,
            BillingPurchase purchase) {
        Log.i("TEST", "Purchase finished: " + result + ", purchase: " + purchase);
        if (result.isFailure()) {
            Log.i("TEST", "Error purchasing: " + result);
            Log.i("TEST", "CANCELED");
            return;
        } else {
            Log.i("TEST", "Purchase successful.");
            // A successful purchase of any other SKU falls through with no action, so the dialog
            // stays as it was.
            if (purchase.getSku().equals(dialog.productId)) {
                Log.i("TEST", "Purchase is premium upgrade. Congratulating user.");
                Log.i("TEST", "Thank you for upgrading to premium!");
                dialog.finishWithResponse();
            }
        }
    }
}
