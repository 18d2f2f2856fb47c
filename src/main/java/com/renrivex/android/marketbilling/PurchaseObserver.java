package com.renrivex.android.marketbilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the answers of the billing service. Register it with ResponseHandler.register.
 * Purchase state changes arrive on the Handler given here (the UI thread when it was made there).
 */
public abstract class PurchaseObserver
{
  private final Activity mActivity;
  private final Handler  mHandler;

  public PurchaseObserver(Activity aActivity, Handler aHandler)
  {
    mActivity = aActivity;
    mHandler  = aHandler;
  }

  public abstract void onBillingSupported(boolean aSupported);

  public abstract void onPurchaseStateChange(Consts.PurchaseState aPurchaseState, String aItemId,
      int aQuantity, long aPurchaseTime, String aDeveloperPayload);

  public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase aRequest,
      Consts.ResponseCode aResponseCode);

  public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions aRequest,
      Consts.ResponseCode aResponseCode);

  /** 購入状態の変化を Handler 経由で onPurchaseStateChange に渡す. */
  void postPurchaseStateChange(final Consts.PurchaseState aPurchaseState, final String aItemId,
      final int aQuantity, final long aPurchaseTime, final String aDeveloperPayload)
  {
    // Only this callback goes through the Handler; ResponseHandler calls the other three directly
    // on its own thread.
    mHandler.post(new Runnable()
    {
      public void run()
      {
        onPurchaseStateChange(aPurchaseState, aItemId, aQuantity, aPurchaseTime, aDeveloperPayload);
      }
    });
  }
}
