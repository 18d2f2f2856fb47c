/*
 * Tests the license screen under different locales: agreeing saves a flag and moves on to the
 * caution screen, a later launch skips straight there, disagreeing just closes, and a language
 * with no license text moves on without saving agreement.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	private Application mApp;
	private Locale mLocale;

	@Before
	public void setUp() {
		mApp = TestSupport.reset();
		mLocale = Locale.getDefault();
		// The default locale is JVM-wide, so it is set to Japanese here for the Japanese license
		// text and restored in tearDown.
		Locale.setDefault(Locale.JAPAN);
	}

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
	}

	@Test
	public void agreeSavesTheFlagAndGoesOn() {
		LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		String text = ((TextView)activity.findViewById(R.id.IDTextViewLicense)).getText().toString();
		assertTrue(text.startsWith("GPSアラーム 利用規約\n"));
		// Before a choice is made nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.IDButtonAgree).performClick();
		// The literal must match the key under which the activity stores the agreement.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("linsenceChecked", false));
		assertStartedConfirm(activity);

		// 同意済みなら表示せずに進む
		assertStartedConfirm(Robolectric.buildActivity(LicenseActivity.class).setup().get());
	}

	@Test
	public void disagreeFinishes() {
		LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// Disagreeing closes the screen without opening another one or saving the flag.
		activity.findViewById(R.id.IDButtonNotagree).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("linsenceChecked", false));
	}

	@Test
	public void languageWithoutLicenseGoesOnWithoutAgreement() {
		// No license text exists for French, so a placeholder is shown.
		Locale.setDefault(Locale.FRENCH);
		LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		assertTrue(((TextView)activity.findViewById(R.id.IDTextViewLicense)).getText().toString().contains("not Support"));
		// The screen still moves on to the caution screen, but no agreement is recorded.
		assertStartedConfirm(activity);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("linsenceChecked", false));
	}

	/**
	 * Checks that the next screen is ConfirmActivity and that the license screen has closed
	 * itself.
	 */
	private static void assertStartedConfirm(LicenseActivity aActivity) {
		Intent next = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(ConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(aActivity.isFinishing());
	}
}
