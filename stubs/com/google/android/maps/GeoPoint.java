// Stand-in for the Google Maps v1 add-on's GeoPoint: an immutable point in microdegrees
// (latitude and longitude times 1E6), as the app's callers build and read it.
package com.google.android.maps;

public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int aLatitudeE6, int aLongitudeE6) {
		mLatitudeE6 = aLatitudeE6;
		mLongitudeE6 = aLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object aOther) {
		if (!(aOther instanceof GeoPoint)) return false;
		GeoPoint p = (GeoPoint) aOther;
		return p.mLatitudeE6 == mLatitudeE6 && p.mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatitudeE6 + mLongitudeE6;
	}

	@Override
	public String toString() {
		return mLatitudeE6 + "," + mLongitudeE6;
	}
}
