/*
 * Simulates a device boot. A point and a history entry are saved, all in-memory data is dropped,
 * and then a BOOT_COMPLETED broadcast must restore both. The broadcast must start MyService only
 * once the startup preference is set.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BootTest implements Const {

	@Test
	public void bootRestoresSavedDataAndStartsTheServiceOnlyWhenStartupIsOn() {
		Application app = TestSupport.reset();
		PositionList.getInstance().addPoint("Home", null, new GeoPoint(35000000, 139000000), MarkType.POINT, true);
		// Points are written to the file explicitly; history below is saved by addHistory itself
		// because it gets a context.
		PositionList.getInstance().saveAppDataToFile(app);
		HistoryList.getInstance().addHistory(1000, "Arrived", Action.ALARM0, null, null, 0, app);

		boot(app);
		assertEquals("Home", PositionList.getMark(0).getName());
		assertEquals("Arrived", HistoryList.getHistory(0).getText());
		// The startup preference is unset on the first boot, so no service is started.
		assertNull(shadowOf(app).getNextStartedService());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.prefkey_startup), true).commit();
		boot(app);
		// After the second boot the single saved point is loaded once, not twice.
		assertEquals(1, PositionList.getMarks().size());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
	}

	/** A booted device runs a new process: nothing loaded yet. */
	private static void boot(Application aApp) {
		// Empty lists replace the loaded data, so the receiver has to read everything from the
		// files, as a new process would.
		PositionList.getInstance().setAppData(new PositionList());
		HistoryList.getInstance().setAppData(new HistoryList());
		// Clears the static field named appData by reflection; renaming that field in AppData
		// breaks this test.
		ReflectionHelpers.setStaticField(AppData.class, "appData", null);
		aApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the main looper so the boot receiver has finished before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
