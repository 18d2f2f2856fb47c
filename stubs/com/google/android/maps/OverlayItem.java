// Stand-in for the Google Maps v1 add-on's OverlayItem: a point with a title and a snippet.
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint aPoint, String aTitle, String aSnippet) {
		mPoint = aPoint;
		mTitle = aTitle;
		mSnippet = aSnippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
