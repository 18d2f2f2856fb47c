package com.renrivex.android.marketbilling;

import android.content.Context;

/**
 * Hands the answers of BillingService to the one registered PurchaseObserver. With no observer
 * registered an answer is dropped; a purchase is still recorded in PurchaseDatabase.
 */
public class ResponseHandler
{
  /**
   * One observer at a time; register silently replaces the previous one.
   */
  private static PurchaseObserver sPurchaseObserver = null;

  public static synchronized void register(PurchaseObserver aObserver)
  {
    sPurchaseObserver = aObserver;
  }

  /** Clears the registration only if aObserver is the one registered. */
  public static synchronized void unregister(PurchaseObserver aObserver)
  {
    // An old observer unregistering late cannot remove a newer one registered after it.
    if (sPurchaseObserver == aObserver)
      sPurchaseObserver = null;
  }

  private static synchronized PurchaseObserver getObserver()
  {
    return sPurchaseObserver;
  }

  public static void checkBillingSupportedResponse(boolean aSupported)
  {
    // Read once under the lock, so an unregister between the null check and the call cannot leave
    // a null reference.
    PurchaseObserver observer = getObserver();
    if (observer != null)
      observer.onBillingSupported(aSupported);
  }

  public static void responseCodeReceived(BillingService.RequestPurchase aRequest,
      Consts.ResponseCode aResponseCode)
  {
    PurchaseObserver observer = getObserver();
    if (observer != null)
      observer.onRequestPurchaseResponse(aRequest, aResponseCode);
  }

  public static void responseCodeReceived(BillingService.RestoreTransactions aRequest,
      Consts.ResponseCode aResponseCode)
  {
    PurchaseObserver observer = getObserver();
    if (observer != null)
      observer.onRestoreTransactionsResponse(aRequest, aResponseCode);
  }

  /**
   * A PURCHASED product is first recorded in PurchaseDatabase; then the change is posted to the
   * observer on its Handler.
   */
  public static void purchaseResponse(Context aContext, Consts.PurchaseState aPurchaseState,
      String aProductId, long aPurchaseTime, String aDeveloperPayload)
  {
    // Recorded before the observer is checked, so the purchase is kept even with no observer
    // registered.
    if (aPurchaseState == Consts.PurchaseState.PURCHASED)
    {
      // finally closes the database even if the insert throws; the observer is told only after the
      // write.
      PurchaseDatabase db = new PurchaseDatabase(aContext);
      try
      {
        db.insertPurchasedItem(aProductId);
      }
      finally
      {
        db.close();
      }
    }
    PurchaseObserver observer = getObserver();
    // Quantity is always 1 here, whatever the store reported.
    if (observer != null)
      observer.postPurchaseStateChange(aPurchaseState, aProductId, 1, aPurchaseTime, aDeveloperPayload);
  }
}
