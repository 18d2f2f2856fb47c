/*
 * Checks that SettingPointData copies one point's settings into the default shared preferences
 * when the point is opened, and copies preference edits back into that point. setUp builds two
 * points and opens the second, so each test can read or write the preferences and then inspect the
 * Mark.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPointDataTest implements Const {

	private Application app;
	private SharedPreferences prefs;
	private PositionList.Mark mark;
	private int index;

	@Before
	public void setUp() {
		app = TestSupport.reset();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A first point at index 0, so the write-back can be shown to touch only the opened point.
		PositionList.getInstance().addPoint("Other", null, new GeoPoint(0, 0), MarkType.POINT, true);
		index = PositionList.getInstance().addPoint("Station", "Pick up", new GeoPoint(35000000, 139000000), MarkType.POINT, false);
		mark = PositionList.getMark(index);
		mark.setAction(Action.ALARM2);
		mark.setCheckType(CheckType.TIME);
		mark.setCheckLevelTime(45);
		mark.setCheckLevelDistance(250);
		mark.setCheckLevelSpeed(10f);
		mark.setResetTime(120_000);
		mark.setSound("content://sound/5");
		SettingPointData.getInstance().setData(app, index);
	}

	@After
	public void tearDown() {
		SettingPointData.getInstance().releaseData();
	}

	@Test
	public void setDataWritesTheMarkInDisplayUnits() {
		assertEquals("Station", get(R.string.settingpoint_key_name));
		assertEquals("Pick up", get(R.string.settingpoint_key_business));
		// The default true comes back only if the key is missing, so this proves false was written
		// from the point's disabled flag.
		assertFalse(prefs.getBoolean(app.getString(R.string.settingpoint_key_enable), true));
		assertEquals("ALARM2", get(R.string.settingpoint_key_action));
		assertEquals("content://sound/5", get(R.string.settingpoint_key_sound));
		assertEquals("TIME", get(R.string.settingpoint_key_checktype));
		assertEquals("45", get(R.string.settingpoint_key_checklevel_time));
		assertEquals("250", get(R.string.settingpoint_key_checklevel_distance));
		// Speed is shown times 3.6: the stored 10 becomes 36.
		assertEquals("36", get(R.string.settingpoint_key_checklevel_speed));
		// Reset time is shown divided by 60,000: the stored 120,000 becomes 2.
		assertEquals("2", get(R.string.settingpoint_key_resettime));
	}

	@Test
	public void changedPreferencesGoBackIntoTheMarkInStoredUnits() {
		// Any state other than INI, so the last check shows that a settings change resets it.
		mark.setPositionState(PositionState.INSIDE);
		prefs.edit()
				.putString(app.getString(R.string.settingpoint_key_checklevel_speed), "72")
				.putString(app.getString(R.string.settingpoint_key_resettime), "5")
				.putString(app.getString(R.string.settingpoint_key_checklevel_time), "90")
				.putString(app.getString(R.string.settingpoint_key_checklevel_distance), "500")
				.putString(app.getString(R.string.settingpoint_key_checktype), "DISTANCE")
				.putString(app.getString(R.string.settingpoint_key_action), "STOPGOAL")
				.commit();
		// Edits are converted back on their way into the Mark: 72 divided by 3.6 gives 20, and 5
		// times 60,000 gives 300,000.
		assertEquals(20f, mark.getCheckLevelSpeedRaw(), 1e-4f);
		assertEquals(300_000, mark.getResetTimeRaw());
		assertEquals(90, mark.getCheckLevelTimeRaw());
		assertEquals(500, mark.getCheckLevelDistanceRaw());
		assertEquals(CheckType.DISTANCE, mark.getCheckTypeRaw());
		assertEquals(Action.STOPGOAL, mark.getActionRaw());
		assertEquals(PositionState.INI, mark.getPositionState());
		// Point 0 keeps its name and its -1 distance.
		assertEquals("Other", PositionList.getMark(0).getName());
		assertEquals(-1, PositionList.getMark(0).getCheckLevelDistanceRaw());
	}

	@Test
	public void everySpeedChoiceIsCheckedAgainWhenThePointIsReopened() {
		String key = app.getString(R.string.settingpoint_key_checklevel_speed);
		// Each listed speed must come back unchanged after setData reads it through the Mark, so
		// the 3.6 conversion never rounds a choice to another string.
		for (String v : app.getResources().getStringArray(R.array.pref_checklevel_speed_values)) {
			prefs.edit().putString(key, v).commit();
			SettingPointData.getInstance().setData(app, index);
			assertEquals(v, prefs.getString(key, null));
		}
	}

	/**
	 * Reads a string preference by resource key, or null when the key is absent.
	 */
	private String get(int aKey) {
		return prefs.getString(app.getString(aKey), null);
	}
}
