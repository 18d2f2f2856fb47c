/*
 * Tests HistoryList: the list is capped at MAX with newest first, entries added with a context are
 * saved and restored field by field, and an unreadable file is deleted on restore.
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

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest implements Const {

	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.reset();
	}

	@Test
	public void keepsNewestFirstAndDropsTheOldestPastMax() {
		// MAX + 1 entries with times 0 to MAX. The oldest (time 0) is dropped, leaving MAX at
		// index 0 and 1 at the end.
		for (int t = 0; t <= HistoryList.MAX; t++) {
			HistoryList.getInstance().addHistory(t, "e" + t, Action.LOG, null, null, 0, null);
		}
		assertEquals(HistoryList.MAX, HistoryList.getHistories().size());
		assertEquals(HistoryList.MAX, HistoryList.getHistory(0).getTime());
		assertEquals(1, HistoryList.getHistories().getLast().getTime());
	}

	@Test
	public void addedHistoryIsSavedAndRestored() {
		// Points are in microdegrees: 35000000 is 35.0 degrees.
		GeoPoint mark = new GeoPoint(35000000, 139000000), here = new GeoPoint(35000400, 139000100);
		HistoryList.getInstance().addHistory(1000, "Office", Action.ALARM2, mark, here, 12.5f, app);
		HistoryList.getInstance().addHistory(2000, "GPS", Action.ERRORGPS, null, null, 0, app);
		// An empty list replaces the loaded data, so only the file can bring the entries back.
		HistoryList.getInstance().setAppData(new HistoryList());
		HistoryList.getInstance().restoreAppDataFromFile(app, false);

		assertEquals(2, HistoryList.getHistories().size());
		// The entry added later (2000 ms) comes back first.
		assertEquals(Action.ERRORGPS, HistoryList.getHistory(0).getAction());
		HistoryList.History h = HistoryList.getHistory(1);
		assertEquals(1000, h.getTime());
		assertEquals("Office", h.getText());
		assertEquals(Action.ALARM2, h.getAction());
		assertEquals(mark, h.getGeoPointPos());
		assertEquals(here, h.getGeoPointReal());
		assertEquals(12.5f, h.getSpeed(), 0f);
	}

	@Test
	public void unreadableFileIsDeletedOnRestore() throws Exception {
		// Mode 0 is MODE_PRIVATE. The text written is not the format HistoryList reads.
		try (FileOutputStream out = app.openFileOutput(HistoryList.FILE_NAME, 0)) {
			out.write("not a list".getBytes());
		}
		// Restoring the bad file deletes it and leaves the list empty, rather than failing.
		HistoryList.getInstance().restoreAppDataFromFile(app, true);
		assertFalse(app.getFileStreamPath(HistoryList.FILE_NAME).exists());
		assertTrue(HistoryList.getHistories().isEmpty());
	}
}
