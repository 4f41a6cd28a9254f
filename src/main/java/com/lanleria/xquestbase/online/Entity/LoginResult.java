/*
 * Filled from the first three fields of a successful login reply.
 */
package com.lanleria.xquestbase.online.Entity;

public class LoginResult extends BaseResult {

	public String PlayerId;
	public String PlayerName;
	public String Passcode;

}
