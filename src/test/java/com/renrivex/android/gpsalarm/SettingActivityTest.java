package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 7: defaults changed on the settings screen reach AppData, in its units, when it pauses. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void changedDefaultsReachAppDataOnPause() {
		Application app = TestSupport.reset();
		ActivityController<SettingActivity> ctl = Robolectric.buildActivity(SettingActivity.class).setup();
		String[][] changes = {
			{ app.getString(R.string.prefkey_defaultchecklevel_distance), "1000" },
			{ app.getString(R.string.prefkey_defaultchecklevel_speed), "20" },
			{ app.getString(R.string.prefkey_defaultresettime), "60" },
			{ app.getString(R.string.prefkey_defaultchecktype), "TIME" },
		};
		for (String[] c : changes) {
			((ListPreference)ctl.get().findPreference(c[0])).setValue(c[1]);
		}
		ctl.pause();

		AppData d = AppData.getInstance();
		assertEquals(1000, d.getDefaultCheckLevelDistance());
		assertEquals(20 / 3.6f, d.getDefaultCheckLevelSpeed(), 1e-4f);
		assertEquals(3600000L, d.getDefaultResetTime());
		assertEquals(Const.CheckType.TIME, d.getDefaultCheckType());
	}
}
