// Stand-in for the market billing v2 BillingService, the side that talks to the store. There is no
// store here: it answers as for a user who has paid for nothing, through ResponseHandler, posted on
// the main looper. Billing is supported, nothing is restored and a purchase request is declined
// (RESULT_ERROR). Only a test's own call of allowPurchaseForTest lets a purchase through.
package com.renrivex.android.marketbilling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingService
{
  // Process-wide: product ids a test allowed.
  private static final Set<String> sAllowedProductIds = new HashSet<String>();

  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private Context mContext = null;

  public class RequestPurchase
  {
    public final String mProductId;
    public final String mDeveloperPayload;

    RequestPurchase(String aProductId, String aDeveloperPayload)
    {
      mProductId = aProductId;
      mDeveloperPayload = aDeveloperPayload;
    }
  }

  public class RestoreTransactions
  {
    RestoreTransactions()
    {
    }
  }

  public BillingService()
  {
  }

  public void setContext(Context aContext)
  {
    mContext = aContext;
  }

  public boolean checkBillingSupported()
  {
    mHandler.post(new Runnable()
    {
      public void run()
      {
        ResponseHandler.checkBillingSupportedResponse(true);
      }
    });
    return true;
  }

  /**
   * Declined (RESULT_ERROR) unless a test allowed aProductId; then RESULT_OK followed by a
   * PURCHASED state change. False only when no context was set.
   */
  public boolean requestPurchase(final String aProductId, final String aDeveloperPayload)
  {
    final Context context = mContext;
    if (context == null)
      return false;
    final boolean allowed;
    synchronized (BillingService.class)
    {
      allowed = sAllowedProductIds.contains(aProductId);
    }
    final RequestPurchase request = new RequestPurchase(aProductId, aDeveloperPayload);
    mHandler.post(new Runnable()
    {
      public void run()
      {
        if (allowed)
        {
          ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
          ResponseHandler.purchaseResponse(context, Consts.PurchaseState.PURCHASED, aProductId,
              System.currentTimeMillis(), aDeveloperPayload);
        }
        else
        {
          ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_ERROR);
        }
      }
    });
    return true;
  }

  /** RESULT_OK with nothing restored. */
  public boolean restoreTransactions()
  {
    final RestoreTransactions request = new RestoreTransactions();
    mHandler.post(new Runnable()
    {
      public void run()
      {
        ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
      }
    });
    return true;
  }

  /** Forgets the context; answers already posted are still delivered. */
  public void unbind()
  {
    mContext = null;
  }

  /**
   * TEST ONLY: lets later requestPurchase calls for aProductId succeed, in this process. Nothing
   * in the app calls it; only a test may.
   */
  public static synchronized void allowPurchaseForTest(String aProductId)
  {
    sAllowedProductIds.add(aProductId);
  }

  /** TEST ONLY: forgets the product ids allowed (the state is static and outlives a test). */
  public static synchronized void resetForTest()
  {
    sAllowedProductIds.clear();
  }
}
