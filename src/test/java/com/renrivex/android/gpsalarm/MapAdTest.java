/*
 * Checks that the map screen's ad frame and ad view are visible, with the ad loaded, when no
 * purchase flag is stored, and gone and unloaded once the cancel-advertisement preference is set
 * and AppData is reloaded.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The map screen shows a loaded ad unless ads were bought. */
@RunWith(RobolectricTestRunner.class)
public class MapAdTest {
	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.reset();
	}

	/**
	 * Builds a fresh SettingMapActivity and requires the frame and the ad view to share the same
	 * visibility, then reads the view's private mLoaded field by reflection, since the test has no
	 * other way to tell whether an ad was loaded.
	 */
	private void assertAd(int aVisibility, boolean aLoaded) {
		SettingMapActivity map = Robolectric.buildActivity(SettingMapActivity.class).setup().get();
		View ad = map.findViewById(R.id.IDViewAdMob);
		assertEquals(aVisibility, map.findViewById(R.id.IDFrameAD).getVisibility());
		assertEquals(aVisibility, ad.getVisibility());
		assertEquals(aLoaded, ReflectionHelpers.<Boolean>getField(ad, "mLoaded"));
	}

	@Test
	public void adIsShownAndLoadedWhenNotBought() {
		assertAd(View.VISIBLE, true);
	}

	@Test
	public void adIsGoneWhenBought() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.prefkey_cancel_advertisement), true).commit();
		// The flag is committed before the reload, and the reload comes before the activity is
		// built, so the screen reads the bought state.
		AppData.getInstance().loadAppData(app, true);
		assertAd(View.GONE, false);
	}
}
