/*
 * Full-screen splash image shown at the end of the app; it closes after a short delay, or at once
 * when the ad-free flag is set.
 */
package com.renrivex.android.gpsalarm;

import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class EpilogueActivity extends BaseActivity {
	
    private Handler mHandler = new Handler();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		int rid = R.drawable.splash;
		int delaySeconds = 1;
		
		setContentView(R.layout.epilogue_activity);
		
		ImageView imageView = (ImageView)findViewById(R.id.IDImageViewEpilogue);
		imageView.setImageResource(rid);
		// An empty listener keeps taps on the image from doing anything while it is shown.
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	//何もしない
		    }
		});
		
		if(AppData.getInstance().isCancelAdvertisement()) {
			//課金フラグONなら広告を表示せずに終了
			finish();
		}else {
	        //デバッグ時は短く終了
			int d = !Debug.isDebuggerConnected() ? 2 : 1; 
			// delaySeconds 1 times d gives 2000 ms normally and 1000 ms with a debugger attached.
			mHandler.postDelayed(new splashHandler(), delaySeconds * d * 1000);
		}
		
	}
	
	/**
	 * ハンドラクラス
	 */
	class splashHandler implements Runnable {
	    @Override
	    public void run() {
	    	//スプラッシュ画面終了
	    	finish();
	    }
	}	
	
}
