/*
 * A single callback; MainActivity answers it by loading and showing its banner.
 */
package com.quavavo.fireworks;

/**
 * Implemented by the Activity that hosts DrawView, which calls it on every draw.
 */
public interface MyAdListener {
	
	void showBannerAd();
	
}
