/*
 * Runs a single subscription check and purchase through IabHelper, driven by the extras of the
 * intent that started it. onCreate reads the item id, the preference key and the check-only flag,
 * then sets up the helper. When setup succeeds, an inventory query runs; its listener either
 * records an existing purchase, launches the purchase flow, or finishes. The result of the
 * purchase flow comes back through onActivityResult into the helper and then the purchase
 * listener. Both success paths store true under the item key and broadcast the new state.
 */
package com.renrivex.android.gpsalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.renrivex.android.marketbilling3.util.IabHelper;
import com.renrivex.android.marketbilling3.util.IabResult;
import com.renrivex.android.marketbilling3.util.Inventory;
import com.renrivex.android.marketbilling3.util.Purchase;

public class MarketBillingActivity3 extends Activity implements Const {
	  /**
	   * These names are used both to read the starting intent and to build the outgoing
	   * state-change broadcast.
	   */
	  public static final String ACTION_PURCHASEDSTATECHANGED = "COM.RENRIVEX.ACTION_PURCHASEDSTATECHANGED";
	  public static final String ACTION_EXTRA_ID = "id";
	  public static final String ACTION_EXTRA_PREFKEY = "prefkey";
	  public static final String ACTION_EXTRA_STATE = "state";
	  public static final String ACTION_EXTRA_CHECKPURCHASE = "CheckPurchase";
		
	  
	  /**
	   * This is the request code passed to the purchase flow, so the helper can recognise the
	   * result in onActivityResult.
	   */
	  static final int RC_REQUEST = 10001; 
	  
	  private IabHelper mHelper;
	  
	  private String mItemID = null;
		private String mItemKey= null;
		private CommonDialog mCommonDialog = null;  
		
		private String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
		/**
		 * Set only by the inventory query; the purchase listener goes straight to setStatus
		 * instead.
		 */
		private boolean mPurchasedFlag = false;
		private boolean mfCheckPurchase = false; 
		
		
		
		
		 /**
		  * Lifecycle functions  
		  */
		 @Override
		 protected void onStart() {
		  super.onStart();
		 }

		 @Override
		 protected void onRestart() {
		  super.onRestart();
		 }

		 @Override
		 protected void onResume() {
		  super.onResume();
		 }


		

		 @Override
		 public void onStop() {
		  super.onStop();
		 }

		
		 
		 @Override
		 public void onDestroy() {
		  super.onDestroy();
		  
		  // Nulling the helper after dispose makes any late listener callback return early on its
		  // null check.
		  if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
		  }

		 }  
		 
		 
		 
		  
		  
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	// Created before the try, so the catch can show a dialog even if super.onCreate or
	    	// reading the extras throws.
	    	mCommonDialog = new CommonDialog(this);
	     	try{
	     		super.onCreate(savedInstanceState);
	     		setContentView(R.layout.market_billing_activity);
	     		
				Intent lIntent = this.getIntent();
				
		    	// getExtras() is null when the intent carries no extras; the NullPointerException
		    	// is caught and shown in the dialog.
		    	mItemID = lIntent.getExtras().getString(ACTION_EXTRA_ID);
		    	mItemKey = lIntent.getExtras().getString(ACTION_EXTRA_PREFKEY);
		    	// Any string value, even an empty one, turns on check-only mode; if the extra is
		    	// absent, the purchase is offered.
		    	mfCheckPurchase = (lIntent.getExtras().getString(ACTION_EXTRA_CHECKPURCHASE)!=null);
		    	mHelper = new IabHelper ( this, base64EncodedPublicKey );
		    	mHelper.startSetup (new IabHelper.OnIabSetupFinishedListener() {
		            public void onIabSetupFinished(IabResult result) 
		            {
		               // If setup fails nothing further happens, and the activity stays open on
		               // its layout.
		               if (result.isSuccess()) {
		              	if (mHelper != null) mHelper.queryInventoryAsync(mGotInventoryListener);
		        	  }
		            }
		         });

	    	}catch (Exception e) { 
	    		
	    		mCommonDialog.showOk(this.getTitle().toString() ,e.toString());
	    	} 
	    	
	    }
	    
	    
	    
	    
	    
	    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	    { 
	    	public void onQueryInventoryFinished(IabResult result,Inventory inventory) 
	    	{
	    		if (mHelper == null) return;
	    		// A failed query is only logged; the activity is not finished.
	    		if (result.isFailure()) 
	    		{
	    			Log.d("GPS Alarm","Query inventory was successful fail : " + result);
	    		}else{
	    			Log.d("GPS Alarm","Query inventory was successful.");
	    			Purchase gasMonthly = inventory.getPurchase(mItemID);
	    			// The item counts as bought only when it is in the inventory and its payload
	    			// passes verifyDeveloperPayload.
	    			mPurchasedFlag= (gasMonthly != null && verifyDeveloperPayload(gasMonthly));	    	          
	    			Log.d("GPS Alarm","User is "+ (mPurchasedFlag ? "Purchased" : "Not Purchased"));

	    			if (mPurchasedFlag){
	    				setStatus(true);
	    				finish();
	    			}else{
	    				
	    				// Check-only callers finish without a purchase, and the stored preference
	    				// is left unchanged.
	    				if (!mfCheckPurchase)
		    				purchase(mItemID);
	    				else{
	    					finish();
	    				}
	    			}
	    			Log.d("GPS Alarm","Check Finished");
	    		}
	    	}  
	    };

	    
	    
	    
	    
	    
	    
	    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	    {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	    	   Log.d("GPS Alarm","Purchase finished: " + result + ", purchase: " + purchase);

	    	   if (mHelper==null) return;
	               Log.d("GPS Alarm",result.getMessage());
	               Log.d("GPS Alarm",Integer.toString(result.getResponse()));
	               // On failure the text is cleared and the activity stays open; a success for
	               // another sku or with a bad payload changes nothing.
	               if (result.isFailure()) { 
	            	   Log.d("GPS Alarm","Fail Purchase");
	            	   setStatus(false); 
	               } else if (purchase.getSku().equals(mItemID) && verifyDeveloperPayload(purchase)) {
	            	   Log.d("GPS Alarm","Purchase success:" + mItemID);
	            	   setStatus(true);  
	                }
	        }

	    };
	    

	    
	    
	    
	    
	    
	    
	    private void setStatus(boolean afPurchased){  

			TextView lIDTextView = (TextView) findViewById(R.id.IDTextViewMarketBilling);
			if (afPurchased){
				lIDTextView.setText(R.string.msg_thankyou_purchase);
				// The preference is committed before the broadcast, so a receiver that reads it
				// sees true.
				setPreference(mItemKey,true);
				broadcastAction(ACTION_PURCHASEDSTATECHANGED, mItemID,mItemKey, true); 
			}
			else{
				lIDTextView.setText("");
			}
	    }

	    
	    
	    
	    
	    private void setPreference(String aKey,boolean aValue){
			 //******* Save this purchase key if purchased.
			  SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			  SharedPreferences.Editor lEditor = lPrefs.edit();
			  lEditor.putBoolean(aKey, aValue);
			  // commit() writes synchronously and returns whether the write succeeded; the result
			  // is ignored here.
			  lEditor.commit();	
		}

	    
	    
	    

		private void broadcastAction(String aAction ,String aItem,String aItemKey,boolean astate){
			Intent lIntent = new Intent();
			lIntent.setAction(aAction);
			lIntent.putExtra(ACTION_EXTRA_ID, aItem);
			lIntent.putExtra(ACTION_EXTRA_PREFKEY, aItemKey);
			lIntent.putExtra(ACTION_EXTRA_STATE, astate);
			sendBroadcast(lIntent);
		}
		
		
	    
	    
	    
	    
		
		public void purchase(String aID) {
		   // For a package "com.x" and item "monthly", the payload is "com.x_monthly", the same
		   // string verifyDeveloperPayload rebuilds.
		   String payload = getPackageName() + "_" + aID;
			mHelper.launchSubscriptionPurchaseFlow(this, 
					aID,
		  			 RC_REQUEST, 
		  			 mPurchaseFinishedListener,
		  			 payload);
		}
		


		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    Log.d("GPS Alarm","onActivityResult(" + requestCode + "," + resultCode + "," + data);
		    if (mHelper == null) return;
	        // Results the helper does not claim go to the default handling; claimed results are
	        // not forwarded.
	        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
		       }
	        else {
	            Log.d("GPS Alarm", "onActivityResult handled by IABUtil.");
	        }
		}
		
		
		

	    /** Accepts a purchase only if its developer payload matches the one sent by purchase(). */
	    boolean verifyDeveloperPayload(Purchase p) {
	        String payload = p.getDeveloperPayload();
	        // The expected value is rebuilt from the purchase's own sku, so "com.x_monthly"
	        // matches only sku "monthly"; a null payload is rejected.
	        return payload != null && payload.equals(getPackageName() + "_" + p.getSku());  
	    }

	    
	    

	    
	    
}
