/*
 * Computes the distance in metres between two GeoPoints once, in the constructor, with
 * Location.distanceBetween; getDistance only returns the stored result.
 */
package com.renrivex.android.gpsalarm;

import android.location.Location;

import com.google.android.maps.GeoPoint;

/**
 * 2点間の距離（メートル）を求める
 */
public class ClacDistance {

	private double mDistance = 0;

	public ClacDistance(GeoPoint aPoint1, GeoPoint aPoint2) {
		float[] results = new float[1];
		Location.distanceBetween(
				aPoint1.getLatitudeE6() / 1e6, aPoint1.getLongitudeE6() / 1e6,
				aPoint2.getLatitudeE6() / 1e6, aPoint2.getLongitudeE6() / 1e6, results);
		mDistance = results[0];
	}

	public double getDistance() {
		return mDistance;
	}
}
