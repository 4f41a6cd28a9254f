/*
 * Static session values read by MPClient's background tasks; IsExpired is true while DeviceId or
 * PlayerId is null.
 */
package com.lanleria.xquestbase.online;

public class MPContext {

	public static String DeviceId;
	public static String Passcode;
	public static String PlayerId;
	public static String OsVersion;
	public static String AppVersion;
	public static String PlayerName;

	public static boolean IsExpired() {
		return (DeviceId == null || PlayerId == null);
	}
}
