/*
 * Tests the caution screen: OK opens the menu only when every row is checked, and the adapter
 * keeps each item's check separate from the row view that shows it.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void okOpensMainOnlyWhenEveryCautionIsChecked() {
		ConfirmActivity activity = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
		ListView list = (ListView)activity.findViewById(R.id.IDListViewConfirm);
		int n = list.getAdapter().getCount();
		// The list lays out every row at once, so getChildAt(i) reaches item i; this holds only
		// while all rows fit.
		assertEquals(n, list.getChildCount());
		for (int i = 0; i < n; i++) {
			// 文字をタップしてもチェックが切り替わる
			list.getChildAt(i).findViewById(R.id.IDTextViewListItem).performClick();
		}
		CheckBox last = (CheckBox)list.getChildAt(n - 1).findViewById(R.id.IDCheckBoxListItem);
		// Leaves exactly one caution unchecked.
		last.setChecked(false);

		activity.findViewById(R.id.IDButtonConfirmOK).performClick();
		assertEquals(activity.getString(R.string.activity_confirm_msg_checkall), ShadowToast.getTextOfLatestToast());
		// With one row unchecked, OK only shows the toast: nothing is started and the screen stays
		// open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		last.setChecked(true);
		activity.findViewById(R.id.IDButtonConfirmOK).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recycledRowShowsItsOwnItemsCheckAndSetCheckCountsEachItemOnce() {
		ConfirmActivity activity = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
		ListView list = (ListView)activity.findViewById(R.id.IDListViewConfirm);
		AdapterCheckBoxList adapter = (AdapterCheckBoxList)list.getAdapter();
		View row = adapter.getView(0, null, list);
		// Checking the same row twice must still count item 0 only once.
		adapter.setCheck(row, true);
		adapter.setCheck(row, true);
		for (int i = 1; i < adapter.getCount(); i++) {
			// Reusing the row view for item i must show that item's own state, which is unchecked,
			// rather than the previous item's check.
			row = adapter.getView(i, row, list);
			assertFalse(adapter.getCheck(row));
			adapter.setCheck(row, true);
		}
		// Binding the reused view back to item 0 shows its stored check again. After each item has
		// been checked once, the adapter reports that all are confirmed.
		assertTrue(adapter.getCheck(adapter.getView(0, row, list)));
		assertTrue(adapter.isAllComfirmed());
	}
}
