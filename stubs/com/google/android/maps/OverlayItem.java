// Stand-in for the Google Maps v1 add-on's OverlayItem: a point with a title and a snippet; the
// stand-in map draws only the point.
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint mPoint;

	public OverlayItem(GeoPoint aPoint, String aTitle, String aSnippet) {
		mPoint = aPoint;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
