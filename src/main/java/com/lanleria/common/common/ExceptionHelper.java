package com.lanleria.common.common;

/**
 * Exception helper.
 */
public class ExceptionHelper {
	
	// -------------------------------------------------------------
	/**
	 * Convert exception and its stack trace to string.
	 * @param e - exception.
	 * @return string or e.toString() if something goes wrong.
	 */
	static public String stackTraceToString(Throwable e) {
		try {
			if (e == null)
				return "Exception is NULL?";
			else {
				StringBuilder sb = new StringBuilder();
				// First line is the exception's toString(), then one trimmed frame per line.
				sb.append(e + "\n");
				for (StackTraceElement trace : e.getStackTrace()) {
					// Null frames are skipped, not printed.
					if (trace != null) {
						sb.append(trace.toString().trim());
						sb.append("\n");
					}
				}
				return sb.toString();
			}
		} catch (Exception e1) {}
		
		// Reached only if building the trace threw; falls back to toString() alone.
		return e+"";
	}
}
