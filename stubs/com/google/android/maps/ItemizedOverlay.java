// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: a list of items built by populate()
// through createItem, each drawn as the default marker at its point.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable aDefaultMarker) {
		mDefaultMarker = aDefaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the marker is at 0,0; returns the marker. */
	protected static Drawable boundCenterBottom(Drawable aMarker) {
		int w = Math.max(aMarker.getIntrinsicWidth(), 0);
		int h = Math.max(aMarker.getIntrinsicHeight(), 0);
		aMarker.setBounds(-w / 2, -h, w - w / 2, 0);
		return aMarker;
	}

	/** Builds the items: createItem(i) for each i below size(). */
	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			mItems.add(createItem(i));
		}
	}

	protected abstract Item createItem(int aIndex);

	public abstract int size();

	@Override
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow) {
		// Maps v1 draws marker shadows on this pass; this stub draws none.
		if (aShadow || mDefaultMarker == null) return;
		Projection projection = aMapView.getProjection();
		Point p = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.getPoint(), p);
			aCanvas.save();
			aCanvas.translate(p.x, p.y);
			mDefaultMarker.draw(aCanvas);
			aCanvas.restore();
		}
	}
}
