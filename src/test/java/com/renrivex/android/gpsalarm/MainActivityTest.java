/*
 * Tests the menu screen: creation restores saved data, each row opens its screen or toggles the
 * service, the purchase rows pass their product and key, resume applies purchases, and Back opens
 * the epilogue.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = TestSupport.reset();
	}

	@Test
	public void createRestoresSavedPointsAndHistory() {
		// 35681236 microdegrees is 35.681236 degrees.
		PositionList.getInstance().addPoint("駅", "", new GeoPoint(35681236, 139767125), Const.MarkType.POINT, true);
		PositionList.getInstance().saveAppDataToFile(mApp);
		HistoryList.getInstance().addHistory(1000L, "履歴", Const.Action.ALARM1, null, null, 0, mApp);
		// Empty data replaces the loaded lists, so only MainActivity.onCreate can restore them
		// from the files.
		PositionList.getInstance().setAppData(new PositionList());
		HistoryList.getInstance().setAppData(new HistoryList());

		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("駅", PositionList.getMark(0).getName());
		assertEquals("履歴", HistoryList.getHistory(0).getText());
	}

	@Test
	public void menuStartsEachScreenAndTheService() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView)activity.findViewById(R.id.IDListViewMain);
		assertEquals(activity.getString(R.string.activity_main_menu_start), title(list, 0));

		// The tap starts the service, and the label turns to stop even though no service has been
		// created yet.
		click(list, 0);
		assertEquals(MyService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertEquals(activity.getString(R.string.activity_main_menu_stop), title(list, 0));

		// Creating the service makes MyService report running, so the next tap takes the stop
		// branch.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		click(list, 0);
		assertEquals(MyService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		assertEquals(activity.getString(R.string.activity_main_menu_start), title(list, 0));
		// Ends the service created for this step.
		service.destroy();

		Class<?>[] screens = { SettingMapActivity.class, HistoryActivity.class, SettingActivity.class };
		// Rows 1 to 3 open the map, history and settings screens, in that order.
		for (int i = 0; i < screens.length; i++) {
			click(list, i + 1);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Rows 4 and 5 open the purchase screen, each with its own product ID and preference key.
		click(list, 4);
		assertPurchase(shadowOf(activity).getNextStartedActivity(), R.string.id_market_billing_cancel_advertisement, R.string.prefkey_cancel_advertisement);
		click(list, 5);
		assertPurchase(shadowOf(activity).getNextStartedActivity(), R.string.id_market_billing_cancel_restriction, R.string.prefkey_cancel_restriction);
	}

	@Test
	public void resumeAppliesPurchasesAndBackOpensEpilogue() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(AppData.getInstance().isCancelRestriction());
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
			.putBoolean(mApp.getString(R.string.prefkey_cancel_restriction), true).commit();
		// onResume is called directly to force a settings reload, which picks up the purchase flag
		// written just before.
		activity.onResume();
		assertTrue(AppData.getInstance().isCancelRestriction());

		activity.onBackPressed();
		assertEquals(EpilogueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void assertPurchase(Intent aIntent, int aIDItem, int aIDPrefKey) {
		assertEquals(MarketBillingActivity3.class.getName(), aIntent.getComponent().getClassName());
		assertEquals(mApp.getString(aIDItem), aIntent.getStringExtra(MarketBillingActivity3.ACTION_EXTRA_ID));
		assertEquals(mApp.getString(aIDPrefKey), aIntent.getStringExtra(MarketBillingActivity3.ACTION_EXTRA_PREFKEY));
	}

	private static String title(ListView aList, int aPosition) {
		return ((IconList)aList.getAdapter().getItem(aPosition)).getTitle();
	}

	private static void click(ListView aList, int aPosition) {
		// The listener uses only the position, so a freshly built row view and id = position are
		// enough.
		aList.performItemClick(aList.getAdapter().getView(aPosition, null, aList), aPosition, aPosition);
	}
}
