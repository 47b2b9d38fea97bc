/*
 * Wraps the in-app billing service for one purchase at a time. startSetup binds the service and
 * must run before queryInventory or launchPurchaseFlow, both of which use it. launchPurchaseFlow
 * remembers the request code and listener, and the Activity's onActivityResult must forward to
 * handleActivityResult, which delivers the outcome once and then forgets the listener. dispose
 * drops both references.
 */
package com.sytadex.go.launcherex.theme.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内购买：连接商店的计费服务，查询已购商品，发起购买并处理购买结果
 */
public class BillingHelper {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_USER_CANCELED = 1;
	public static final int RESPONSE_ERROR = 6;

	private Context context;
	private InAppBillingService service;
	private int requestCode;
	private OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context) {
		// The application context is kept so the helper does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public BillingResult startSetup() {
		service = InAppBillingService.bind(context);
		int response = service.isBillingSupported(context.getPackageName());
		return new BillingResult(response, response == RESPONSE_OK ? "Setup successful."
				: "Billing not supported.");
	}

	public void queryInventory(OnInventoryQueryListener listener) {
		Bundle owned = service.getPurchases(context.getPackageName());
		int response = owned.getInt("RESPONSE_CODE");
		listener.onQueryInventoryFinished(new BillingResult(response, "Inventory query."),
				new BillingInventory(owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener) {
		Bundle buyIntentBundle = service.getBuyIntent(context.getPackageName(), sku);
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		if (response != RESPONSE_OK) {
			listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item " + sku), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// These are stored only after a buy intent is obtained, so an early failure reports
		// directly and leaves the stored state unchanged.
		this.requestCode = requestCode;
		purchaseListener = listener;
		try {
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			purchaseListener = null;
			listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Failed to send intent."), null);
		}
	}

	/**
	 * @return 是否为本次购买的结果
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or a result that arrives when no purchase is pending or the
		// outcome was already delivered, returns false so the caller can handle it.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// Example: resultCode RESULT_CANCELED with no RESPONSE_CODE extra reads as 0, which the
		// next check turns into 1, user canceled; a null data Intent counts as an error outright.
		int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
		if (resultCode != Activity.RESULT_OK && response == RESPONSE_OK) {
			response = RESPONSE_USER_CANCELED;
		}
		if (response != RESPONSE_OK) {
			listener.onPurchaseFinished(new BillingResult(response, "Purchase failed."), null);
			return true;
		}
		try {
			String sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
			listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), new BillingPurchase(sku));
		} catch (JSONException e) {
			listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Bad purchase data."), null);
		}
		return true;
	}

	public void dispose() {
		service = null;
		purchaseListener = null;
	}
}
