/*
 * Callback that SettingPointData invokes after applying a preference change.
 */
package com.renrivex.android.gpsalarm;

import java.util.EventListener;

interface SettingPointDataEventListener extends EventListener {

	public void onDataChanged();
	
}
