// Stand-in for the in-app billing v3 helper (IabHelper) that talks to the store. There is no store
// here: it answers as for a user who has paid for nothing. Setup succeeds, the inventory holds no
// purchase and a purchase flow ends in failure. Only a test's own call of allowPurchaseForTest
// lets a purchase through. The public key is never checked. Callbacks run synchronously.
package com.renrivex.android.marketbilling3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_BILLING_UNAVAILABLE = 3;

	// Process-wide, as a store account would be: skus a test allowed, and purchases made.
	private static final Set<String> sAllowedSkus = new HashSet<String>();
	private static final Map<String, Purchase> sPurchases = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult aResult);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult aResult, Inventory aInventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult aResult, Purchase aPurchase);
	}

	public IabHelper(Context aContext, String aBase64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener aListener) {
		aListener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener aListener) {
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(sPurchases);
		}
		aListener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
	}

	/**
	 * Fails with "billing unavailable" unless a test allowed aSku; then the purchase (aSku,
	 * aExtraData) is kept and reported as a success.
	 */
	public void launchSubscriptionPurchaseFlow(Activity aActivity, String aSku, int aRequestCode,
			OnIabPurchaseFinishedListener aListener, String aExtraData) {
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (sAllowedSkus.contains(aSku)) {
				purchase = new Purchase(aSku, aExtraData);
				sPurchases.put(aSku, purchase);
			}
		}
		if (purchase != null) {
			aListener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
		} else {
			aListener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable"), null);
		}
	}

	/** No store activity is ever started, so no result is ever this helper's. */
	public boolean handleActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		return false;
	}

	/**
	 * Does nothing; the real helper unbinds from the billing service here.
	 */
	public void dispose() {
	}

	/**
	 * TEST ONLY: lets later purchase flows for aSku succeed, in this process. Nothing in the app
	 * calls it; only a test may.
	 */
	public static synchronized void allowPurchaseForTest(String aSku) {
		sAllowedSkus.add(aSku);
	}

	/**
	 * TEST ONLY: forgets the skus allowed and the purchases kept, back to a user who has paid for
	 * nothing (the state is static and outlives a single test).
	 */
	public static synchronized void resetForTest() {
		sAllowedSkus.clear();
		sPurchases.clear();
	}
}
