/* Stand-in for the ads SDK: called members only. It loads nothing and reports no ad. */
package com.google.android.gms.ads;

public class LoadAdError {
}
