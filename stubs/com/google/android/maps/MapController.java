// Stand-in for the Google Maps v1 add-on's MapController: moves the centre and sets the zoom of
// its MapView. No animation: animateTo moves at once.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView aMapView) {
		mMapView = aMapView;
	}

	/** Moves the centre to the point at once and redraws. A null point is ignored. */
	public void animateTo(GeoPoint aPoint) {
		if (aPoint == null) return;
		mMapView.setCenter(aPoint);
		mMapView.invalidate();
	}

	/** Sets the zoom level (kept within 1..21) and returns the level now in use. */
	public int setZoom(int aZoomLevel) {
		int z = mMapView.setZoomLevel(aZoomLevel);
		mMapView.invalidate();
		return z;
	}

	/** Nothing is ever animating, so there is nothing to stop. */
	public void stopAnimation(boolean aJumpToFinish) {
	}
}
