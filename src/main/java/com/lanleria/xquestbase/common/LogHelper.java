/*
 * Builds the text of an exception's stack trace, with the subject on a line before it when one is
 * given. The shorter overloads pass mail as true and subject as null, and mail is not read.
 */
package com.lanleria.xquestbase.common;

import com.lanleria.common.common.ExceptionHelper;

public class LogHelper {
	
	public static void sendException(Exception ex)
	{
		sendException(ex, true);
	}

	public static void sendException(Exception ex, boolean mail)
	{
		sendException(ex, mail, null);
	}

	public static void sendException(Exception ex, boolean mail, String subject)
	{
		String stack = null;
		if(subject == null)
			stack = ExceptionHelper.stackTraceToString(ex);
		else
			stack = subject + "\n" + ExceptionHelper.stackTraceToString(ex);
		
		if(stack != null && stack.length() > 5000)
			stack.substring(0, 5000);
	}

}
