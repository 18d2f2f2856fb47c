package com.renrivex.android.gpsalarm;

import android.app.Application;

import com.renrivex.android.marketbilling.BillingService;
import com.renrivex.android.marketbilling3.util.IabHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * The app keeps its data in process-wide singletons, and Robolectric keeps static state from one
 * test to the next: each test starts from fresh ones.
 */
final class TestSupport {

	private TestSupport() {
	}

	static Application reset() {
		Application app = RuntimeEnvironment.getApplication();
		// Empty lists replace whatever an earlier test left.
		PositionList.getInstance().setAppData(new PositionList());
		HistoryList.getInstance().setAppData(new HistoryList());
		AppData.getInstance().loadAppData(app, true);
		AppData.getInstance().setDebugModel(false);
		AppData.getInstance().setNotitfiedLowBattery(false);
		// The billing stubs keep their allowed ids and purchases in static fields, so they are
		// cleared too.
		IabHelper.resetForTest();
		BillingService.resetForTest();
		return app;
	}
}
