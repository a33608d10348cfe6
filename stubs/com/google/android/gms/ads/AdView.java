/*
 * Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: just
 * the members that the app calls. No ad network is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * A banner of its AdSize in dp that shows a plain grey strip once loadAd is called.
 */
public class AdView extends View {
	
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;
	private boolean isLoaded = false;
	
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	/**
	 * Never checks that an ad unit id was set, whereas the SDK's loadAd throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest adRequest) {
		isLoaded = true;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(adSize.widthDp*density), (int)(adSize.heightDp*density));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(isLoaded) canvas.drawColor(Color.LTGRAY);
	}
}
