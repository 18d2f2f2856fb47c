/*
 * Drives MarketBillingActivity3 through intents carrying the cancel-advertisement item id and its
 * preference key, then checks the on-screen message, whether the activity finishes, the stored
 * flag and the last broadcast. The purchase test relies on IabHelper.allowPurchaseForTest being
 * called before the activity opens. Opening it again afterwards shows that a recorded purchase
 * closes the screen at once.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renrivex.android.marketbilling3.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketBillingActivity3Test {

	private Application mApp;
	private String mItem;
	private String mKey;

	@Before
	public void setUp() {
		mApp = TestSupport.reset();
		mItem = mApp.getString(R.string.id_market_billing_cancel_advertisement);
		mKey = mApp.getString(R.string.prefkey_cancel_advertisement);
	}

	@Test
	public void unpaidLeavesTheFlagOff() {
		MarketBillingActivity3 activity = open(false);
		assertEquals("", message(activity));
		assertFalse(activity.isFinishing());
		// The key must be absent, not merely false: an unpaid check writes nothing.
		assertFalse(prefs().contains(mKey));
	}

	@Test
	public void aRecordedPurchaseThanksSavesAndIsFoundNextTime() {
		IabHelper.allowPurchaseForTest(mItem);
		MarketBillingActivity3 activity = open(false);
		assertEquals(mApp.getString(R.string.msg_thankyou_purchase), message(activity));
		assertTrue(prefs().getBoolean(mKey, false));
		// The last broadcast, not any earlier one, must announce the purchase state change.
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(MarketBillingActivity3.ACTION_PURCHASEDSTATECHANGED, sent.get(sent.size() - 1).getAction());

		// 購入済みなら購入手続きをせずに閉じる
		assertTrue(open(false).isFinishing());
	}

	@Test
	public void checkOnlyClosesWithoutBuying() {
		MarketBillingActivity3 activity = open(true);
		assertTrue(activity.isFinishing());
		assertEquals("", message(activity));
	}

	/**
	 * The check-only extra is added only when asked, and its value is "1"; without it the activity
	 * takes the purchase path.
	 */
	private MarketBillingActivity3 open(boolean afCheckOnly) {
		Intent intent = new Intent(mApp, MarketBillingActivity3.class);
		intent.putExtra(MarketBillingActivity3.ACTION_EXTRA_ID, mItem);
		intent.putExtra(MarketBillingActivity3.ACTION_EXTRA_PREFKEY, mKey);
		if (afCheckOnly) {
			intent.putExtra(MarketBillingActivity3.ACTION_EXTRA_CHECKPURCHASE, "1");
		}
		return Robolectric.buildActivity(MarketBillingActivity3.class, intent).setup().get();
	}

	private static String message(MarketBillingActivity3 aActivity) {
		return ((TextView)aActivity.findViewById(R.id.IDTextViewMarketBilling)).getText().toString();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mApp);
	}
}
