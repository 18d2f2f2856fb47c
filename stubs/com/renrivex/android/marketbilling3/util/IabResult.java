// Stand-in for the in-app billing v3 helper's IabResult: a response code (0 = success) and a
// message.
package com.renrivex.android.marketbilling3.util;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int aResponse, String aMessage) {
		mResponse = aResponse;
		// Message kept as given, unlike the helper's IabResult, which adds the response
		// description.
		mMessage = aMessage;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
