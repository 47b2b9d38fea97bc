/*
 * Runs an in-app purchase for productId: onCreate builds the purchase listener and a
 * BillingHelper, and only if setup succeeds queries the inventory through InventoryQueryListener.
 * Activity results go to the helper first, and onDestroy disposes of it. finishWithResponse then
 * reports the purchase and closes the activity with RESULT_OK.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sytadex.go.launcherex.theme.billing.BillingHelper;
import com.sytadex.go.launcherex.theme.billing.BillingResult;
import com.sytadex.go.launcherex.theme.billing.OnPurchaseFinishedListener;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.purchase.utils.PaidStatusStore;

/**
 * Buys the theme's locked features in-app; the launcher host starts it.
 */
public class PaidDialog extends Activity {
    String productId = "com_sytadex_go_launcherex_theme_superos7";
    BillingHelper billingHelper;
    OnPurchaseFinishedListener billingPurchaseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingPurchaseListener = new PurchaseFinishedListener(this);
        billingHelper = new BillingHelper(this);
        BillingResult result = billingHelper.startSetup();
        // On failed setup the activity stays open without a query; billingHelper is still set, so
        // onActivityResult and onDestroy still go through it.
        if (result.isFailure()) {
            Log.i("TEST", "Problem setting up in-app billing: " + result);
            return;
        }
        billingHelper.queryInventory(new InventoryQueryListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the helper does not handle, or any result once it has been disposed and
        // nulled, fall through to the default handling.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulling after dispose makes a later onActivityResult skip the helper instead of
            // calling a disposed one.
            billingHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Reports the purchase to the launcher layers, the hosts and the SD card marker, then finishes.
     */
    void finishWithResponse() {
        // The broadcast carries the product id and state 1, and goes out before the paid flag and
        // the purchase file are written.
        Intent response = new Intent("go.launcherex.purchase.state.RESPONSE");
        response.putExtra("itemId", productId);
        response.putExtra("state", 1);
        sendBroadcast(response);
        PaidStatusStore.setPaidStatus(this, true);
        new ExternalStorageScanner(this).writePurchaseFile();
        setResult(RESULT_OK);
        finish();
    }
}
