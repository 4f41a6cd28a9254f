/*
 * Carries the outcome flags and error text that the parser result types extend and fill.
 */
package com.lanleria.xquestbase.online.Entity;

public class BaseResult {

	public String ErrorCode;
	public String ErrorMessage;
	public boolean HasError;
	public boolean IsCancelled;
	public boolean IsOk;
	
}
