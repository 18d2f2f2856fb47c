/*
 * Tests the closing screen: it finishes by itself after a delay, or at once when the ad removal
 * has been bought.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EpilogueActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void closesAfterItsDelay() {
		EpilogueActivity activity = Robolectric.buildActivity(EpilogueActivity.class).setup().get();
		// Not finished at 1900 ms but finished by 2100 ms, so the delay lies in that 200 ms
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesAtOnceWhenAdsAreBought() {
		// The purchase flag is set straight on the AppData singleton, and no preference is
		// written.
		AppData.getInstance().setCancelAdvertisement(true);
		assertTrue(Robolectric.buildActivity(EpilogueActivity.class).setup().get().isFinishing());
	}
}
