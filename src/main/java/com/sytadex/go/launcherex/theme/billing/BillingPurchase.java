/*
 * Holds the SKU of one finished purchase, as passed to OnPurchaseFinishedListener.
 */
package com.sytadex.go.launcherex.theme.billing;

/**
 * 一次完成的购买
 */
public class BillingPurchase {
	private String sku;

	public BillingPurchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "BillingPurchase: " + sku;
	}
}
