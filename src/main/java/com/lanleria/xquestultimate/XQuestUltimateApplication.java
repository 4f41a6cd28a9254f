/*
 * Fills shared XQContext fields when the app starts: it flags the paid build, sets the package
 * name, version text, version code, and the share and rate links. Each version lookup falls back
 * to a fixed value if it throws.
 */
package com.lanleria.xquestultimate;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestultimate.common.XQPrivateConsts;

import unnamed._u6e8u6e6u6e4;

public class XQuestUltimateApplication extends Application {
	public void onCreate() {
		String versionPrefix = _u6e8u6e6u6e4._۟ۦۥ(6977);

		super.onCreate();
		
		XQContext.isPaidAppVersion = true;  

		XQContext.packageName = _u6e8u6e6u6e4._۟ۦۥ(6978);
		// Get the application's version
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0 /* no flags */);
			XQContext.appVersion = versionPrefix + info.versionName;
		} catch (Exception e1) {
			XQContext.appVersion = _u6e8u6e6u6e4._۟ۦۥ(6979);
		}		
		
		// A separate try keeps a failure here from affecting the appVersion set above.
		try{
			XQContext.appVersionNumber = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode);
		} catch (Exception e) {

			XQContext.appVersionNumber = _u6e8u6e6u6e4._۟ۦۥ(6980);

		}  	
		
		XQContext.shareAppMessage=XQPrivateConsts.SHARE_APP_MESSAGE;
		
		XQContext.rateUrl=XQPrivateConsts.RATE_URL;
	}

	public void onTerminate() {
		super.onTerminate();
	}

	static {

		// Runs when the class is first initialized, so the native library is loaded before
		// onCreate.
		System.loadLibrary(_u6e8u6e6u6e4._۟ۦۥ(1132));
	}    
}
