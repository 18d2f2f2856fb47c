/*
 * Covers the map screen through its toolbar, its edit dialog, the move form and address search,
 * and checks that points are saved when it is destroyed. Points are added with the mark helper at
 * microdegree offsets north of START, so 1000 is about 111 m. Geocoder answers come from the
 * static fields of AnsweringGeocoder, which setUp clears because they outlive each test. The idle,
 * dialog, press and mark helpers are also used by the other settings tests.
 */
package com.renrivex.android.gpsalarm;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The map screen adds, edits, moves, deletes, walks and searches points, and saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingMapActivityTest.AnsweringGeocoder.class)
public class SettingMapActivityTest {

	/**
	 * Robolectric 4.18's ShadowGeocoder does not answer the blocking getFromLocationName the
	 * activity calls on SDK 35 (it waits 15 s and fails): this one answers it at once.
	 */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Addresses returned to every search; a test adds to it before clicking Search.
		 */
		static List<Address> answer = new ArrayList<>();
		/**
		 * When not null, every search fails with this message instead.
		 */
		static String error = null;

		@Implementation
		protected void getFromLocationName(String aName, int aMax, double a, double b, double c, double d,
				Geocoder.GeocodeListener aListener) {
			// Reports the error if one is set, or else at most aMax of the prepared addresses.
			if (error != null) aListener.onError(error);
			else aListener.onGeocode(answer.subList(0, Math.min(aMax, answer.size())));
		}
	}

	static final GeoPoint START = new GeoPoint(35681236, 139767125); // the map's first centre
	private Application app;
	private ActivityController<SettingMapActivity> ctl;
	private SettingMapActivity map;
	private MapView mapView;

	@Before
	public void setUp() {
		app = TestSupport.reset();
		AnsweringGeocoder.answer = new ArrayList<>();
		AnsweringGeocoder.error = null;
	}

	/**
	 * Adds an enabled POINT mark at START shifted north by aLatOffsetE6 microdegrees and returns
	 * its index.
	 */
	static int mark(String aName, int aLatOffsetE6) {
		return PositionList.getInstance().addPoint(aName, "", new GeoPoint(START.getLatitudeE6() + aLatOffsetE6,
				START.getLongitudeE6()), Const.MarkType.POINT, true);
	}

	private void open() {
		ctl = Robolectric.buildActivity(SettingMapActivity.class).setup();
		map = ctl.get();
		mapView = (MapView)map.findViewById(R.id.IDMap);
	}

	private void click(int aId) {
		map.findViewById(aId).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The latest dialog shown, or null when none has been shown.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int aButton) {
		dialog().getButton(aButton).performClick();
		idle();
	}

	private void assertToast(int aStringId) {
		assertEquals(app.getString(aStringId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addConfirmedPutsPointAtCentreAndItIsSavedOnDestroy() {
		open();
		GeoPoint p = new GeoPoint(34500000, 135250000);
		mapView.getController().animateTo(p);
		mapView.getController().setZoom(17);
		click(R.id.IDButtonToolbarMapAdd);
		press(BUTTON_POSITIVE);
		// The point is added at the map centre, which animateTo set.
		assertEquals(p, PositionList.getMark(0).getGeoPoint());
		// Destroying the screen writes the list, so the fresh list restored below contains the
		// point.
		ctl.pause().stop().destroy();

		PositionList.getInstance().setAppData(new PositionList());
		PositionList.getInstance().restoreAppDataFromFile(app, true);
		assertEquals(1, PositionList.getMarks().size());
		assertEquals(p, PositionList.getMark(0).getGeoPoint());
	}

	@Test
	public void releaseRefusesAddBelowZoom17AndPastFivePointsUntilLimitsAreLifted() {
		open();
		// At the starting zoom, adding is refused with a toast asking to zoom in.
		click(R.id.IDButtonToolbarMapAdd);
		assertToast(R.string.activity_settingmap_form_addedit_msg_expand);
		for (int i = 0; i < 5; i++) mark("", i * 1000);
		mapView.getController().setZoom(17);
		click(R.id.IDButtonToolbarMapAdd);
		// Five points already exist: at zoom 17 the add is refused and no dialog opens.
		assertToast(R.string.activity_settingmap_form_addedit_msg_over_registable);
		assertNull(dialog());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.prefkey_cancel_restriction), true).commit();
		// The preference is committed before AppData is reloaded, so the reload sees the lifted
		// limit.
		AppData.getInstance().loadAppData(app, true);
		click(R.id.IDButtonToolbarMapAdd);
		assertTrue(dialog().isShowing());
		dialog().dismiss();

		// Back at zoom 15, the add succeeds here only with debug mode on.
		mapView.getController().setZoom(15);
		AppData.getInstance().setDebugModel(true);
		click(R.id.IDButtonToolbarMapAdd);
		press(BUTTON_POSITIVE);
		assertEquals(6, PositionList.getMarks().size());
	}

	@Test
	public void settingsItemOpensPointSettingsForTheNearestPoint() {
		mark("far", 9000);
		mark("near", 1000);
		open();
		click(R.id.IDButtonToolbarMapEditDelete);
		// The dialog centres the map on the point nearest START: "near" at 1000 lies closer than
		// "far" at 9000.
		assertEquals(PositionList.getMark(1).getGeoPoint(), mapView.getMapCenter());
		assertEquals(3, shadowOf(dialog()).getItems().length);
		assertEquals("near/(未設定)", shadowOf(dialog()).getTitle().toString());
		// Item 0 opens the point settings and stores the point's name in the settings preferences.
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals(SettingPointActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("near", PreferenceManager.getDefaultSharedPreferences(app)
				.getString(app.getString(R.string.settingpoint_key_name), null));
	}

	@Test
	public void moveItemMovesPointToCentreOnlyWhenZoomedIn() {
		mark("", 0);
		open();
		click(R.id.IDButtonToolbarMapEditDelete);
		// Item 1 swaps the toolbar for the move form.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		View form = map.findViewById(R.id.IDLayoutFormChangePosition);
		View toolbar = map.findViewById(R.id.IDLayoutToolbarMap);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, toolbar.getVisibility());

		GeoPoint p = new GeoPoint(34500000, 135250000);
		mapView.getController().animateTo(p);
		click(R.id.IDButtonFormChangePositionOK);
		// Below zoom 17, OK only shows the zoom toast and leaves the point at START.
		assertToast(R.string.activity_settingmap_form_addedit_msg_expand);
		assertEquals(START, PositionList.getMark(0).getGeoPoint());

		mapView.getController().setZoom(17);
		click(R.id.IDButtonFormChangePositionOK);
		assertEquals(p, PositionList.getMark(0).getGeoPoint());
		assertEquals(View.GONE, form.getVisibility());
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		// 戻るキーはフォームを閉じ、画面は閉じない
		click(R.id.IDButtonToolbarMapEditDelete);
		shadowOf(dialog()).clickOnItem(1);
		idle();
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, form.getVisibility());
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertFalse(map.isFinishing());
	}

	@Test
	public void deleteItemRemovesNearestPointAfterConfirm() {
		mark("keep", 9000);
		mark("drop", 1000);
		open();
		click(R.id.IDButtonToolbarMapEditDelete);
		// Item 2 asks for confirmation; the nearest point, "drop", is removed and "keep" stays.
		shadowOf(dialog()).clickOnItem(2);
		idle();
		press(BUTTON_POSITIVE);
		assertEquals(1, PositionList.getMarks().size());
		assertEquals("keep", PositionList.getMark(0).getName());
	}

	@Test
	public void editAndNextWithoutPointsOnlyShowAToast() {
		open();
		click(R.id.IDButtonToolbarMapEditDelete);
		assertToast(R.string.errmsg_not_regist_position);
		ShadowToast.reset();
		click(R.id.IDButtonToolbarMapNext);
		assertToast(R.string.errmsg_not_regist_position);
		assertNull(dialog());
	}

	@Test
	public void nextWalksThePointsByDistanceFromTheStartAndWraps() {
		mark("3", 3000);
		mark("1", 1000);
		mark("2", 2000);
		open();
		// Marks lie 1000, 2000 and 3000 microdegrees north of START, so Next visits 1, 2, 3 and
		// then wraps back to 1, whatever order they were added in.
		for (String expected : new String[] { "1", "2", "3", "1" }) {
			click(R.id.IDButtonToolbarMapNext);
			// getSamePosition finds the mark sitting exactly at the map centre, or -1 when none
			// does.
			int i = PositionList.getInstance().getSamePosition(mapView.getMapCenter());
			assertEquals(expected, i < 0 ? null : PositionList.getMark(i).getName());
		}
	}

	@Test
	public void searchMovesMapToFirstAddressZoomedTo17() {
		open();
		((EditText)map.findViewById(R.id.IDEditTextEnterAddress)).setText("nowhere");
		click(R.id.IDButtonSearch);
		// With no address found, the map keeps its centre and zoom 15.
		assertEquals(START, mapView.getMapCenter());
		assertEquals(15, mapView.getZoomLevel());

		Address a = new Address(Locale.JAPAN);
		a.setLatitude(34.5);
		a.setLongitude(135.25);
		AnsweringGeocoder.answer.add(a);
		click(R.id.IDButtonSearch);
		assertEquals(new GeoPoint(34500000, 135250000), mapView.getMapCenter());
		assertEquals(17, mapView.getZoomLevel());
	}

	@Test
	public void searchWithoutGeocoderServiceShowsToastAndKeepsMap() {
		AnsweringGeocoder.error = "no service";
		open();
		((EditText)map.findViewById(R.id.IDEditTextEnterAddress)).setText("osaka");
		click(R.id.IDButtonSearch);
		assertToast(R.string.msg_this_function_is_not_available_and_not_work_some_devices);
		assertEquals(START, mapView.getMapCenter());
	}

	@Test
	public void currentPositionFollowsTheFirstFixAndOnlyTheNewestOverlayListensUntilDestroy() {
		open();
		ShadowLocationManager lm = shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE));
		// Counts the listeners already registered, so the check below looks only at what the
		// button adds.
		int before = lm.getLocationUpdateListeners().size();
		click(R.id.IDButtonToolbarMapCurrent);
		click(R.id.IDButtonToolbarMapCurrent);
		// Two clicks add one listener in all, because the newer overlay's listener replaces the
		// older one.
		assertEquals(before + 1, lm.getLocationUpdateListeners().size());
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(34.5);
		l.setLongitude(135.25);
		lm.simulateLocation(l);
		idle();
		assertEquals(new GeoPoint(34500000, 135250000), mapView.getMapCenter());

		ctl.pause().stop().destroy();
		// Destroying the screen removes that listener.
		assertEquals(before, lm.getLocationUpdateListeners().size());
	}
}
