/*
 * Splash screen that loads the app definition data and records whether the package is debuggable.
 * It then shows the splash image, which opens a web page when tapped, and forwards to
 * ConfirmActivity straight from onCreate. Each forwarding method starts its target activity and
 * finishes this one. A separate helper rebuilds the purchase flags in AppData and the preferences
 * from the local purchase database.
 */
package com.renrivex.android.gpsalarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renrivex.android.marketbilling.PurchaseDatabase;

public class SplashActivity extends BaseActivity {
	
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler();

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	
		// 定義ファイル読み込み
		AppData.getInstance().loadAppData(SplashActivity.this, false);
		// Debug state is taken from the FLAG_DEBUGGABLE bit of the installed package.
		AppData.getInstance().setDebugModel(Utility.isDebugModel(this));

	    mLog.d("GPS Alarm", "onCreate");
		
	    // 画面設定
	    int rid	= R.drawable.splash;
	    setContentView(R.layout.splash_activity);
	    ImageView imageView = (ImageView)findViewById(R.id.IDImageViewSplash);
        imageView.setImageResource(rid);
        // A tap sends an ACTION_VIEW intent, which the system hands to whatever app handles web
        // pages.
        imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gpsapp-vendor.example/"));
        	    startActivity(intent);
			}
		});
        // Leaves at once; because startConfirm finishes this activity, Back does not come back to
        // the splash.
        startConfirm();
    }
    
    /**
     * When run, forwards to the license check, which also finishes this activity.
     */
    class splashHandler implements Runnable {
        public void run() {
        	startLicenseCheck();
        }
    }
    
    private void startConfirm() {
        // 確認Activityへ
    	Intent intent = new Intent(getApplication(), ConfirmActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void startLicenseCheck() {
        // ライセンスチェックActivityへ
    	Intent intent = new Intent(getApplication(), LicenseActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void startMain() {
        // MainのActivityへ
    	Intent intent = new Intent(getApplication(), MainActivity.class);
        startActivity(intent);
        finish();
    }
    
	/**
	 * Both flags are first reset to false in AppData, and then each purchased row whose id matches
	 * a product sets that flag and its preference to true. Preferences are only ever written true
	 * here, so a true stored earlier stays.
	 */
	private void queryAllPurchasedItems_() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		
		AppData.getInstance().setCancelAdvertisement(false);
		AppData.getInstance().setCancelRestriction(false);

		PurchaseDatabase mPurchaseDatabase = new PurchaseDatabase(this);

		// 購入された注文情報
        String cancelAdvertisement	= getString(R.string.id_market_billing_cancel_advertisement);
        String cancelRestrictions	= getString(R.string.id_market_billing_cancel_restriction);
        Cursor cursor				= mPurchaseDatabase.queryAllPurchasedItems();

        try {
            // getColumnIndexOrThrow throws if the cursor has no "_id" column; the finally block
            // still closes the cursor.
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
	    		String productId = cursor.getString(productIdCol);
				// The two checks are independent, so one row could set both flags.
				if (productId.equals(cancelAdvertisement)) {
					AppData.getInstance().setCancelAdvertisement(true);
					editor.putBoolean(getString(R.string.prefkey_cancel_advertisement), true);
				}
				if (productId.equals(cancelRestrictions)) {
					AppData.getInstance().setCancelRestriction(true);
					editor.putBoolean(getString(R.string.prefkey_cancel_restriction), true);
				}
            }
        } finally {
			cursor.close();
		}
        mPurchaseDatabase.close();
		// All preference changes are committed together after the loop.
		editor.commit();
	}
	
}
