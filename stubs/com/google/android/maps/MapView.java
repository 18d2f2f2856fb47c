// Stand-in for the Google Maps v1 add-on's MapView: a plain View (no tiles, no gestures) that keeps
// a centre and a zoom level and draws its overlays in order over a plain background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	// 初期位置: 東京駅
	private GeoPoint mCenter = new GeoPoint(35681236, 139767125);
	private int mZoomLevel = 15;

	public MapView(Context aContext) {
		super(aContext);
	}

	public MapView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	void setCenter(GeoPoint aCenter) {
		mCenter = aCenter;
	}

	int setZoomLevel(int aZoomLevel) {
		mZoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, aZoomLevel));
		return mZoomLevel;
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);
		aCanvas.drawColor(Color.rgb(232, 236, 224));
		// A copy, so an overlay added while drawing does not break the loop.
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			// Maps v1 first calls draw with shadow true; this stub makes only the second pass.
			overlay.draw(aCanvas, this, false);
		}
	}
}
