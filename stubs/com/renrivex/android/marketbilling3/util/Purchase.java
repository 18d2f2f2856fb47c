// Stand-in for the in-app billing v3 helper's Purchase: the product (sku) bought and the developer
// payload sent with the purchase flow. Only IabHelper makes one.
package com.renrivex.android.marketbilling3.util;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	/**
	 * Takes the fields directly, unlike the helper's Purchase, which parses them from purchase
	 * JSON.
	 */
	Purchase(String aSku, String aDeveloperPayload) {
		mSku = aSku;
		mDeveloperPayload = aDeveloperPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku + " (payload: " + mDeveloperPayload + ")";
	}
}
