// Stand-in for the AdMob SDK's AdRequest: an empty request made by AdRequest.Builder; no ad
// service is asked.
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
