/* Stand-in for the ads SDK: called members only. It loads nothing and reports no ad. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdLoadCallback {
	public void onAdLoaded(InterstitialAd ad) {}

	public void onAdFailedToLoad(LoadAdError error) {}
}
