// Stand-in for the Google Maps v1 add-on's Overlay: something a MapView draws over the map.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/** Draws nothing by default. */
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow) {
	}
}
