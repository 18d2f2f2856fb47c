/*
 * Tests SettingPointActivity, which edits one mark chosen through SettingPointData, and how its
 * changes reach PositionList and the map's overlays. A mark is chosen either through the map's
 * edit dialog, whose started intent opens the screen, or with setData directly. setUp releases the
 * shared SettingPointData and clears its listener, since that state outlives each test. Values on
 * the screen are in display units: km/h and minutes, while the mark stores m/s and milliseconds.
 */
package com.renrivex.android.gpsalarm;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renrivex.android.gpsalarm.SettingMapActivityTest.idle;
import static com.renrivex.android.gpsalarm.SettingMapActivityTest.mark;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The point settings screen writes each change into the edited mark and tells the map. */
@RunWith(RobolectricTestRunner.class)
public class SettingPointActivityTest {
	private Application app;
	private SettingPointActivity screen;

	@Before
	public void setUp() {
		app = TestSupport.reset();
		SettingPointData.getInstance().releaseData();
		SettingPointData.getInstance().setEventListener(null);
	}

	private Preference pref(int aKeyId) {
		return screen.findPreference(app.getString(aKeyId));
	}

	private void openScreen(Intent aIntent) {
		screen = Robolectric.buildActivity(SettingPointActivity.class, aIntent).setup().get();
	}

	private static PositionList.Mark first() {
		return PositionList.getMark(0);
	}

	/** Opens the map, and the point settings of its only point through the edit dialog's item 0. */
	private ActivityController<SettingMapActivity> openMapThenSettings() {
		ActivityController<SettingMapActivity> ctl = Robolectric.buildActivity(SettingMapActivity.class).setup();
		ctl.get().findViewById(R.id.IDButtonToolbarMapEditDelete).performClick();
		idle();
		shadowOf(SettingMapActivityTest.dialog()).clickOnItem(0);
		idle();
		// Opens the settings screen with the intent the map started, as in use.
		openScreen(shadowOf(ctl.get()).getNextStartedActivity());
		return ctl;
	}

	private static int overlays(ActivityController<SettingMapActivity> aMap) {
		return ((MapView)aMap.get().findViewById(R.id.IDMap)).getOverlays().size();
	}

	@Test
	public void changesReachTheMarkInStoredUnitsAndTheMapSavesThem() {
		mark("", 0);
		ActivityController<SettingMapActivity> map = openMapThenSettings();
		((ListPreference)pref(R.string.settingpoint_key_checklevel_speed)).setValue("20");
		((ListPreference)pref(R.string.settingpoint_key_resettime)).setValue("60");
		((ListPreference)pref(R.string.settingpoint_key_checklevel_distance)).setValue("500");
		idle();
		// 20 km/h is stored as 20 / 3.6 m/s, and 60 minutes as 3,600,000 ms.
		assertEquals(20 / 3.6f, first().getCheckLevelSpeedRaw(), 1e-4f);
		assertEquals(3600000L, first().getResetTimeRaw());
		assertEquals(500, first().getCheckLevelDistanceRaw());

		// Destroying the map saves the list, so the restored marks keep the new values.
		map.pause().stop().destroy();
		PositionList.getInstance().setAppData(new PositionList());
		PositionList.getInstance().restoreAppDataFromFile(app, true);
		assertEquals(3600000L, first().getResetTimeRaw());
		assertEquals(500, first().getCheckLevelDistanceRaw());
	}

	@Test
	public void actionAndEnableChangesRedrawTheMap() {
		mark("", 0);
		first().setPositionState(Const.PositionState.INSIDE);
		ActivityController<SettingMapActivity> map = openMapThenSettings();
		assertEquals(3, overlays(map)); // circle, inside area, icon

		DialogPreference action = (DialogPreference)pref(R.string.settingpoint_key_action);
		action.performClick(screen.getPreferenceScreen());
		idle();
		AlertDialog d = (AlertDialog)action.getDialog();
		ListView list = (ListView)d.findViewById(R.id.IDPreferenceDialogList);
		// Row 4 is STOPGOAL; choosing it resets the mark's state to INI and removes the
		// inside-area overlay, leaving two.
		list.performItemClick(list.getChildAt(4), 4, 4);
		d.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Const.Action.STOPGOAL, first().getActionRaw());
		assertEquals(Const.PositionState.INI, first().getPositionState());
		assertEquals(2, overlays(map));

		((CheckBoxPreference)pref(R.string.settingpoint_key_enable)).setChecked(false);
		idle();
		assertFalse(first().isEnable());
		// Disabling the mark adds a third overlay.
		assertEquals(3, overlays(map)); // plus the disabled flag
	}

	@Test
	public void screenShowsDisplayUnitsAndRenamesThroughItsDialog() {
		mark("", 0);
		first().setCheckLevelSpeed(10f);
		first().setResetTime(90 * 60000L);
		SettingPointData.getInstance().setData(app, 0);
		openScreen(null);
		// 10 m/s shows as "36" km/h (10 x 3.6) and 5,400,000 ms as "90" minutes.
		assertEquals("36", ((ListPreference)pref(R.string.settingpoint_key_checklevel_speed)).getValue());
		assertEquals("90", ((ListPreference)pref(R.string.settingpoint_key_resettime)).getValue());
		EditTextPreference name = (EditTextPreference)pref(R.string.settingpoint_key_name);
		// An empty name is shown with the no-name title.
		assertEquals(app.getString(R.string.text_noname), name.getTitle());

		name.performClick(screen.getPreferenceScreen());
		idle();
		name.getEditText().setText("Home");
		((AlertDialog)name.getDialog()).getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Home", name.getTitle());
		assertEquals("Home", first().getName());
	}

	@Test
	public void onlyTheChosenLiveMarkIsEdited() {
		mark("A", 0);
		mark("B", 1000);
		SettingPointData.getInstance().setData(app, 0);
		// The later setData call chooses mark 1, so writing the name preference renames B, not A.
		SettingPointData.getInstance().setData(app, 1);
		assertEquals("A", first().getName());
		String key = app.getString(R.string.settingpoint_key_name);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, "B2").commit();
		assertEquals("B2", PositionList.getMark(1).getName());

		// Once mark 1 is deleted, a name written to the preferences no longer changes A.
		PositionList.getInstance().deletePosition(1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, "C").commit();
		assertEquals("A", first().getName());
		SettingPointData.getInstance().releaseData();
	}
}
