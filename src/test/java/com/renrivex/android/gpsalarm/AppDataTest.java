/*
 * Checks AppData's settings: the defaults when nothing is stored, the conversion of stored strings
 * into the units the getters return, and that stored values are read only when a reload is forced.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest implements Const {

	private Application app;
	private AppData data;

	@Before
	public void setUp() {
		app = TestSupport.reset(); // forced load with no stored settings
		data = AppData.getInstance();
	}

	@Test
	public void unsetSettingsTakeTheResourceDefaultsInStoredUnits() {
		assertEquals(Action.ALARM0, data.getDefaultAction());
		assertEquals(DEFAULT_SOUND, data.getDefaultSound());
		assertFalse(data.isStartUp());
		// 600_000 ms is ten minutes; the GPS error level is kept in minutes and returned in
		// milliseconds.
		assertEquals(600_000, data.getGPSErrorTime());
		assertEquals(15, data.getNotifyBatteryLevel());
		assertEquals(CheckType.DISTANCE, data.getDefaultCheckType());
		assertEquals(60, data.getDefaultCheckLevelTime());
		assertEquals(300, data.getDefaultCheckLevelDistance());
		// With nothing stored the speed is zero.
		assertEquals(0f, data.getDefaultCheckLevelSpeed(), 0f);
		// 1_800_000 ms is thirty minutes, in the same minutes-to-milliseconds conversion.
		assertEquals(1_800_000, data.getDefaultResetTime());
	}

	@Test
	public void storedStringsAreParsedOnlyWhenReloadIsForced() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(key(R.string.prefkey_defaultaction), "ALARM3")
				.putString(key(R.string.prefkey_defaultsound), "content://sound/3")
				.putBoolean(key(R.string.prefkey_startup), true)
				.putString(key(R.string.prefkey_gpserrorlevel), "5")
				.putString(key(R.string.prefkey_batterylevel), "20")
				.putString(key(R.string.prefkey_defaultchecktype), "NEITHER")
				.putString(key(R.string.prefkey_defaultchecklevel_time), "30")
				.putString(key(R.string.prefkey_defaultchecklevel_distance), "150")
				.putString(key(R.string.prefkey_defaultchecklevel_speed), "36")
				.putString(key(R.string.prefkey_defaultresettime), "2")
				.commit();
		// A non-forced load keeps the values already loaded, so the stored ALARM3 and 20 are not
		// seen yet.
		data.loadAppData(app, false);
		assertEquals(Action.ALARM0, data.getDefaultAction());
		assertEquals(15, data.getNotifyBatteryLevel());

		data.loadAppData(app, true);
		assertEquals(Action.ALARM3, data.getDefaultAction());
		assertEquals("content://sound/3", data.getDefaultSound());
		assertTrue(data.isStartUp());
		// "5" minutes times 60_000 gives 300_000 ms.
		assertEquals(300_000, data.getGPSErrorTime());
		assertEquals(20, data.getNotifyBatteryLevel());
		assertEquals(CheckType.TIME, data.getDefaultCheckType());
		assertEquals(30, data.getDefaultCheckLevelTime());
		assertEquals(150, data.getDefaultCheckLevelDistance());
		// The speed is stored in km/h and returned in m/s: 36 / 3.6 gives 10.
		assertEquals(10f, data.getDefaultCheckLevelSpeed(), 1e-4f);
		// "2" minutes gives 120_000 ms.
		assertEquals(120_000, data.getDefaultResetTime());
	}

	/**
	 * The keys come from the same string resources AppData reads, so the test writes exactly the
	 * keys it loads.
	 */
	private String key(int aId) {
		return app.getString(aId);
	}
}
