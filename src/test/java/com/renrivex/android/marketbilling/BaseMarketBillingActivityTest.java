package com.renrivex.android.marketbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMarketBillingActivityTest {

	/**
	 * JUnit builds a new instance per test, so each test starts with an empty list.
	 */
	private final List<MarketBillingEventListener.STATUS> mEvents = new ArrayList<MarketBillingEventListener.STATUS>();
	private BaseMarketBillingActivity mActivity;

	@Before
	public void setUp() {
		// Allowed product ids are static and would outlive an earlier test.
		BillingService.resetForTest();
		mActivity = Robolectric.buildActivity(BaseMarketBillingActivity.class).setup().get();
		mActivity.setMarketBillingListener(new MarketBillingEventListener() {
			public void onPurchaseStateChanged(STATUS aStatus) {
				mEvents.add(aStatus);
			}
		});
		// Delivers the answers BillingService posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void supportedBillingIsRestoredAndAnUnpaidRequestBuysNothing() {
		assertTrue(mActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false));

		mActivity.purchase("cancel_advertisement", "payload");
		shadowOf(Looper.getMainLooper()).idle();
		// A declined request gives RESULT_ERROR and no state change.
		assertTrue(mEvents.isEmpty());
		assertEquals(0, purchased().size());
	}

	@Test
	public void aPurchasedAnswerReachesTheListenerAndTheDatabase() {
		BillingService.allowPurchaseForTest("cancel_advertisement");
		mActivity.purchase("cancel_advertisement", "payload");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mEvents.size());
		assertEquals(MarketBillingEventListener.STATUS.PURCHASED, mEvents.get(0));
		assertEquals("[cancel_advertisement]", purchased().toString());
	}

	/**
	 * Lists the _id of each purchased row, closing the cursor and database.
	 */
	private static List<String> purchased() {
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		List<String> ids = new ArrayList<String>();
		Cursor cursor = db.queryAllPurchasedItems();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		}
		cursor.close();
		db.close();
		return ids;
	}
}
