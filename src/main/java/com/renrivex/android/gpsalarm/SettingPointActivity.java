/*
 * Shows one alarm point's settings on a preference screen built from an XML resource. onCreate
 * looks up each preference key from string resources, finds that preference on the screen and
 * makes this activity its change listener. onPreferenceChange keeps the name and business titles
 * in step with their values, shows placeholder text when they are blank, and accepts every change.
 */
package com.renrivex.android.gpsalarm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

public class SettingPointActivity extends PreferenceActivity
	implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    /**
     * Used only to show a failure from onCreate in an OK dialog.
     */
    CommonDialog mCommonDialog = null;
	private EditTextPreference mPreferenceName = null;
	private EditTextPreference mPreferenceBusiness = null;
	private CheckBoxPreference mPreferenceEnable = null;
	private DialogPreferenceSelectIcon mPreferenceAction = null;
	private RingtonePreference mPreferenceSound = null;
	private DialogPreference mPreferenceCheckType = null;
	private DialogPreference mPreferenceCheckLevelTime = null;
	private DialogPreference mPreferenceCheckLevelDistance = null;
	private DialogPreference mPreferenceCheckLevelSpeed = null;
	private DialogPreference mPreferenceResetTime = null;

	/**
	 * Keys come from string resources, so they must match the keys in pref_settingpoint for
	 * findPreference to find them.
	 */
	private String mKeyName = null;
	private String mKeyBusiness = null;
	private String mKeyEnable = null;
	private String mKeyAction = null;
	private String mKeySound = null;
	private String mKeyCheckType = null;
	private String mKeyCheckLevelTime = null;
	private String mKeyCheckLevelDistance = null;
	private String mKeyCheckLevelSpeed = null;
	private String mKeyResetTime = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mCommonDialog = new CommonDialog(this);
		
		try
		{
			// Must run before any findPreference call; the preferences looked up below come from
			// this resource.
			addPreferencesFromResource(R.xml.pref_settingpoint);

			SharedPreferences sharedPreferences = PreferenceManager.
				getDefaultSharedPreferences(this);

			mKeyName = getString(R.string.settingpoint_key_name);
			mKeyBusiness = getString(R.string.settingpoint_key_business);
			mKeyEnable = getString(R.string.settingpoint_key_enable);
			mKeyAction = getString(R.string.settingpoint_key_action);
			mKeySound = getString(R.string.settingpoint_key_sound);
			mKeyCheckType = getString(R.string.settingpoint_key_checktype);
			mKeyCheckLevelTime = getString(R.string.settingpoint_key_checklevel_time);
			mKeyCheckLevelDistance = getString(R.string.settingpoint_key_checklevel_distance);
			mKeyCheckLevelSpeed = getString(R.string.settingpoint_key_checklevel_speed);
			mKeyResetTime = getString(R.string.settingpoint_key_resettime);
			
			mPreferenceName = (EditTextPreference)getPreferenceScreen().
				findPreference(mKeyName);
			mPreferenceName.setOnPreferenceChangeListener(this);

			mPreferenceBusiness = (EditTextPreference)getPreferenceScreen().
				findPreference(mKeyBusiness);
			mPreferenceBusiness.setOnPreferenceChangeListener(this);

			// Reads the stored value, falling back to the resource default, so the title shows the
			// current name before any edit.
			String name = sharedPreferences.getString(mKeyName, 
				getString(R.string.settingpoint_defaultvalue_name));
			if (!Utility.hasData(name))
			{
				name = getString(R.string.text_noname);
			}
			mPreferenceName.setTitle(name);

			String business = sharedPreferences.getString(mKeyBusiness, 
				getString(R.string.settingpoint_defaultvalue_business));
			if (!Utility.hasData(business))
			{
				business = getString(R.string.text_notset);
			}
			mPreferenceBusiness.setTitle(business);


			mPreferenceEnable = (CheckBoxPreference)getPreferenceScreen().
				findPreference(mKeyEnable);
			mPreferenceEnable.setOnPreferenceChangeListener(this);

			// Each cast assumes the XML declares that preference type; a wrong type or missing key
			// throws, and preferences after it are left without a listener.
			mPreferenceAction = (DialogPreferenceSelectIcon)getPreferenceScreen().
				findPreference(mKeyAction);
			mPreferenceAction.setOnPreferenceChangeListener(this);

			mPreferenceSound = (RingtonePreference)getPreferenceScreen().
				findPreference(mKeySound);
			mPreferenceSound.setOnPreferenceChangeListener(this);
			
			mPreferenceCheckType = (DialogPreference)getPreferenceScreen().
				findPreference(mKeyCheckType);
			mPreferenceCheckType.setOnPreferenceChangeListener(this);
			
			mPreferenceCheckLevelTime = (DialogPreference)getPreferenceScreen().
				findPreference(mKeyCheckLevelTime);
			mPreferenceCheckLevelTime.setOnPreferenceChangeListener(this);
			
			mPreferenceCheckLevelDistance = (DialogPreference)getPreferenceScreen().
				findPreference(mKeyCheckLevelDistance);
			mPreferenceCheckLevelDistance.setOnPreferenceChangeListener(this);
			
			mPreferenceCheckLevelSpeed = (DialogPreference)getPreferenceScreen().
				findPreference(mKeyCheckLevelSpeed);
			mPreferenceCheckLevelSpeed.setOnPreferenceChangeListener(this);
						
			mPreferenceResetTime = (DialogPreference)getPreferenceScreen().
				findPreference(mKeyResetTime);
			mPreferenceResetTime.setOnPreferenceChangeListener(this);
			
		}
		catch (Exception e)
		{
			// Any setup failure is shown as a stack trace in a dialog instead of closing the
			// activity.
			mCommonDialog.showOk(getTitle().toString(), Utility.toStringStackTrace(e));
		}
		
	}
	
	public void onResume()
	{
	    super.onResume();
	}

	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Runs before the new value is stored; the title is set from newValue because the stored value
	 * still holds the old one.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{

		if (preference.getKey().equals(mKeyName))
		{
			String name = (String)newValue;
			if (!Utility.hasData(name))
			{
				name = getString(R.string.text_noname);
			}
			preference.setTitle(name);
		}
		else if (preference.getKey().equals(mKeyBusiness))
		{
			String business = (String)newValue;
			if (!Utility.hasData(business))
			{
				business = getString(R.string.text_notset);
			}
			preference.setTitle(business);
		}
		else if (preference.getKey().equals(mKeyEnable))
		{
		}
		else if (preference.getKey().equals(mKeySound))
		{
		}

		// Returning true lets the framework store every new value, including blank names and
		// businesses.
		return true;
	}


	public boolean onPreferenceClick(Preference preference)
	{
		// Returning false leaves the click unhandled, so the preference's own click behaviour
		// still runs.
		return false;
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}
