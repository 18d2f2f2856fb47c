/*
 * Shows the cautions from a string array as check-box rows. The OK button asks the adapter whether
 * every row is checked: if so it opens the menu screen and closes this one, otherwise it shows a
 * toast asking for all checks.
 */
package com.renrivex.android.gpsalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 注意事項の確認画面。すべてチェックされたらメイン画面へ。
 */
public class ConfirmActivity extends BaseActivity {

	private AdapterCheckBoxList	mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_activity);

		ArrayList<String> items = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.activity_confirm_items)));
		mAdapter = new AdapterCheckBoxList(this, R.layout.list_row_checkbox, items);
		ListView listView = (ListView)findViewById(R.id.IDListViewConfirm);
		listView.setAdapter(mAdapter);

		Button button = (Button)findViewById(R.id.IDButtonConfirmOK);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter holds the check state of each item, so this works even when rows are
				// recycled.
				if (mAdapter.isAllComfirmed()) {
					//メイン画面を開く
					startActivity(new Intent(getApplication(), MainActivity.class));
					// Finishing takes this screen off the back stack, so Back from the menu does
					// not return to it.
					finish();
				} else {
					mCommonDialog.showToastShort(getString(R.string.activity_confirm_msg_checkall));
				}
			}
		});
	}
}
