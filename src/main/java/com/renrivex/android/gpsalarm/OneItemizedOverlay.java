/*
 * Map overlay that always reports exactly one item, built from PositionList.getMarkForSet() each
 * time createItem runs. The constructor calls populate after setting the marker's bounds, so the
 * overlay reads size() and creates that item.
 */
package com.renrivex.android.gpsalarm;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

class OneItemizedOverlay extends ItemizedOverlay<OverlayItem> implements Const {

	public OneItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);	
		boundCenterBottom(defaultMarker);
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		
		OverlayItem item = new OverlayItem(
				PositionList.getMarkForSet().getGeoPoint(), 	
				PositionList.getMarkForSet().getName(), 
				PositionList.getMarkForSet().getBusiness());
		
		return item;
	}

	@Override
	public int size() {
		return 1;
	}

}
