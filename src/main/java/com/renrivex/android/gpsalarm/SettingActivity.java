/*
 * Common settings screen built from pref_setting. When it pauses, the settings are force-reloaded
 * into AppData so that edits made here are in effect as soon as it closes.
 */
package com.renrivex.android.gpsalarm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 共通設定画面。閉じるときに設定を AppData へ読み込み直す。
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_setting);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppData.getInstance().loadAppData(this, true);
	}
}
