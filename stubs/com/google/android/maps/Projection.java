// Stand-in for the Google Maps v1 add-on's Projection: turns a GeoPoint into view pixels with Web
// Mercator (256-pixel tiles, 256 * 2^zoom pixels round the world), the map centre at the middle of
// the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView aMapView) {
		mMapView = aMapView;
	}

	/** Fills aOut (a new Point when null) with the pixel position of aPoint and returns it. */
	public Point toPixels(GeoPoint aPoint, Point aOut) {
		Point out = (aOut != null) ? aOut : new Point();
		double world = 256.0 * Math.pow(2, mMapView.getZoomLevel());
		GeoPoint c = mMapView.getMapCenter();
		double x = worldX(aPoint, world) - worldX(c, world) + mMapView.getWidth() / 2.0;
		double y = worldY(aPoint, world) - worldY(c, world) + mMapView.getHeight() / 2.0;
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	private static double worldX(GeoPoint aPoint, double aWorld) {
		return (aPoint.getLongitudeE6() / 1e6 + 180.0) / 360.0 * aWorld;
	}

	private static double worldY(GeoPoint aPoint, double aWorld) {
		double lat = Math.toRadians(aPoint.getLatitudeE6() / 1e6);
		double m = Math.log(Math.tan(lat) + 1.0 / Math.cos(lat));
		return (1.0 - m / Math.PI) / 2.0 * aWorld;
	}
}
