/*
 * Menu screen. onCreate restores saved points, history and settings and wires row taps to onMenu.
 * onResume forces a settings reload and rebuilds the six menu rows, whose first row starts or
 * stops MyService depending on its current state. Back opens the epilogue screen instead of simply
 * closing.
 */
package com.renrivex.android.gpsalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * メニュー画面
 */
public class MainActivity extends BaseActivity {

	/**
	 * Each IconList carries one of these IDs, and onMenu switches on the ID rather than on the row
	 * position, so rows can be reordered in setMenus without touching onMenu.
	 */
	private static final int MENU_SERVICE				= 0;
	private static final int MENU_MAP					= 1;
	private static final int MENU_HISTORY				= 2;
	private static final int MENU_SETTING				= 3;
	private static final int MENU_CANCEL_ADVERTISEMENT	= 4;
	private static final int MENU_CANCEL_RESTRICTION	= 5;

	/**
	 * The same list is handed to the adapter, so a tapped row's position indexes this list
	 * directly.
	 */
	private ArrayList<IconList>	mMenus = new ArrayList<IconList>();
	private ListView			mListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// 保存された地点、履歴と設定を読み込む
		PositionList.getInstance().restoreAppDataFromFile(this, false);
		HistoryList.getInstance().restoreAppDataFromFile(this, false);
		// The false flag does not re-read values that are already loaded; AppDataTest shows a
		// non-forced load keeping the earlier values.
		AppData.getInstance().loadAppData(this, false);

		mListView = (ListView)findViewById(R.id.IDListViewMain);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mMenus, which setMenus rebuilds in the same order as the
				// adapter it sets.
				onMenu(mMenus.get(position).getID());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 設定画面や購入画面での変更を反映する
		AppData.getInstance().loadAppData(this, true);
		// The first row is rebuilt from the service's actual state each time the screen returns.
		setMenus(MyService.isRunning());
	}

	/**
	 * 終了画面を開いて終わる
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplication(), EpilogueActivity.class));
		finish();
	}

	/**
	 * Clears and refills all six rows, then sets a new adapter so the ListView shows the new rows.
	 */
	private void setMenus(boolean afRunning) {
		mMenus.clear();
		if (afRunning) {
			mMenus.add(new IconList(this, R.drawable.menu_stop, R.string.activity_main_menu_stop, MENU_SERVICE));
		} else {
			mMenus.add(new IconList(this, R.drawable.menu_start, R.string.activity_main_menu_start, MENU_SERVICE));
		}
		mMenus.add(new IconList(this, R.drawable.menu_map, R.string.activity_main_menu_map, MENU_MAP));
		mMenus.add(new IconList(this, R.drawable.menu_history, R.string.activity_main_menu_history, MENU_HISTORY));
		mMenus.add(new IconList(this, R.drawable.menu_setting, R.string.activity_main_menu_setting, MENU_SETTING));
		mMenus.add(new IconList(this, R.drawable.menu_cancel_advertisement, R.string.activity_main_menu_cancel_advertisement, MENU_CANCEL_ADVERTISEMENT));
		mMenus.add(new IconList(this, R.drawable.menu_cancel_restriction, R.string.activity_main_menu_cancel_restriction, MENU_CANCEL_RESTRICTION));
		mListView.setAdapter(new AdapterIconList(this, R.layout.list_row_icon, mMenus));
	}

	private void onMenu(int aID) {
		switch (aID) {
		case MENU_SERVICE: {
			Intent intent = new Intent(this, MyService.class);
			// The state is read before the toggle. The new label is derived from it (!running)
			// rather than by asking MyService again, because the service has not yet been created
			// when startService returns. MainActivityTest sees the label switch to stop before any
			// service exists.
			boolean running = MyService.isRunning();
			if (running) {
				stopService(intent);
			} else {
				startService(intent);
			}
			setMenus(!running);
			break;
		}
		case MENU_MAP:
			startActivity(new Intent(getApplication(), SettingMapActivity.class));
			break;
		case MENU_HISTORY:
			startActivity(new Intent(getApplication(), HistoryActivity.class));
			break;
		case MENU_SETTING:
			startActivity(new Intent(getApplication(), SettingActivity.class));
			break;
		case MENU_CANCEL_ADVERTISEMENT:
			// The purchase screen gets the product ID and the preference key it writes; onResume
			// then reloads settings so the purchase takes effect.
			startPurchase(R.string.id_market_billing_cancel_advertisement, R.string.prefkey_cancel_advertisement);
			break;
		case MENU_CANCEL_RESTRICTION:
			startPurchase(R.string.id_market_billing_cancel_restriction, R.string.prefkey_cancel_restriction);
			break;
		}
	}

	/**
	 * Both resource IDs are resolved to strings here, so the extras carry text, not IDs.
	 */
	private void startPurchase(int aIDItem, int aIDPrefKey) {
		Intent intent = new Intent(getApplication(), MarketBillingActivity3.class);
		intent.putExtra(MarketBillingActivity3.ACTION_EXTRA_ID, getString(aIDItem));
		intent.putExtra(MarketBillingActivity3.ACTION_EXTRA_PREFKEY, getString(aIDPrefKey));
		startActivity(intent);
	}
}
