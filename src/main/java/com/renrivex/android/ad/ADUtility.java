/*
 * Shows and hides an AdMob banner inside one activity. init stores the activity and two view ids,
 * and showAD, stopADAndGONE and hideAD look those views up again on each call. Until init has run,
 * the activity is null and these calls do nothing.
 */
package com.renrivex.android.ad;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ADUtility {
	
	private int			mIDFrameAD		= 0;
	private int			mIDViewAdMob	= 0;
	private Activity	 mActivity 		= null;

	
	public void init(Activity aActivity, int aIDFrameAD, int aIDViewAdMob){
		mActivity=aActivity;
		mIDFrameAD=aIDFrameAD;
		mIDViewAdMob=aIDViewAdMob;
	}
	
	public void showAD(){
		if (mActivity!=null){
			AdView viewAdMob=(AdView)mActivity.findViewById(mIDViewAdMob);
			if (viewAdMob!=null){
 				// A new request with default settings is built for every showAD call.
 				AdRequest ar = new AdRequest.Builder()
 					.build();
 				
				viewAdMob.loadAd(ar);
			}
 		}
		
	}
	
	public void stopAD(){
	}
	
	public void pauseAD(){
	}
	
	public void resumeAD(){
	}

	public void destroyAD(){
		if (mActivity==null){
			return;
		}
	}
	
	public void stopADAndGONE(){
		if (mActivity!=null){
			AdView viewAdMob=(AdView)mActivity.findViewById(mIDViewAdMob);
			if (viewAdMob!=null){
				viewAdMob.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void hideAD(){
		if (mActivity!=null){
			View view=mActivity.findViewById(mIDFrameAD);
			// Hides the banner view first, then its enclosing frame.
			stopADAndGONE();
			if (view!=null){
				view.setVisibility(View.GONE);
			}
		}
	}
	

}
