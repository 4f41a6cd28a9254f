/*
 * Returns the default locale's language code in lower case, cut to its first two letters, so a
 * three-letter code such as "fil" becomes "fi".
 */
package com.lanleria.xquestbase.common;

import java.util.Locale;

import unnamed._u6e8u6e6u6e4;

public class XQHelper {
	public static String GetCurrentNonSpecificCulture() {
		String result = Locale.getDefault().getLanguage();
		if (result == null)
			result = _u6e8u6e6u6e4._۟ۦۥ(747);
		result = result.toLowerCase();
		if (result != null && result.length() > 2)
			result = result.substring(0, 2);
		return result;
	}
}
