/*
 * Exercises PositionList: lookups by nearness and exact position, walking the order cached by the
 * last nearest lookup, and saving and restoring marks through the app's private file. Marks are
 * added with the add helper; gp rounds latitudes to the microdegrees a GeoPoint holds. Restoring
 * into an emptied list shows which fields survive a round trip and that a file that cannot be read
 * is removed.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.maps.GeoPoint;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Marks on a north-south line at longitude 139: A at 35.0, B 5 km and C 9 km north of it. */
@RunWith(RobolectricTestRunner.class)
public class PositionListTest implements Const {

	private static final double A = 35.0, B = 35.045, C = 35.081;
	private Application app;
	private PositionList list;

	@Before
	public void setUp() {
		app = TestSupport.reset();
		list = PositionList.getInstance();
	}

	@Test
	public void nearestPositionIsSortedAroundEachNewCentre() {
		// An empty list answers -1.
		assertEquals(-1, list.getNearestPosition(gp(A)));
		int c = add(C), a = add(A);
		add(B);
		// 35.07 is 0.011 degrees from C and 0.025 from B, so C is nearest; 35.01 is 0.01 from A,
		// so A is nearest.
		assertEquals(c, list.getNearestPosition(gp(35.07)));
		assertEquals(a, list.getNearestPosition(gp(35.01)));
	}

	@Test
	public void nextNearestWalksTheCachedOrderAndWrapsAfterItsLastEntry() {
		int c = add(C);
		// With one mark, the next nearest is that mark itself.
		assertEquals(c, list.getNextNearestPoint(c));
		int a = add(A), b = add(B);
		list.getNearestPosition(gp(34.99)); // order from south of A: A, B, C
		assertEquals(b, list.getNextNearestPoint(a));
		assertEquals(c, list.getNextNearestPoint(b));
		assertEquals(a, list.getNextNearestPoint(c));
	}

	@Test
	public void samePositionMatchesOnlyExactE6Coordinates() {
		assertEquals(-1, list.getSamePosition(gp(A)));
		add(C);
		int b = add(B);
		assertEquals(b, list.getSamePosition(gp(B)));
		// One microdegree off in either latitude or longitude is no match.
		assertEquals(-1, list.getSamePosition(new GeoPoint(35045001, 139000000)));
		assertEquals(-1, list.getSamePosition(new GeoPoint(35045000, 139000001)));
	}

	@Test
	public void savedMarksAreRestored() {
		PositionList.Mark m = PositionList.getMark(add(B));
		m.setEnabled(false);
		m.setAction(Action.STOPHOME);
		m.setCheckType(CheckType.TIME);
		m.setCheckLevelTime(45);
		m.setResetTime(120_000);
		m.setSound("content://sound/7");
		list.saveAppDataToFile(app);
		// Swaps in an empty list so the restore below has to come from the saved file alone.
		list.setAppData(new PositionList());
		PositionList.getInstance().restoreAppDataFromFile(app, false);

		assertEquals(1, PositionList.getMarks().size());
		PositionList.Mark r = PositionList.getMark(0);
		assertEquals("P" + B, r.getName());
		assertEquals(gp(B), r.getGeoPoint());
		assertFalse(r.isEnable());
		assertEquals(Action.STOPHOME, r.getActionRaw());
		assertEquals(CheckType.TIME, r.getCheckTypeRaw());
		assertEquals(45, r.getCheckLevelTimeRaw());
		assertEquals(120_000, r.getResetTimeRaw());
		assertEquals("content://sound/7", r.getSoundRaw());
	}

	@Test
	public void unreadableFileIsDeletedOnRestore() throws Exception {
		// Writes text that is not a saved list under the list's file name.
		try (FileOutputStream out = app.openFileOutput(PositionList.FILE_NAME, 0)) {
			out.write("not a list".getBytes());
		}
		list.restoreAppDataFromFile(app, true);
		assertFalse(app.getFileStreamPath(PositionList.FILE_NAME).exists());
		assertTrue(PositionList.getMarks().isEmpty());
	}

	private int add(double aLat) {
		return list.addPoint("P" + aLat, null, gp(aLat), MarkType.POINT, true);
	}

	private static GeoPoint gp(double aLat) {
		return new GeoPoint((int)Math.round(aLat * 1e6), 139000000);
	}
}
