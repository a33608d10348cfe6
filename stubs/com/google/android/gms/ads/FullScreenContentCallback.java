/*
 * Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: just
 * the members that the app calls. No ad network is reached.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	
	public void onAdDismissedFullScreenContent() {
	}
	
	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}
	
	public void onAdShowedFullScreenContent() {
	}
}
