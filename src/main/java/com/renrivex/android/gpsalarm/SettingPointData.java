/*
 * Keeps one mark from PositionList in step with the default SharedPreferences, so a preference
 * screen can edit it. setData copies the chosen mark into the preferences as strings, with speed
 * converted to km/h and reset time to minutes, and then starts listening. Each later change is
 * parsed, converted back to stored units and written into the mark at the remembered index, after
 * which the single event listener is notified. One process-wide instance is shared through
 * getInstance, and releaseData stops the write-back.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// 測定点設定用のデータを格納する。
// SharedPreferences の変更を監視して測定点へ反映する。
public class SettingPointData implements Const, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Single shared instance, created lazily by getInstance and never replaced afterwards.
	 */
	private static SettingPointData mSettingPointData = null;
	/**
	 * Context from the latest setData; releaseData uses it to reach the same preferences, so
	 * releaseData before any setData does nothing.
	 */
	private Context mContext = null;
	/**
	 * Preference keys come from string resources and are filled once by ini; a null mKeyName means
	 * they are not loaded yet.
	 */
	private String mKeyName = null;
	private String mKeyBusiness = null;
	private String mKeyEnable = null;
	private String mKeyAction = null;
	private String mKeySound = null;
	private String mKeyCheckType = null;
	private String mKeyCheckLevelDistance = null;
	private String mKeyCheckLevelTime = null;
	private String mKeyCheckLevelSpeed = null;
	private String mKeyResetTime = null;
	/**
	 * Index into PositionList of the mark being edited; each change checks it against the current
	 * list size before use.
	 */
	private int mEditingIndex = 0;
	/**
	 * Tracks registration so that register and unregister are each done only once per cycle.
	 */
	private boolean mfRegistOnSharedPreferenceChangeListener = false;
	/**
	 * Only one listener is held; setting a new one replaces the old, and null turns notification
	 * off.
	 */
	private SettingPointDataEventListener mEventListener = null;
	

	/**
	 * Private so that instances come only from getInstance.
	 */
	private SettingPointData() {
	}
	
	public void setEventListener(SettingPointDataEventListener aListener) {
		mEventListener = aListener;
	}
	
	/**
	 * Called after each handled change, outside the synchronized block of
	 * onSharedPreferenceChanged.
	 */
	private void fireEventListener() {
		if (mEventListener != null) {
			mEventListener.onDataChanged();
		}
	}

	/**
	 * インスタンスを取得する。
	 */
	public synchronized static SettingPointData getInstance() {
		// getInstance is synchronized, so two threads cannot both see null and create two
		// instances.
		if (mSettingPointData == null) {
			mSettingPointData = new SettingPointData();
		}
		return mSettingPointData;
	}
	
	private void ini(Context aContext) {
		// Keys are loaded from the first context only; later calls keep the cached values, which
		// onSharedPreferenceChanged compares against.
		if (mKeyName == null) {
			mKeyName					= aContext.getString(R.string.settingpoint_key_name);
			mKeyBusiness				= aContext.getString(R.string.settingpoint_key_business);
			mKeyEnable					= aContext.getString(R.string.settingpoint_key_enable);
			mKeyAction					= aContext.getString(R.string.settingpoint_key_action);
			mKeySound					= aContext.getString(R.string.settingpoint_key_sound);
			mKeyCheckType				= aContext.getString(R.string.settingpoint_key_checktype);
			mKeyCheckLevelDistance		= aContext.getString(R.string.settingpoint_key_checklevel_distance);
			mKeyCheckLevelTime			= aContext.getString(R.string.settingpoint_key_checklevel_time);
			mKeyCheckLevelSpeed			= aContext.getString(R.string.settingpoint_key_checklevel_speed);
			mKeyResetTime				= aContext.getString(R.string.settingpoint_key_resettime);
		}
	}

	public void setData(Context aContext, int aIndex) {
		mContext = aContext;
		ini(aContext);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		// Unregistering before writing keeps the commit below from calling
		// onSharedPreferenceChanged and writing these same values back into a mark.
		if (mfRegistOnSharedPreferenceChangeListener) {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			mfRegistOnSharedPreferenceChangeListener = false;
		}
		PositionList.Mark mark = PositionList.getMark(aIndex);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(aContext.getString(R.string.settingpoint_key_name), mark.getName());
		editor.putString(aContext.getString(R.string.settingpoint_key_business), mark.getBusiness());
		editor.putBoolean(aContext.getString(R.string.settingpoint_key_enable), mark.isEnable());
		editor.putString(aContext.getString(R.string.settingpoint_key_action), mark.getAction().toString());
		editor.putString(aContext.getString(R.string.settingpoint_key_sound), mark.getSound());
		editor.putString(aContext.getString(R.string.settingpoint_key_checktype), mark.getCheckType().toString());
		// Numbers are stored as decimal strings, which onSharedPreferenceChanged reads back with
		// Integer.parseInt.
		editor.putString(aContext.getString(R.string.settingpoint_key_checklevel_distance), Integer.toString(mark.getCheckLevelDistance()));
		editor.putString(aContext.getString(R.string.settingpoint_key_checklevel_time), Integer.toString(mark.getCheckLevelTime()));
		// Speed is shown in km/h but kept in m/s; rounding means 4.0 m/s shows as 14, not 14.4.
		int s = Utility.cnvMPerSec2KmPerHour(mark.getCheckLevelSpeed());
		editor.putString(aContext.getString(R.string.settingpoint_key_checklevel_speed), Integer.toString(s));
		// Reset time is shown in whole minutes, so 90,000 ms is written as "1" and the extra 30
		// seconds are dropped.
		int r = Utility.cnvMillsec2Minute(mark.getResetTime());
		editor.putString(aContext.getString(R.string.settingpoint_key_resettime), Integer.toString(r));
		// commit writes synchronously, so every value is in place before the listener is
		// registered below.
		editor.commit();
		// The index is set before registering so that the first callback already targets the new
		// mark.
		mEditingIndex = aIndex;
		// The flag was cleared above, so this always registers here.
		if (!mfRegistOnSharedPreferenceChangeListener) {
			prefs.registerOnSharedPreferenceChangeListener(this);
			mfRegistOnSharedPreferenceChangeListener = true;
		}
	}
	
	/**
	 * Stops write-back into the mark; calling it again, or before setData, changes nothing.
	 */
	public void releaseData() {
		if (mContext != null) {
			if (mfRegistOnSharedPreferenceChangeListener) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				prefs.unregisterOnSharedPreferenceChangeListener(this);
				mfRegistOnSharedPreferenceChangeListener = false;
			}
		}
	}

	/**
	 * Writes the changed key back into the edited mark, converting display units back to stored
	 * units. The listener fires even when the key matches none of the branches, but not when the
	 * index is out of range.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String aKey) {
		synchronized (this) {
			int sz = PositionList.getMarks().size();
			// An out-of-range index returns at once, so no mark changes and the event listener is
			// not called.
			if (mEditingIndex < 0 || mEditingIndex >= sz) {
				return;
			}
			PositionList.Mark mark = PositionList.getMark(mEditingIndex);
			// Only the ten cached keys are handled; any other key changes nothing but still
			// reaches fireEventListener.
			if (aKey.equals(mKeyName)) {
				mark.setName(sharedpreferences.getString(mKeyName, mark.getName()));
			} else if (aKey.equals(mKeyBusiness)) {
				mark.setBusiness(sharedpreferences.getString(mKeyBusiness, mark.getBusiness()));
			} else if (aKey.equals(mKeyEnable)) {
				mark.setEnabled(sharedpreferences.getBoolean(mKeyEnable, mark.isEnable()));
			} else if (aKey.equals(mKeyAction)) {
				// Action.valueOf throws IllegalArgumentException on a name that is not a constant;
				// a new action also resets the icon index and the position state.
				mark.setAction(Action.valueOf(sharedpreferences.getString(mKeyAction, mark.getActionRaw().toString())));
				mark.setIcon(Utility.getActionNo(mark.getAction()));
				mark.setPositionState(PositionState.INI);
			} else if (aKey.equals(mKeySound)) {
				mark.setSound(sharedpreferences.getString(mKeySound, mark.getSoundRaw()));
			} else if (aKey.equals(mKeyCheckType)) {
				// Same valueOf rule as for the action; no other mark field changes here.
				mark.setCheckType(CheckType.valueOf(sharedpreferences.getString(mKeyCheckType, mark.getCheckTypeRaw().toString())));
			} else if (aKey.equals(mKeyCheckLevelDistance)) {
				String d = sharedpreferences.getString(mKeyCheckLevelDistance, Integer.toString(mark.getCheckLevelDistanceRaw()));
				mark.setCheckLevelDistance(Integer.parseInt(d));
			} else if (aKey.equals(mKeyCheckLevelTime)) {
				String t = sharedpreferences.getString(mKeyCheckLevelTime, Integer.toString(mark.getCheckLevelTimeRaw()));
				mark.setCheckLevelTime(Integer.parseInt(t));
			} else if (aKey.equals(mKeyCheckLevelSpeed)) {
				// The fallback is converted to km/h first, so a missing key reparses to about the
				// same speed; 36 km/h then becomes 10.0 m/s.
				String s = sharedpreferences.getString(mKeyCheckLevelSpeed, Integer.toString(Utility.cnvMPerSec2KmPerHour(mark.getCheckLevelSpeedRaw())));
				float sf = Utility.cnvKmPerHour2MPerSec(Integer.parseInt(s));
				mark.setCheckLevelSpeed(sf);
			} else if (aKey.equals(mKeyResetTime)) {
				String t = sharedpreferences.getString(mKeyResetTime, Integer.toString(Utility.cnvMillsec2Minute(mark.getResetTimeRaw())));
				// Minutes go back to milliseconds, so 5 becomes 300,000.
				long tl = Utility.cnvMinute2Millsec(Integer.parseInt(t));
				mark.setResetTime(tl);
			}
		}
		// Runs after the lock is released, so the callback is not made while holding this object's
		// monitor.
		fireEventListener();
	}
	
}
