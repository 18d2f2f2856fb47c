/*
 * Base screen for the app's activities: onCreate gives each subclass a GLog and a CommonDialog
 * bound to this activity, so subclasses must call super.onCreate before using either.
 */
package com.renrivex.android.gpsalarm;

import android.app.Activity;
import android.os.Bundle;

import com.renrivex.android.marketbilling3.util.GLog;

/**
 * 画面の基底クラス。ログとダイアログを用意する。
 */
public class BaseActivity extends Activity implements Const {

	protected GLog			mLog = null;
	protected CommonDialog	mCommonDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLog = new GLog(this);
		mCommonDialog = new CommonDialog(this);
	}
}
