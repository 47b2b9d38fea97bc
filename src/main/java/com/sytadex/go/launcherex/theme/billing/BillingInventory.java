/*
 * Holds the owned SKUs from an inventory query; a null list means nothing is owned.
 */
package com.sytadex.go.launcherex.theme.billing;

import java.util.List;

/**
 * 用户已拥有的商品
 */
public class BillingInventory {
	private List ownedSkus;

	public BillingInventory(List ownedSkus) {
		this.ownedSkus = ownedSkus;
	}

	public boolean hasPurchase(String sku) {
		return ownedSkus != null && ownedSkus.contains(sku);
	}
}
