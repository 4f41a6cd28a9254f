/* Stand-in for the ads SDK: called members only. It loads nothing and reports no ad. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context) {}

	/**
	 * Never calls the listener, while the SDK calls it when initialization ends.
	 */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {}
}
