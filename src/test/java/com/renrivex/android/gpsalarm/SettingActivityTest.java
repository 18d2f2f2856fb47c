/*
 * Drives SettingActivity under Robolectric and reads the results from AppData and the default
 * SharedPreferences. The first test sets list values on the preferences, then pauses the screen,
 * which is what pushes them into AppData in its units. The second opens the action dialog through
 * pick and checks that only a tapped row confirmed with OK is stored, and that the summary shows
 * that row's entry.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Defaults changed on the settings screen reach AppData, in its units, when it pauses. */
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
		// The values reach AppData only on pause; without it the assertions below would see the
		// old defaults.
		ctl.pause();

		AppData d = AppData.getInstance();
		assertEquals(1000, d.getDefaultCheckLevelDistance());
		// The list value is in km/h; AppData holds m/s, so 20 becomes 20 / 3.6, about 5.556.
		assertEquals(20 / 3.6f, d.getDefaultCheckLevelSpeed(), 1e-4f);
		// The list value is in minutes; AppData holds milliseconds, so 60 becomes 60 x 60,000 =
		// 3,600,000.
		assertEquals(3600000L, d.getDefaultResetTime());
		assertEquals(Const.CheckType.TIME, d.getDefaultCheckType());
	}

	/** With no stored action, or one that is no entry, only a row tapped and confirmed is saved. */
	@Test
	public void actionDialogSavesOnlyARowThatIsTappedAndConfirmed() {
		Application app = TestSupport.reset();
		String key = app.getString(R.string.prefkey_defaultaction);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Both stored values go through the same checks, each on a freshly built screen.
		for (String stored : new String[] { "", "NOACTION" }) {
			prefs.edit().putString(key, stored).commit();
			SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
			DialogPreference action = (DialogPreference)screen.findPreference(key);
			// Confirming with no row tapped, and tapping row 4 and then cancelling, must both
			// leave the stored value unchanged.
			pick(screen, action, -1, BUTTON_POSITIVE);
			pick(screen, action, 4, BUTTON_NEGATIVE);
			pick(screen, action, -1, BUTTON_POSITIVE);
			assertEquals(stored, prefs.getString(key, null));

			pick(screen, action, 2, BUTTON_POSITIVE);
			assertEquals("ALARM2", prefs.getString(key, null));
			assertEquals(app.getResources().getStringArray(R.array.pref_action_entries)[2], action.getSummary());
		}
	}

	/** Opens the dialog, taps aRow unless it is -1, and closes it with aButton. */
	private static void pick(SettingActivity aScreen, DialogPreference aPref, int aRow, int aButton) {
		// The dialog is built and shown on click; draining the looper lets it appear before it is
		// looked up.
		aPref.performClick(aScreen.getPreferenceScreen());
		SettingMapActivityTest.idle();
		AlertDialog d = (AlertDialog)aPref.getDialog();
		ListView list = (ListView)d.findViewById(R.id.IDPreferenceDialogList);
		// The row index doubles as the item id.
		if (aRow >= 0) list.performItemClick(list.getChildAt(aRow), aRow, aRow);
		d.getButton(aButton).performClick();
		SettingMapActivityTest.idle();
	}
}
