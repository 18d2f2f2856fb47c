/*
 * Base activity that wires Android Market in-app billing into a screen. onCreate builds a Handler,
 * a purchase observer, a BillingService tied to this activity and a PurchaseDatabase, registers
 * the observer with ResponseHandler and asks whether billing is supported. When billing is
 * supported, the observer asks Market to restore transactions, and keeps doing so until a restore
 * succeeds and a flag is stored in the activity's private preferences. A purchase that reaches
 * PURCHASED is forwarded to the listener set through setMarketBillingListener, and subclasses
 * start purchases with purchase(). The observer is registered in onStart and unregistered in
 * onStop, and onDestroy closes the database and unbinds the service.
 */
package com.renrivex.android.marketbilling;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class BaseMarketBillingActivity extends Activity
{
  private static final String TAG         = "BaseMarketBillingActivity";
  private static final String DB_INITIALIZED = "db_initialized";
  private PurchaseDatabase          mPurchaseDatabase;
	private MyPurchaseObserver        mMyPurchaseObserver;
	private BillingService            mBillingService        = null;
	private Handler                   mHandler;
	
	// Our listener
	private MarketBillingEventListener mMarketBillingEventListener = null;
	
	/**
	 * Replaces any earlier listener; passing null stops further notifications.
	 */
	public final void setMarketBillingListener(final MarketBillingEventListener aListener)
	{
	  mMarketBillingEventListener = aListener;
	}
	
	private void fireMarketBillingEventListener(final MarketBillingEventListener.STATUS aStatus)
	{
    // In this class only PURCHASED is ever fired, from onPurchaseStateChange.
    if (mMarketBillingEventListener != null)
      mMarketBillingEventListener.onPurchaseStateChanged(aStatus);
	}
	
  /**
   * If the database has not been initialized, we send a
   * RESTORE_TRANSACTIONS request to Android Market to get the list of purchased items
   * for this user. This happens if the application has just been installed
   * or the user wiped data. We do not want to do this on every startup, rather, we want to do
   * only when the database needs to be initialized.
   */
  private void restoreDatabase()
  {
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      // The flag defaults to false, so a fresh install or cleared app data triggers a restore. It
      // becomes true only after a RESULT_OK restore response, so a failed restore is retried the
      // next time billing is reported as supported.
      boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
      if (!initialized)
      {
          mBillingService.restoreTransactions();
          Toast.makeText(this, "string.restoring_transactions", Toast.LENGTH_SHORT).show();
      }
  }

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with the unregister in onStop so callbacks reach the observer only while the
		// activity is started.
		ResponseHandler.register(mMyPurchaseObserver);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		ResponseHandler.unregister(mMyPurchaseObserver);
	}
	
  /**
   * Called when this activity is destroyed. We also destroy the
   * BillingService and the database.
   */
  @Override
  public void onDestroy()
  {
      super.onDestroy();
      // Both objects are created in onCreate, so this assumes onCreate completed.
      mPurchaseDatabase.close();
      mBillingService.unbind();
  }

  /**
   * Bound to this activity and to the Handler made in onCreate, so its callbacks can reach the
   * activity's preferences, Toasts and listener.
   */
  private class MyPurchaseObserver extends PurchaseObserver
  {
      public MyPurchaseObserver(Handler handler)
      {
        super(BaseMarketBillingActivity.this, handler);
      }

      @Override
      public void onBillingSupported(boolean supported)
      {
          // A restore is attempted only when billing is supported; otherwise the user just sees a
          // Toast.
          if (supported)
              restoreDatabase();
          else
              Toast.makeText(BaseMarketBillingActivity.this,"DIALOG_BILLING_NOT_SUPPORTED_ID", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
              int quantity, long purchaseTime, String developerPayload)
      {
          // With a null payload only the state is logged; otherwise the payload follows on a
          // tab-indented line.
          if (developerPayload == null)
          {
              logProductActivity(itemId, purchaseState.toString());
          }
          else
          {
              logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
          }

          // Every other state, such as a cancel or refund, is only logged and reaches no listener.
          if (purchaseState == Consts.PurchaseState.PURCHASED)
          {
          	Log.d(TAG,"Pauchased");
          	fireMarketBillingEventListener(MarketBillingEventListener.STATUS.PURCHASED);
          }
      }

      @Override
      public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
              Consts.ResponseCode responseCode)
      {
          // All three branches only log the outcome; the final purchase result arrives later
          // through onPurchaseStateChange.
          if (responseCode == Consts.ResponseCode.RESULT_OK)
          {
              logProductActivity(request.mProductId, "sending purchase request");
          }
          else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
          {
              logProductActivity(request.mProductId, "dismissed purchase dialog");
          }
          else
          {
              logProductActivity(request.mProductId, "request purchase returned " + responseCode);
          }
      }

      @Override
      public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
              Consts.ResponseCode responseCode)
      {
          // Only RESULT_OK sets the flag; commit writes it synchronously, so later restoreDatabase
          // calls skip the restore.
          if (responseCode == Consts.ResponseCode.RESULT_OK)
          {
              SharedPreferences prefs = getPreferences(MODE_PRIVATE);
              SharedPreferences.Editor edit = prefs.edit();
              edit.putBoolean(DB_INITIALIZED, true);
              edit.commit();
          }
      }
  } 
  
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The Handler attaches to the thread running onCreate, which is the main thread for an
		// Activity.
		mHandler               = new Handler();
		mMyPurchaseObserver    = new MyPurchaseObserver(mHandler);
    // setContext is called before checkBillingSupported, which is the first request made on the
    // service.
    mBillingService        = new BillingService();
    mBillingService.setContext(this);
    
		mPurchaseDatabase      = new PurchaseDatabase(this);
    
		ResponseHandler.register(mMyPurchaseObserver);
		// A false return only shows a Toast here; the supported case is handled later in
		// onBillingSupported.
		if (!mBillingService.checkBillingSupported()) {
		  Toast.makeText(this,"error billigservice",Toast.LENGTH_SHORT).show();
		}
	}
	
	public void purchase(String aPorductID, String aDeveloperPayload)
	{
		// A false return means the request could not be sent; otherwise the outcome arrives
		// through the observer callbacks.
		if (!mBillingService.requestPurchase(aPorductID, aDeveloperPayload))
			Toast.makeText(this,"DIALOG_BILLING_NOT_SUPPORTED",Toast.LENGTH_SHORT).show();
	}
	
  private void logProductActivity(String product, String activity)
  {
		prependLogEntry("contents");
  }

	private void prependLogEntry(CharSequence cs)
	{
	
	}
}
