/*
 * Reads string resources through a static Context that must be set first. With no context, or a
 * failing lookup, it returns the id between exclamation marks, such as "!42!".
 */
package com.lanleria.xquestbase.common;

import android.content.Context;

public class XQRes2 {
	public static Context ctx;
	public static String getString(int id) {		
		try {
			if (ctx != null)
				return ctx.getString(id);
		} catch (Exception ex) {
		}
		return "!" + id + "!";
	}	
}
