/*
 * Starts MyService after the device boots if the loaded app data has its startup flag set, and
 * stops the service when MyService.ACTION_STOPPED arrives; other actions are only logged.
 */
package com.renrivex.android.gpsalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrivex.android.marketbilling3.util.GLog;

public class MyBroadcastReceiver extends BroadcastReceiver {

	 private static final String TAG = "GPS Alarm.MyBroadcastReceiver";	 
	 private GLog mLog = null; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
        mLog = new GLog(context);
        String action = intent.getAction();   
        mLog.d(TAG,action);  
        // Any exception, including one from a null action, is logged with its stack trace instead
        // of escaping onReceive.
        try{
	        if (action.equals(Intent.ACTION_BOOT_COMPLETED)){
	        	startService(context);
	        } else if (action.equals(MyService.ACTION_STOPPED)){
	        	context.stopService(new Intent(context, MyService.class));
	        }
	 
        }catch (Exception e){
        	mLog.e(TAG, Utility.toStringStackTrace(e) );
        }
	
	}//end onReceive


	
	private void startService(Context aContext){
		
    	//**** Start the service.
    	//******** Initialize The PositionList, HistoryList, AppData.
    	PositionList.getInstance().restoreAppDataFromFile(aContext,false); 
    	HistoryList.getInstance().restoreAppDataFromFile(aContext,false);
    	AppData.getInstance().loadAppData(aContext,false);
    	// The check follows loadAppData, so the flag comes from the data just loaded.
    	if (AppData.getInstance().isStartUp()){
			Intent lServiceIntent = new Intent(aContext, MyService.class);
	    	aContext.startService(lServiceIntent);
    	}
	}



}//end MyBroadcastReceiver
