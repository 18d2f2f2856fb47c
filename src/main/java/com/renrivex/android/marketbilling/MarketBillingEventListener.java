/*
 * Callback contract used by BaseMarketBillingActivity to report purchase status changes to one
 * registered listener.
 */
package com.renrivex.android.marketbilling;

import java.util.EventListener;

public interface MarketBillingEventListener extends EventListener
{
  public static enum STATUS {PURCHASED, CANCELED, USERCANCELED, REFOUNDED};
  
  public void onPurchaseStateChanged(final STATUS aStatus);
}
