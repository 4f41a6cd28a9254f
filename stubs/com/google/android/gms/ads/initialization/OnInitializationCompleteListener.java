/* Stand-in for the ads SDK: called members only. It loads nothing and reports no ad. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
