/*
 * Wraps an indeterminate spinner ProgressDialog that shows a fixed message; show and hide only
 * change its visibility.
 */
package com.renrivex.android.gpsalarm;

import android.app.Activity;
import android.app.ProgressDialog;

public class WaitCursor implements Const {
	
	ProgressDialog mProgressDialog = null;
	String mTitle = null;
	
	public WaitCursor(Activity aActivity, String aText) {
		mTitle = aText;
		mProgressDialog = new ProgressDialog(aActivity);
		//setProgressStyle で、プログレス ダイアログのスタイルを指定します。
		//水平に表示される棒グラフは、STYLE_HORIZONTAL、円形インジケータは、STYLE_SPINNER を使用します。
		//デフォルトは、STYLE_SPINNER です。
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mProgressDialog.setMessage(mTitle);
		   
		// Cancelable, so the user can dismiss it with Back while work is still running.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setIndeterminate(true);
	}
	
	public void show() {
		//ProgressDialog を表示させます。 
		mProgressDialog.show();
	}
	
	public void hide() {
		// hide keeps the dialog object, so show can display it again later.
		mProgressDialog.hide();
	}
	
	
}
