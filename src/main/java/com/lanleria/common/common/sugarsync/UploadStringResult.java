/*
 * Holds one upload response: body, Location header, and error flags.
 */
package com.lanleria.common.common.sugarsync;

public class UploadStringResult  {
	public String Result, ErrorMessage, LocationHeader;
	public boolean HasError, IsCancelled;
}
