/*
 * Walks the start-up screens under Robolectric. The launcher intent opens the splash screen, and
 * the splash starts the confirm screen. Confirming with every box ticked starts the main screen.
 * Each step reads the intent the previous screen started and builds that activity.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and follows the screens it opens (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherOpensSplashThenConfirmThenMain() throws Exception {
		Application app = TestSupport.reset();
		// Taken from the manifest's launcher entry, so the test starts where the launcher would.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Activity splash = open(launch);
		assertEquals(SplashActivity.class, splash.getClass());
		// getNextStartedActivity hands over the intent the splash started, or null, on which open
		// throws.
		Activity confirm = open(shadowOf(splash).getNextStartedActivity());
		assertEquals(ConfirmActivity.class, confirm.getClass());

		ListView list = (ListView)confirm.findViewById(R.id.IDListViewConfirm);
		for (int i = 0; i < list.getChildCount(); i++) {
			((CheckBox)list.getChildAt(i).findViewById(R.id.IDCheckBoxListItem)).setChecked(true);
		}
		confirm.findViewById(R.id.IDButtonConfirmOK).performClick();
		Activity main = open(shadowOf(confirm).getNextStartedActivity());
		assertEquals(MainActivity.class, main.getClass());
	}

	private static Activity open(Intent aIntent) throws Exception {
		// The class comes from the intent's component, so only explicit intents work. setup runs
		// create, start and resume.
		Class<? extends Activity> c = Class.forName(aIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, aIntent).setup().get();
		System.out.println("Screen reached: " + c.getSimpleName());
		return a;
	}
}
