/* Stand-in for the billing sample's Inventory: the purchases the store reports, none here. */
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
