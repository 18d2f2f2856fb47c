package com.renrivex.android.marketbilling;

/**
 * Billing states and response codes shared by BillingService, ResponseHandler and the observers.
 */
public class Consts
{
  /** State of a purchased product, as the store reports it. */
  public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

  /** Answer of the store to a request. RESULT_ERROR: the store declined the request. */
  public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR }
}
