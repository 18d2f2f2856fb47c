/*
 * Shows messages over one activity: an alert with a title, a message and a single OK button, or a
 * short toast.
 */
package com.renrivex.android.gpsalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

/**
 * 共通のダイアログとトースト
 */
public class CommonDialog {

	private Activity mActivity = null;

	public CommonDialog(Activity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * OKボタンだけのダイアログを表示する
	 */
	public void showOk(String aTitle, String aMessage) {
		new AlertDialog.Builder(mActivity)
			.setTitle(aTitle)
			.setMessage(aMessage)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	public void showToastShort(String aMessage) {
		Toast.makeText(mActivity, aMessage, Toast.LENGTH_SHORT).show();
	}
}
