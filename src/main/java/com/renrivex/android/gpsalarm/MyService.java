/*
 * Runs as a foreground service that listens to GPS fixes, decides for each registered mark whether
 * the device has entered its alarm circle, and raises notifications, sound, vibration or ringer
 * changes. onCreate starts location updates, a one-minute watchdog timer and two broadcast
 * receivers, and saves the current ringer mode and notification volume; onDestroy undoes these
 * steps and restores the saved audio settings. Each fix runs onLocationChangedSub, which works out
 * the speed, moves marks through the OUTSIDE, INSIDE and LEAVE states, and calls alarm when a mark
 * is entered. Alarms, GPS loss, low battery and service start all go through notifyEvent, which
 * records history, broadcasts ACTION_NOTIFY and then, depending on the action, posts a
 * notification or changes the ringer mode.
 */
package com.renrivex.android.gpsalarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.renrivex.android.marketbilling3.util.GLog;
import com.google.android.maps.GeoPoint;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service implements Const, LocationListener {

	public static final String ACTION_NOTIFY = "GPS Alarm.NOTIFY";
	public static final String EXTRA_ACTION = "ACTION";
	public static final String EXTRA_MESSAGE = "MESSAGE";
	public static final String ACTION_STOPPED = "GPSAlarm.STOPPED";
	
	/**
	 * This flag is static, so it can be read without binding to the service. onCreate sets it and
	 * stopLocalService clears it.
	 */
	private static boolean mfRunning = false;
	public  static boolean isRunning() {
		return  mfRunning; 
	}
	
	/**
	 * This is the watchdog timer's first delay and its period, in milliseconds (one minute).
	 */
	private static int INTERVAL = 60 * 1000;

	private String TAG = "GPS Alarm.Service";
    
	private NotificationManager mNotificationManager = null;
	NotificationCompat.Builder mBuilder = null;
	private LocationManager mLocationManager = null;
	
	/**
	 * This holds the time of the last GPS fix, or of the last GPS-error notification. The watchdog
	 * timer measures the silence from this time.
	 */
	private long mTimeBeforeCatchGPS = 0;

	/**
	 * These fields are true and empty until the first fix has been handled. Speed is derived from
	 * the previous point and time, so the first fix has nothing to compare with.
	 */
	private boolean mfFirst = true;
	private long mTimeBefore = 0;
	private GeoPoint mPointBefore = null;
	
	private AudioManager mAudioManager = null;
    private int ID_NOTIFICATION = 2;
    private int ID_NOTIFICATION_RUNNING = 1;
    
    //ログ用
    private GLog mLog = null;
 
    //サイレントモードの保存用
    private int mHoldReingerMode = 0;
    private int mHoldStreamVolume = 0;
    
    private final IBinder mBinder = new LocalBinder();
   
	private Timer mTimer = null;

	MyBroadcastReceiver mMyBroadcastReceiver = null;
	NotificationBroadcastReceiver mNotificationBroadcastReceiver = null;

	@Override
	public void onCreate() {

		mLog = new GLog(this);
		mLog.d(TAG, "onCreate");

		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		// This must run before showNotification. notifyEvent calls
		// mLocationManager.getLastKnownLocation, and with a null manager the exception is caught
		// and the start event is never recorded or broadcast.
		startLocalService();
		
	    showNotification();

    	// The start event takes the default branch in notifyEvent and returns before touching
    	// audio, so the values saved here are still the user's settings from before any alarm.
    	mHoldReingerMode = mAudioManager.getRingerMode();
    	mHoldStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	    
	    mfRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		mLog.d(TAG, "Received start id " + startId + ": " + intent);
	
		Bitmap largeIcon =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_mini72) ;
		Intent mintent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 777, mintent, PendingIntent.FLAG_UPDATE_CURRENT); 
		Notification notification = new Notification.Builder(this)
        .setContentTitle(getText(R.string.app_name))
        .setContentText(getText(R.string.text_running ))
        .setContentIntent(pendingIntent) 
        .setLargeIcon(largeIcon)
        .setSmallIcon(R.drawable.icon_mini32)
        .build();
		// Each start command posts under the same id, apart from the alarm notification's.
		startForeground(ID_NOTIFICATION_RUNNING, notification); 

	    // START_STICKY asks the system to recreate the service if it is killed. onCreate then runs
	    // again and re-saves the ringer state.
	    return START_STICKY;
	}	
	
	@Override
	public void onDestroy() {
		
		mLog.d(TAG, "onDestroy");

		// The alarm notification is cancelled here. The running notification belongs to
		// startForeground and ends with the service.
		mNotificationManager.cancel(ID_NOTIFICATION);
		stopLocalService();
		
    	// This restores the ringer mode and volume that ALARM0 or the manner-mode actions may have
    	// changed while the service ran.
    	mAudioManager.setRingerMode(mHoldReingerMode);
    	mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mHoldStreamVolume, AudioManager.FLAG_SHOW_UI);
    	
    	
	}

	@Override
	public IBinder onBind(Intent intent) {
		mLog.d(TAG, "onBind");
		return mBinder;
	}

	/**
	 * LocalBinder gives clients that bind in the same process a direct reference to this service
	 * instance.
	 */
	public class LocalBinder extends Binder {
		MyService getService() {
    	  return MyService.this;
		}
	}
		
	@Override
	public void onRebind(Intent intent) {	
		mLog.d(TAG, "onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mLog.d(TAG, "onUnbind");
		// Returning true makes the system call onRebind, not onBind, when clients bind again
		// later.
		return true;
	}
  		
    private void showNotification() {
        CharSequence text = getText(R.string.text_running);
    	notifyEvent(text.toString(), null, Action.STARTSERVICE);
    }
    
    private void startLocalService() {
    	
    	mLog.d(TAG, "startLocalService");
    	
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this); 

		mTimeBeforeCatchGPS = System.currentTimeMillis();
		mfFirst = true;
		
		startTimer();
		
		registerBroadcaseReceiver();
    }
    
    private void stopLocalService() {
    	
    	mLog.d(TAG, "stopLocalService");
    	
		unregisterBroadcaseReceiver();
    	
    	stopTimer();
    	if(mLocationManager != null){
    		mLocationManager.removeUpdates(this);
    		mLocationManager = null; 
    	}
    	
    	mfRunning = false;
    }
	
	@Override
	public void onLocationChanged(Location aLocation) {

		mLog.d(TAG, "onLocationChanged");

		// The fix time is stamped before processing, so the watchdog sees GPS as alive even if
		// processing throws.
		mTimeBeforeCatchGPS = System.currentTimeMillis();
		try {
			//多重起動させない
			synchronized (PositionList.getInstance()) {
				// The PositionList instance's monitor is held for the whole pass, so any code
				// synchronizing on that same instance waits until mark states are consistent.
				onLocationChangedSub(aLocation);			
			} 
		} catch(Exception e){
			// Exceptions are recorded in history only in debug mode; otherwise they are dropped.
			if(AppData.getInstance().isDebugModel() ) {
				HistoryList.getInstance().addHistory(System.currentTimeMillis(), "onLocationChanged:" + e.getMessage(), Action.FAULT, null, null, 0, this);
			}
		}
		
		mLog.d(TAG, "Catching GPS");
	}

	public void onLocationChangedSub(Location location) throws Exception {
		
		if (location.hasAccuracy())location.removeAccuracy();
		
		//現在時間ミリ秒
		long time = System.currentTimeMillis();
		
		//現在位置ポイント
		GeoPoint np = new GeoPoint(
				(int)(location.getLatitude()  * 1e6), 
				(int)(location.getLongitude() * 1e6));

		// tspeed stays 0 on the first fix. The speed below is the derived tspeed only after the
		// first fix and when the fix carries no speed; otherwise it is the reported speed.
		float tspeed = 0;
		//一つ前の位置から現在の速度を作成
		if(!mfFirst) {
			//距離を算出
			ClacDistance cd = new ClacDistance(np, mPointBefore);
			tspeed = (float)(cd.getDistance() / (time - mTimeBefore) * 1000);
		} 
		
		//速度（m/s)を決める
		float speed = (!mfFirst && !location.hasSpeed()) ? tspeed : location.getSpeed();
		
		int c = PositionList.getMarks().size();
		for(int i = 0; i < c; ++i){
				
			// With the disable option off, disabled marks are still tracked so their state stays
			// current; the isEnable check before alarm() keeps them silent.
			if( !AppData.getInstance().isIfDisableNotSence() || PositionList.getMark(i).isEnable()) { 

				//速度がチェックレベル未満の場合は対象外
				if( PositionList.getMark(i).getCheckLevelSpeed() > speed ) { 
					// A mark skipped here keeps its state unchanged: it can neither be entered nor
					// left while the speed is below its level.
					continue;	
				}
				
				//現在位置と登録地点　との距離を算出
				ClacDistance cd = new ClacDistance(np, PositionList.getMark(i).getGeoPoint());
				//目標までの距離(ｍ)
				int d = (int)cd.getDistance();
				//チェック対象の半径を計算する
				int circle = calcCircle(i, speed);
				//現在の状態を取得
				PositionState ps = PositionList.getMark(i).getPositionState();
				
				//現在半径以内の場合
				if(d < circle) {
					
					//エリアにずっといる時間の取得のため、現在時間を格納
					PositionList.getMark(i).setLastTimeInInside(time);			
					// Staying inside only refreshes the timestamp. An alarm fires only on the move
					// from OUTSIDE, or from the initial state, to INSIDE.
					if(ps == PositionState.INSIDE || ps == PositionState.LEAVE) continue;
					
					//状態の更新
					PositionList.getMark(i).setPositionState(PositionState.INSIDE);
					//Alarm時の速度を保存
					PositionList.getMark(i).setFirstSpeedInInside(speed);
	
					//一番最初動作させないため。
					if( mfFirst || !PositionList.getMark(i).isEnable() ) { 
						// On the first fix after start, marks already inside the circle become
						// INSIDE silently, so starting inside an area never alarms. Disabled marks
						// likewise get their state without an alarm.
						continue;
					} else {
						alarm(i);	
					}
						
				} else {
					
					//位置更新があったけど円のそと
						
					//エリア内からエリア外へ出たとき
					if(ps == PositionState.INSIDE) {
						// Leaving goes to LEAVE, not OUTSIDE. Coming back in while in LEAVE hits
						// the check above and stays silent.
						PositionList.getMark(i).setPositionState(PositionState.LEAVE);
						
					//エリア外から時間が経ってもうひとつ外に出たとき
					} else if (ps == PositionState.LEAVE) {
						// A mark leaves LEAVE only after its reset time has passed since the last
						// fix inside; re-entering earlier keeps it in LEAVE without a new alarm.
						if( (time - PositionList.getMark(i).getLastTimeInInside()) > PositionList.getMark(i).getResetTime()) {
							// Example: with a reset time of 300000 and the last inside fix at t, a
							// fix outside at t+300001 moves the mark to OUTSIDE, so the next entry
							// alarms again.
							PositionList.getMark(i).setPositionState(PositionState.OUTSIDE);
						}
					}
				}
			}
		}
		
		// These are saved only after a pass that does not throw. An exception leaves the previous
		// point and time for the next speed calculation.
		mPointBefore = np;
		mTimeBefore = time;
	
		mfFirst = false;
	}	
		
	/**
	 * The alarm radius is the fixed check distance for DISTANCE and USE_DEFAULT. For TIME it is
	 * the time level times speed; for example, a level of 60 at 10 m/s gives 600. Any other type
	 * returns 0, so d < circle never holds and the mark is never entered.
	 */
	private int calcCircle(int aIndex, float speed) {
		
		int r = 0;
		CheckType ct = PositionList.getMark(aIndex).getCheckType();
		if(ct == CheckType.DISTANCE || ct == CheckType.USE_DEFAULT) {
			r = PositionList.getMark(aIndex).getCheckLevelDistance();
		} else if(ct == CheckType.TIME) {
			r = (int)(PositionList.getMark(aIndex).getCheckLevelTime() * speed);
		}	
		return r;
	}
	
   @Override
	public void onProviderDisabled(String provider) {
	   mLog.d(TAG, "onProviderDisabled");
	}

   @Override
	public void onProviderEnabled(String provider) {
	   	mLog.d(TAG, "onProviderEnabled");
	}

   @Override
	public void onStatusChanged(String provider, int aStatus, Bundle extras) {
	  
	   mLog.d(TAG, "onStatusChanged");
	   
	   switch(aStatus) {
		   case LocationProvider.OUT_OF_SERVICE: {
			   mLog.d(TAG, "OUT_OF_SERVICE");
			   break; }
		   case LocationProvider.TEMPORARILY_UNAVAILABLE: {
			   mLog.d(TAG, "TEMPORARILY_UNAVAILABLE");
			   break; }
		   case LocationProvider.AVAILABLE: {
			   mLog.d(TAG, "AVAILABLE");
			   break; }
		   default: {
			   mLog.d(TAG, "GPS Status Unknown"); 
		   }

	   }

	}
	
	
	/**
	 * The message is the name and business joined by "/", or a generic "entered circle" text when
	 * both are empty. Each mark's own action picks the alert style.
	 */
	private void alarm(int aIndex) {
			
		try {
			
			//名前が設定されていなかったら単に場所が近づいたメッセージ		
			String s = Utility.concatWithSeparator(
									PositionList.getMark(aIndex).getName(), 
									PositionList.getMark(aIndex).getBusiness(), "/");
			if(Utility.isNullOrEmpty(s)) {
				s = getString(R.string.text_intocircle);
			}
			
			Action action = PositionList.getMark(aIndex).getAction();
			notifyEvent(s, PositionList.getMark(aIndex), action);
			
		} catch(Exception e) {
			if(AppData.getInstance().isDebugModel() ) {
				HistoryList.getInstance().addHistory(System.currentTimeMillis(), "alarm:" + e.getMessage(), Action.FAULT, null, null, 0, this);
			}
		}		
	}
		
		
	private void startTimer() {
		
		// The timer runs on a daemon thread, so its calls to notifyEvent come from a thread other
		// than the location callbacks; notifyEvent is synchronized for this reason.
		mTimer = new Timer(true);
		mTimer.schedule( 
			new TimerTask() {	
				public void run() {
					
					mLog.d(TAG, "Timer");
					
					long ger = AppData.getInstance().getGPSErrorTime();
					// A GPS error time of zero or less turns the check off. The baseline keeps
					// moving forward, so turning it on later does not fire at once for the whole
					// time it was off.
					if(ger <= 0) {
						mTimeBeforeCatchGPS = System.currentTimeMillis();
						return;
					}
					
					// Example: with ger of 300000 and the last fix 360000 ms ago, d > ger, so a
					// GPS error is notified.
					long d = System.currentTimeMillis() - mTimeBeforeCatchGPS;

					if(d > ger) {
						
						CharSequence text = getText(R.string.text_gpserror);
						notifyEvent(text.toString(), null, Action.ERRORGPS);
				        
				        //毎分通知させないために基準時間を更新する
						mTimeBeforeCatchGPS = System.currentTimeMillis();
					}
				}
						
			}, INTERVAL, INTERVAL); 
	}
	 
	private void stopTimer() {
		if (null != mTimer){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * This builds a broadcast PendingIntent that sends the action notification_cancelled to
	 * NotificationBroadcastReceiver. FLAG_CANCEL_CURRENT replaces any earlier one with request
	 * code 0.
	 */
	protected PendingIntent getDeleteIntent() {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }	
	 
	/**
	 * Location callbacks, the timer thread and the battery receiver all call this, so it is
	 * synchronized. Every call records history and broadcasts ACTION_NOTIFY before the per-action
	 * switch decides whether a notification is posted.
	 */
	private synchronized void notifyEvent(String aText, PositionList.Mark aMark, Action aAction) {
		
		try {
		long time = System.currentTimeMillis();
		// mLocationManager is null after stopLocalService, so calls made then throw here and are
		// only recorded in debug mode.
		Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		GeoPoint gpn = null;

		if(loc != null)	{
			gpn = new GeoPoint((int)(loc.getLatitude()  * 1e6), 
							    (int)(loc.getLongitude() * 1e6) );
		}		

		//通知バー追加
		mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mBuilder.setWhen(time);
		mBuilder.setVibrate(null);
		mBuilder.setSound(null);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(aText);
		mBuilder.setAutoCancel(true);
		mBuilder.setOngoing(false);
		mBuilder.setShowWhen(true);
		mBuilder.setOnlyAlertOnce(false);
		
		GeoPoint gpp = null; 
		float speed = 0;
		Uri snd = null;
		
		if(aMark != null) {
			
			snd = Uri.parse(aMark.getSound());
			gpp = aMark.getGeoPoint();
			speed = aMark.getFirstSpeedInInside();
			
		} else {	
			
			// Events without a mark (GPS error, low battery, start) use the app's default sound.
			snd = Uri.parse(AppData.getInstance().getDefaultSound());
		}
	
		//履歴を追加する
		HistoryList.getInstance().addHistory(time, aText, aAction, gpp, gpn, speed, this);
		
		sendBroadcast(aAction, aText);
		
		//アクションの種類によって起動するもの以外を処理する		
	    switch (aAction) {
		    case STOPSERVICE: {
		    	mNotificationManager.cancel(ID_NOTIFICATION);
		    	return; 
		    }
		    case MANNERMODEON : {
		    	mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		    	return;
		    }
		    case MANNERMODEOFF : {
		    	mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		    	return;
		    }	
		    // Only ALARM0 to ALARM3, ERRORGPS and LOWBATTERY reach the notification code below;
		    // every other action returns early.
		    case ALARM0:
		    case ALARM1: 
		    case ALARM2: 
		    case ALARM3: {
		    	mBuilder.setSmallIcon(Utility.cnvActionToIcon(aAction));
		    	break;
		    }
		    // These take the default action's sound and vibration rules in setSoundAndVibrator.
		    case ERRORGPS:
		    case LOWBATTERY:
		    	mBuilder.setSmallIcon(R.drawable.icon_mini32);
		    	break;
		    case STOPGOAL:
		    case STOPHOME:
		    	sendBroadcast(ACTION_STOPPED);
		    	return;
		    // Actions such as STARTSERVICE end here, after only the history entry and the
		    // broadcast.
		    default:
		    	return;
	    }
	    
	    setSoundAndVibrator(aAction, snd);
	    
	    Intent intent = new Intent(this, SplashActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		mBuilder.setContentIntent(pendingIntent);
		
    	Notification notification = mBuilder.build();
    	// Keeps the flags the builder set, such as auto-cancel; FLAG_INSISTENT repeats the sound
    	// until the user handles it.
    	notification.flags |= Notification.FLAG_INSISTENT;
    	mNotificationManager.notify(ID_NOTIFICATION, notification);
		
		} catch(Exception e) {
			if(AppData.getInstance().isDebugModel() ) {
				HistoryList.getInstance().addHistory(System.currentTimeMillis(), "setNotification:" + e.getMessage(), Action.FAULT, null, null, 0, this);
			}
		}
	}	
	
	/**
	 * ALARM0 forces normal ringer mode at maximum notification volume, with sound and vibration.
	 * ALARM1 plays sound and vibrates without changing the mode. ALARM2 follows the current mode:
	 * sound only when normal, vibration only when in vibrate mode. ALARM3 vibrates only. Any other
	 * action leaves all three flags false, so the alert is silent.
	 */
	private void setSoundAndVibrator(Action aAction, Uri aSound) {
		
		Action ac = aAction;
		boolean fVibrate = false;
		boolean fOffMannermode = false;
		boolean fSound = false;
		if(ac == Action.ERRORGPS || ac == Action.LOWBATTERY) ac = AppData.getInstance().getDefaultAction();
		
		switch(ac) {
			
			case ALARM0: {
				//マナーモード解除か否か
				fOffMannermode = true;
				//サウンドを鳴らすか否か
				fSound = true;
				//バイブレータを実行するか否か
				fVibrate = true;
				break;
			}
			case ALARM1 : {
				fOffMannermode = false;
				fSound = true;
				fVibrate = true;
				break;
			}	
			case ALARM2 : {
				fOffMannermode = false;
				
				int rm = mAudioManager.getRingerMode();
				//モードがノーマルだった場合
				if(rm == AudioManager.RINGER_MODE_NORMAL){
					fSound = true;
				} else {
					fSound = false;
				}
			
				//モードがバイブレータだった場合
				if(rm == AudioManager.RINGER_MODE_VIBRATE){
					fVibrate = true;
				} else{
					fVibrate = false;
				}
				break;
			}
			case ALARM3 : {
				fOffMannermode = false;
				fSound = false;
				fVibrate = true;
				break;
			}	
		}

		// The previous alarm notification is cancelled first, so the new one with the same ID
		// alerts again instead of silently replacing it.
		mNotificationManager.cancel(ID_NOTIFICATION);
		// Waits 0 ms, vibrates 1000 ms, pauses 500 ms.
		mBuilder.setVibrate(fVibrate ? new long[] { 0, 1000, 500 } : null); 
		
		if(fOffMannermode) {
					
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION),
					AudioManager.FLAG_SHOW_UI);
		}
		
		if(fSound) {
			// A sound URI with an empty path falls back to the system default notification sound.
			mBuilder.setSound(Utility.isNullOrEmpty(aSound.getPath())? Settings.System.DEFAULT_NOTIFICATION_URI : aSound);
		} else {
			mBuilder.setSound(null);
		}

		
	}
	
    /**
     * Listeners get the action as its enum name string, plus the message text.
     */
    private void sendBroadcast(Action aAction, String aMessage) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_NOTIFY);
		broadcastIntent.putExtra(EXTRA_ACTION, aAction.toString());
		broadcastIntent.putExtra(EXTRA_MESSAGE, aMessage);
		getBaseContext().sendBroadcast(broadcastIntent);
    }
    
    private void sendBroadcast(String aBroadcastAction) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(aBroadcastAction);
		getBaseContext().sendBroadcast(broadcastIntent);
    }
    
    /**
     * Both receivers are registered at runtime and tied to the service's lifetime.
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered soon
     * after registration.
     */
    private void registerBroadcaseReceiver() {
		
		try{	
	    //フィルタ条件を指定する		
		    mMyBroadcastReceiver = new MyBroadcastReceiver();
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		    intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED); 
		    //受信機を登録する
		    registerReceiver(mMyBroadcastReceiver, intentFilter);
		    
		    mNotificationBroadcastReceiver = new NotificationBroadcastReceiver();
		    IntentFilter intentFilter1 = new IntentFilter();
		    intentFilter1.addAction("notification_cancelled");
		    registerReceiver(mNotificationBroadcastReceiver, intentFilter1);		    
		} catch(Exception e) {
			if(AppData.getInstance().isDebugModel() ) {
				HistoryList.getInstance().addHistory(System.currentTimeMillis(), "setBroadcaseReceiver:" + e.getMessage(), Action.FAULT, null, null, 0, this);
			}
		}	

    }

    /**
     * Setting the fields to null makes a second call harmless.
     */
    private void unregisterBroadcaseReceiver() {
	    //アプリが終了するとき、登録を解除する
	    if (mMyBroadcastReceiver != null) {
	      unregisterReceiver(mMyBroadcastReceiver);
	      mMyBroadcastReceiver = null;
	    }
	    
	    if (mNotificationBroadcastReceiver != null) {
		      unregisterReceiver(mNotificationBroadcastReceiver);
		      mNotificationBroadcastReceiver = null;
		}

    }
	
	/**
	 * This receiver is an inner class, so it uses the service's logger and notifyEvent directly.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		private static final String TAG = "GPS Alarm.BroadcastReceiver";
		
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
	
			mLog.d(TAG, aIntent.getAction().toString());
			
			try {
				if(aIntent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){

					// The low-battery warning is sent once; the flag kept in AppData stops repeats
					// until something clears it.
					if(AppData.getInstance().isNotitfiedLowBattery()) return;
					
					//充電中の場合は何もしない
					int bs = aIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					if ( bs == BatteryManager.BATTERY_STATUS_CHARGING ) return; 
					
					// 現在のバッテリ容量を取得
					int level = aIntent.getIntExtra(BatteryManager.EXTRA_LEVEL  , -1); 
					int scale = aIntent.getIntExtra(BatteryManager.EXTRA_SCALE , -1);    // 最大値を取得

					if ( level == -1 || scale == -1 ) return;
					
					// Example: level 45 and scale 100 give 4500 / 100 = 45, then 45 * 100 / 100 =
					// 45 percent.
					int s = level * 100 / scale * 100 / 100;

					// Example: a threshold of 20 and a level of 15 gives 20 >= 15, so the warning
					// is sent.
					if ( AppData.getInstance().getNotifyBatteryLevel() >= s) {
						String msg = getString(R.string.text_lowbattery) + " " + Integer.toString(s) + "%";
					    notifyEvent(msg, null, Action.LOWBATTERY);
						AppData.getInstance().setNotitfiedLowBattery(true);
					}
					
				} else if(aIntent.getAction().equals("ActionBroadcast.VIEW")) {
				} else if(aIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {	
				} else {
					if(AppData.getInstance().isDebugModel() )
						HistoryList.getInstance().addHistory(System.currentTimeMillis(), "onReceive:" + aIntent.getAction(), Action.LOG, null, null, 0, aContext);
				}
			} catch (Exception e) {
				mLog.e(TAG, Utility.toStringStackTrace(e));
			}
		
		}

	}
}
