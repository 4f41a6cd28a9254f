/* Stand-in for the ads SDK: called members only. It loads nothing and reports no ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {}

	/**
	 * Shows nothing, where the SDK opens a full-screen ad.
	 */
	public void show(Activity activity) {}
}
