/*
 * Writes an info log entry when it receives the notification_cancelled action, the action used by
 * MyService's delete intent. All other actions are ignored.
 */
package com.renrivex.android.gpsalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GPS Alarm.NotificationBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("notification_cancelled")) {
			Log.i(TAG,"notification_cancelled");
		}
	}
}
