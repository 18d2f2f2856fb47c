// Stand-in for the Google Maps v1 add-on's MyLocationOverlay: listens to the GPS fixes of the
// LocationManager (on the main looper), keeps the last one and draws it as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context mContext;
	private final MapView mMapView;
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private Location mLastFix = null;

	public MyLocationOverlay(Context aContext, MapView aMapView) {
		mContext = aContext;
		mMapView = aMapView;
	}

	/** Asks the LocationManager for every GPS fix. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS; Maps v1 also listens to the network provider.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
		return true;
	}

	/** Stops asking the LocationManager for fixes. */
	public void disableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	/**
	 * Runs aRunnable on the first fix: at once (returning true) when a fix was already had,
	 * otherwise later on the main looper (returning false).
	 */
	public boolean runOnFirstFix(Runnable aRunnable) {
		if (mLastFix != null) {
			aRunnable.run();
			return true;
		}
		mFirstFixRunnables.add(aRunnable);
		return false;
	}

	/** The last fix, or null before the first one. */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) return null;
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location aLocation) {
		mLastFix = aLocation;
		List<Runnable> runnables = new ArrayList<Runnable>(mFirstFixRunnables);
		mFirstFixRunnables.clear();
		for (Runnable r : runnables) {
			r.run();
		}
		mMapView.postInvalidate();
	}

	@Override
	public void onProviderEnabled(String aProvider) {
	}

	@Override
	public void onProviderDisabled(String aProvider) {
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
	}

	@Override
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow) {
		GeoPoint gp = getMyLocation();
		if (aShadow || gp == null) return;
		Point p = aMapView.getProjection().toPixels(gp, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(30, 100, 230));
		aCanvas.drawCircle(p.x, p.y, 10, paint);
	}
}
