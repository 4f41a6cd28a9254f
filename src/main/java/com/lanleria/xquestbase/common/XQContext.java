/*
 * Global static fields shared across the app: the loaded game settings, several app strings and
 * two flags. ScreenManager.getDefaultTileCount reads settings, so settings must be assigned before
 * the game is sized.
 */
package com.lanleria.xquestbase.common;

import com.lanleria.xquestbase.domain.GameSettings;

public class XQContext {
	public static GameSettings settings;
	public static String appVersion;
	public static String appVersionNumber;
	public static String packageName;
	
	public static String rateUrl;
	public static boolean isOnLine;
	public static boolean isPaidAppVersion;
	public static String shareAppMessage;
}
