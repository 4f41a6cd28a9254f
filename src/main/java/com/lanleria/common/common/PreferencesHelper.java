/*
 * An empty class whose only constructor takes no arguments and does nothing.
 */
package com.lanleria.common.common;

public class PreferencesHelper {

	public PreferencesHelper() {
		
	}
	
}
