// Stand-in for the AdMob SDK's AdView: a plain placeholder bar reading "広告", shown once loadAd
// is called. No ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private static final int HEIGHT_DP = 50;
	private static final String LABEL = "広告";

	private boolean mLoaded = false;

	public AdView(Context aContext) {
		super(aContext);
	}

	public AdView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
	}

	/** Marks the placeholder loaded, so it is drawn. */
	public void loadAd(AdRequest aRequest) {
		// AdMob throws if the ad size or unit id is unset; there is no check here.
		mLoaded = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int aWidthSpec, int aHeightSpec) {
		// wrap_content gets the height of a banner, not the whole parent.
		int h = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), aWidthSpec),
				resolveSize(h, aHeightSpec));
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);
		if (!mLoaded) return;
		aCanvas.drawColor(Color.rgb(48, 48, 48));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		aCanvas.drawText(LABEL, getWidth() / 2f, y, paint);
	}
}
