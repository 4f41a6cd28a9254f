/*
 * Store links for this package, which the application copies into XQContext at startup.
 */
package com.lanleria.xquestultimate.common;

public class XQPrivateConsts {

	public static final String SHARE_APP_MESSAGE="https://play.google.com/store/apps/details?id=com.lanleria.xquestultimate";
	
	public static final String RATE_URL="market://details?id=com.lanleria.xquestultimate";
	
	
}
