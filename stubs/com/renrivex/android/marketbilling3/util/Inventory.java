// Stand-in for the in-app billing v3 helper's Inventory: the purchases owned when it was queried.
package com.renrivex.android.marketbilling3.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> aPurchases) {
		mPurchases = new HashMap<String, Purchase>(aPurchases);
	}

	/** The purchase of the sku, or null when there is none. */
	public Purchase getPurchase(String aSku) {
		return mPurchases.get(aSku);
	}
}
