/*
 * Keeps one random UUID per installation in a private preferences file and caches it in a static
 * field, so every instance and every later run returns the same value. The constructor does the
 * loading or creating, and getDeviceUuid only reads the cache.
 */
package com.lanleria.common.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id for this installation: made at random the first time and kept in the app's preferences,
 * so every later call, in any run, gives the same one.
 */
public class DeviceUDIDFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";

	/**
	 * Shared by all instances. Once set, it is never reloaded, so later constructors skip the
	 * preferences entirely.
	 */
	private static UUID uuid;

	public DeviceUDIDFactory(Context context) {
		// Locking on the class means two first constructions on different threads cannot each make
		// and store a different UUID.
		synchronized (DeviceUDIDFactory.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id != null) {
					// A stored text that is not a UUID makes fromString throw, and the constructor
					// throws with it.
					uuid = UUID.fromString(id);
				} else {
					uuid = UUID.randomUUID();
					// commit writes synchronously, so the new id is on disk before the constructor
					// returns.
					prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
