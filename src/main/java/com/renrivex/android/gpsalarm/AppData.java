/*
 * Holds app-wide settings in a single lazily created instance. loadAppData fills it from the
 * default SharedPreferences, and the rest of the app reads it through getters. Loading happens
 * only once unless it is forced, so a caller must pass aForce to pick up changed preferences. The
 * setters change only the in-memory values. The limits on points and history both come from the
 * restriction flag loaded here.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppData implements Const{

	// -- 連携情報
	private static AppData appData 			= null;
	
	/**
	 * Set before the reads, so a load that throws partway still counts as done for later unforced
	 * calls.
	 */
	private boolean	mfLoaded				= false;
	
	// --PreferenceBack
	private Action	mDefaultAction			= Action.ALARM0;
	private String 	mDefaultSound			= USE_DEFAULT_STR;
	/**
	 * Not read from preferences; only setAlarmRingerLevel changes it.
	 */
	private int 	mAlarmRingerLevel		= 1;
	private boolean	mfStartUp				= false;
	private int		mNotifyGPSErrorLevel	= 0;
	private int		mNotifyBatteryLevel		= 0;
	/**
	 * Not read from preferences; only setIfDisableNotSence changes it.
	 */
	private boolean	mfIfDisableNotSence		= true;
	private CheckType mDefaultCheckType	= CheckType.DISTANCE;
	private int 	mDefaultCheckLevelTime	= 0;
	private int 	mDefaultCheckLevelDistance= 0;
	private float 	mDefaultCheckLevelSpeed	= 0;
	private long 	mDefaultResetTime		= 0;
	
	private boolean	mfCancelAdvertisement	= false;
	/**
	 * Starts true but loads with a default of false. Before the first load, the limits are
	 * therefore 1000 points and HistoryList.MAX entries.
	 */
	private boolean	mfCancelRestriction		= true;
	
	// #DebugCode#
	private boolean	mfDebugModel			= false;
	
	private boolean	mNotitfiedLowBattery	= false;	

	
	// コントラクタ
	private AppData(){
	}

	// --インスタンスを取得
	public static synchronized AppData getInstance(){
		if(appData==null){
			appData = new AppData();
		}
		return appData;
	}
	
	// --設定情報の読み込み
	public void loadAppData(Context aContext, boolean aForce){
		if (aForce || !mfLoaded){
			mfLoaded=true;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);			
			
			// -- 各種設定値を所得
			mDefaultSound					= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultsound), DEFAULT_SOUND);
			String	ac						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultaction), aContext.getString(R.string.prefkey_defaultvalue_defaultaction));
			// valueOf throws IllegalArgumentException when the stored string does not exactly
			// match an Action constant name.
			mDefaultAction					= Action.valueOf(ac);
			
			mfStartUp						= sharedPreferences.getBoolean(aContext.getString(R.string.prefkey_startup), Boolean.parseBoolean(aContext.getString(R.string.prefkey_defaultvalue_startup)));
			String 	el						= sharedPreferences.getString(aContext.getString(R.string.prefkey_gpserrorlevel), aContext.getString(R.string.prefkey_defaultvalue_gpserrorlevel));
			// These numeric settings are stored as strings; a non-numeric value makes parseInt
			// throw NumberFormatException and stops the rest of the load.
			mNotifyGPSErrorLevel			= Integer.parseInt(el);
			String 	bl						= sharedPreferences.getString(aContext.getString(R.string.prefkey_batterylevel), aContext.getString(R.string.prefkey_defaultvalue_batterylevel));
			mNotifyBatteryLevel				= Integer.parseInt(bl);
			String dcc						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultchecktype), aContext.getString(R.string.prefkey_defaultvalue_defaultchecktype));
			// Any value other than the exact DISTANCE string selects TIME, including an
			// unrecognised one.
			mDefaultCheckType				= CheckType.DISTANCE.toString().equals(dcc) ? CheckType.DISTANCE : CheckType.TIME;
			String dclt						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultchecklevel_time), aContext.getString(R.string.prefkey_defaultvalue_defaultchecklevel_time));
			String dcld						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultchecklevel_distance), aContext.getString(R.string.prefkey_defaultvalue_defaultchecklevel_distance));
			mDefaultCheckLevelTime			= Integer.parseInt(dclt);
			mDefaultCheckLevelDistance		= Integer.parseInt(dcld);
			String dcls						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultchecklevel_speed), aContext.getString(R.string.prefkey_defaultvalue_defaultchecklevel_speed));
			// The preference holds a km/h integer, so the field keeps the value converted by
			// Utility, not the raw number.
			mDefaultCheckLevelSpeed			= Utility.cnvKmPerHour2MPerSec(Integer.parseInt(dcls));
			String drst						= sharedPreferences.getString(aContext.getString(R.string.prefkey_defaultresettime), aContext.getString(R.string.prefkey_defaultvalue_defaultresettime));
			// The preference holds minutes, so the field keeps the value converted by Utility to
			// milliseconds.
			mDefaultResetTime				= Utility.cnvMinute2Millsec(Integer.parseInt(drst));
			
			mfCancelAdvertisement			= sharedPreferences.getBoolean(aContext.getString(R.string.prefkey_cancel_advertisement), false);
			mfCancelRestriction				= sharedPreferences.getBoolean(aContext.getString(R.string.prefkey_cancel_restriction), false);
			
		}
		
	}
	
	// --デフォルトの処理実行種別を取得
	public Action getDefaultAction(){
		return 	mDefaultAction;
	}

	// --デフォルトのサウンドIDを取得
	public String getDefaultSound(){
		return 	mDefaultSound;
	}

	// --デフォルトのチェックタイプを設定
	public void setDefaultCheckType(CheckType aDefaultCheckType){
		mDefaultCheckType = aDefaultCheckType;
	}
	// --デフォルトのチェックタイプを取得
	public CheckType getDefaultCheckType(){
		return 	mDefaultCheckType;
	}
	// --デフォルトのタイプを鑑みたチェックレベル
	public int getDefaultCheckLevel(){
		// For example, with type DISTANCE and levels of 300 distance and 10 time, this returns
		// 300; with TIME it returns 10.
		return 	mDefaultCheckType.equals(CheckType.DISTANCE) ? mDefaultCheckLevelDistance : mDefaultCheckLevelTime;
	}
	// --デフォルトの時間チェックレベルを設定
	public void setDefaultCheckLevelTime(int aDefaultCheckLevelTime){
		mDefaultCheckLevelTime = aDefaultCheckLevelTime;
	}
	// --デフォルトの時間チェックレベルを取得
	public int getDefaultCheckLevelTime(){
		return 	mDefaultCheckLevelTime;
	}
	// --デフォルトの距離チェックレベルを設定
	public void setDefaultCheckLevelDistance(int aDefaultCheckLevelDistance){
		mDefaultCheckLevelDistance = aDefaultCheckLevelDistance;
	}
	// --デフォルトの距離チェックレベルを取得
	public int getDefaultCheckLevelDistance(){
		return 	mDefaultCheckLevelDistance;
	}
	// --デフォルトのスピードチェックレベルを設定
	public void setDefaultCheckLevelSpeed(int aDefaultCheckLevelSpeed){
		// Stores the int as given, without the km/h conversion that loadAppData applies.
		mDefaultCheckLevelSpeed = aDefaultCheckLevelSpeed;
	}
	// --デフォルトのスピードチェックレベルを取得
	public float getDefaultCheckLevelSpeed(){
		return 	mDefaultCheckLevelSpeed;
	}
	// --デフォルトのリセット時間を設定
	public void setDefaultResetTime(int aDefaultResetTime){
		// Stores the value as given, without the minute conversion that loadAppData applies.
		mDefaultResetTime = aDefaultResetTime;
	}
	// --デフォルトのリセタイムを取得
	public long getDefaultResetTime(){
		return 	mDefaultResetTime;
	}
	// --無効時に検知しないかを設定
	public void setIfDisableNotSence(boolean afIfDisableNotSence){
		mfIfDisableNotSence = afIfDisableNotSence;
	}
	// --無効時に検知しないかを取得
	public boolean isIfDisableNotSence(){
		return 	mfIfDisableNotSence;
	}
	// --起動した
	public void setStartUp(boolean afStartUp){
		mfStartUp = afStartUp;
	}
	// --起動した
	public boolean isStartUp(){
		return 	mfStartUp;
	}
	// --バッテリ低下通知レベル
	public void setNotifyBatteryLevel(int aNotifyBatteryLevel){
		mNotifyBatteryLevel = aNotifyBatteryLevel;
	}
	// --バッテリ低下通知レベル
	public int getNotifyBatteryLevel(){
		return 	mNotifyBatteryLevel;
	}
	// --アラームのボリューム(マスターボリュームとの比率)
	public void setAlarmRingerLevel(int aAlarmRingerLevel){
		mAlarmRingerLevel = aAlarmRingerLevel;
	}
	// --アラームのボリューム(マスターボリュームとの比率)
	public int getAlarmRingerLevel(){
		return mAlarmRingerLevel;
	}
	
	// --CMを一時的にキャンセル
	public boolean isCancelAdvertisement(){
		return 	mfCancelAdvertisement;
	}
	public void setCancelAdvertisement(boolean aValue){
		mfCancelAdvertisement = aValue;
	}
	// --規制を一時的にキャンセル
	public boolean isCancelRestriction(){
		return 	mfCancelRestriction;
	}
	public void setCancelRestriction(boolean aValue){
		mfCancelRestriction = aValue;
	}
	
	// #DebugCode#
	public void setDebugModel(boolean aDebugModel){
		mfDebugModel = aDebugModel;
	}
	public boolean isDebugModel(){
		return 	mfDebugModel;
	}
	public boolean isReleaseModel(){
		// Always the opposite of isDebugModel; AdapterHistoryList reads it to decide whether to
		// limit the rows it shows.
		return 	!mfDebugModel;
	}

	// --バッテリ低下を通知したか
	public void setNotitfiedLowBattery(boolean aNotitfied){
		mNotitfiedLowBattery=aNotitfied;
	}
	// --バッテリ低下を通知したか
	public boolean isNotitfiedLowBattery(){
		return mNotitfiedLowBattery;
	}
	// --GPSエラー時間の取得
	public long getGPSErrorTime(){
		// The level is kept in minutes and converted on each call, so a loaded 5 returns Utility's
		// conversion of 5 minutes.
		return Utility.cnvMinute2Millsec(mNotifyGPSErrorLevel);
	}
	// --設定数に制限があるか
	public int getRegistablePointCount(){
		// 1000 when the restriction is cancelled, otherwise 5.
		return mfCancelRestriction ? 1000 : 5;
	}
	// --履歴数に制限があるか
	public int getReferenceableHistoryCount(){
		// AdapterHistoryList uses this as the cut-off position: with the restriction on, entries
		// past the fifth are not shown.
		return mfCancelRestriction ? HistoryList.MAX : 5;
	}

}
