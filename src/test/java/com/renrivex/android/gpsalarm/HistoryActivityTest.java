/*
 * Tests the history screen: entries appear newest first, the row count is limited until the
 * restriction is bought, and each row's icon and distance text depend on the entry.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = TestSupport.reset();
	}

	@Test
	public void showsNewestFirstAndTheChargeRowAtTheLimit() {
		// Seven entries at times 0 to 6000 ms; the one named 地点6 is the newest.
		for (int i = 0; i < 7; i++) {
			HistoryList.getInstance().addHistory(1000L * i, "地点" + i, Const.Action.ALARM0, null, null, 0, null);
		}
		ListAdapter adapter = adapterOf(Robolectric.buildActivity(HistoryActivity.class).setup().get());
		assertEquals("地点6", line(adapter, 0, R.id.IDTextViewListItem2));
		assertEquals(View.VISIBLE, adapter.getView(0, null, null).findViewById(R.id.IDImageViewListItem).getVisibility());
		// Rows 0 to 4 show the five newest entries (地点6 down to 地点2), row 5 is the charge notice
		// and row 6 shows "-".
		assertEquals("地点2", line(adapter, 4, R.id.IDTextViewListItem2));
		assertEquals(mApp.getString(R.string.activity_history_text_charge), line(adapter, 5, R.id.IDTextViewListItem2));
		assertEquals("-", line(adapter, 6, R.id.IDTextViewListItem2));

		// 制限を解除していれば全件見える
		AppData.getInstance().setCancelRestriction(true);
		adapter = adapterOf(Robolectric.buildActivity(HistoryActivity.class).setup().get());
		// With the restriction cancelled, row 5 shows the next entry, 地点1, instead of the notice.
		assertEquals("地点1", line(adapter, 5, R.id.IDTextViewListItem2));
	}

	@Test
	public void serviceEventsShowNoIconAndAnEmptyHistorySaysSo() {
		adapterOf(Robolectric.buildActivity(HistoryActivity.class).setup().get());
		// With no history the screen shows a toast saying so.
		assertEquals(mApp.getString(R.string.activity_history_msg_nohistory), ShadowToast.getTextOfLatestToast());

		// Null points and a speed of 10 m/s: the row reads 約0m for the distance and 10 × 3.6 = 36
		// km/h for the speed.
		HistoryList.getInstance().addHistory(0L, "開始", Const.Action.STARTSERVICE, null, null, 10f, null);
		ListAdapter adapter = adapterOf(Robolectric.buildActivity(HistoryActivity.class).setup().get());
		View row = adapter.getView(0, null, null);
		// Service events have no mark icon, so the image view is GONE.
		assertEquals(View.GONE, row.findViewById(R.id.IDImageViewListItem).getVisibility());
		assertEquals("約0m, 約36km/h", ((TextView)row.findViewById(R.id.IDTextViewListItem3)).getText().toString());
	}

	private static ListAdapter adapterOf(HistoryActivity aActivity) {
		return ((ListView)aActivity.findViewById(R.id.IDListViewHistory)).getAdapter();
	}

	private static String line(ListAdapter aAdapter, int aPosition, int aID) {
		// A null convertView makes the adapter build a fresh row on every call.
		return ((TextView)aAdapter.getView(aPosition, null, null).findViewById(aID)).getText().toString();
	}
}
