/*
 * Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: just
 * the members that the app calls. No ad network is reached.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Every load succeeds: a new ad reaches onAdLoaded on the main looper, after the call returns.
 * show reports the ad shown and then dismissed, as if the viewer closed it at once.
 */
public class InterstitialAd {
	
	private FullScreenContentCallback fullScreenContentCallback;
	
	/**
	 * Ignores the ad unit id and the request, which the SDK's load uses to fetch an ad, and never
	 * reports onAdFailedToLoad.
	 */
	public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadCallback.onAdLoaded(new InterstitialAd());
			}
		});
	}
	
	public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
		this.fullScreenContentCallback = fullScreenContentCallback;
	}
	
	public void show(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(fullScreenContentCallback != null) {
					fullScreenContentCallback.onAdShowedFullScreenContent();
					fullScreenContentCallback.onAdDismissedFullScreenContent();
				}
			}
		});
	}
}
